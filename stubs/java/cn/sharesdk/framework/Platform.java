// Stand-in for ShareSDK (not served by any registry). The social platforms are not rebuilt: a
// share completes at once, and the local account's few made-up friends come back page by page
// (the page after the last has no users, so paging ends). The listener is called on the main
// looper, as the app's UIHandler use expects.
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

    /** How many friends the local account has. */
    private static final int FRIENDS = 3;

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
        ArrayList<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (int i = page * count + 1; i <= Math.min((page + 1) * count, FRIENDS); i++) {
            Map<String, Object> user = new HashMap<String, Object>();
            user.put("id", "local-friend-" + i);
            user.put("name", "微博好友" + i);
            user.put("avatar_large", "");
            users.add(user);
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("users", users);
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
