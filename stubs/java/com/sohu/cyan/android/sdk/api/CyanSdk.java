// Stand-in for the Sohu Cyan comment SDK (not served by any registry). The comment service is not
// rebuilt: setAccountInfo succeeds at once, logOut has nothing to end, and no comment toolbar is
// added to the page.
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

public class CyanSdk {
    private static final CyanSdk INSTANCE = new CyanSdk();

    public static CyanSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setAccountInfo(AccountInfo account, CallBack callBack) {
        callBack.success();
    }

    public void logOut() throws CyanException {
    }

    public void addCommentToolbar(Activity activity, String topicSourceId, String title, String url) {
    }
}
