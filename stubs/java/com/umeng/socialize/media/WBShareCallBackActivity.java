// Stand-in for the Umeng share SDK (not served by any registry): the screen that receives Weibo's
// answer to a share. Without the Weibo client no answer comes, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
