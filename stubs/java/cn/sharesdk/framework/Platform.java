// Stand-in for ShareSDK (not served by any registry). The social platforms are not rebuilt: a
// share completes at once, and a friend list comes back with no users (so paging ends). The
// listener is called on the main looper, as the app's UIHandler use expects.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    public void listFriend(int count, int page, String account) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("users", new ArrayList<Map<String, Object>>());
        complete(ACTION_GETTING_FRIEND_LIST, result);
    }

    private void complete(final int action, final HashMap<String, Object> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    /** What to share; the stand-in shares nothing, so nothing is kept. */
    public static class ShareParams {
        public void setText(String text) {
        }

        public void setShareType(int shareType) {
        }
    }
}
