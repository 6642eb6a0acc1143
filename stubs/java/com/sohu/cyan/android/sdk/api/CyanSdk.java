// Stand-in for the Sohu Cyan comment SDK (not served by any registry). The comment service is not
// rebuilt: setAccountInfo succeeds at once, logOut has nothing to end, and the comment toolbar is a
// plain bar at the foot of the screen naming the topic, with no comments behind it.
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        TextView bar = new TextView(activity);
        bar.setText("评论: " + title);
        bar.setTag(topicSourceId);
        bar.setBackgroundColor(0xFFFFFFFF);
        bar.setTextColor(0xFF333333);
        bar.setPadding(24, 24, 24, 24);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
