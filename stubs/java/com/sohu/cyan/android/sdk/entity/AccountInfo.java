// Stand-in for the Sohu Cyan comment SDK (not served by any registry): the app's user as the
// comment service knows it.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
