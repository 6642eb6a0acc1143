// Stand-in for the Umeng share SDK (not served by any registry). The sign-in service is not
// rebuilt: an authorization or profile request completes at once with the one local account of
// the platform (its id and name built from the platform; no token, no profile data, so those keys
// are empty), and a friend-list request, having no friends to return, is cancelled. Listeners are
// called on the main looper. A WeChat authorization also hands WeChat's answer to the app's
// wxapi.WXEntryActivity, where WeChat delivers it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.view.UMFriendListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No other app is asked, so there is never a result to take in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra(WXAPIFactory.EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH));
        }
        complete(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, listener);
    }

    public void getFriend(Activity activity, final SHARE_MEDIA platform, final UMFriendListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onCancel(platform, 0);
            }
        });
    }

    private void complete(final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        String id = "local-" + platform.name().toLowerCase(Locale.US);
        data.put("openid", id);
        data.put("screen_name", platform.name());
        data.put("nickname", platform.name());
        for (String key : new String[] { "access_token", "expires_in", "pay_token", "gender", "sex",
                "profile_image_url", "language", "city", "province", "country" }) {
            data.put(key, "");
        }
        main.post(new Runnable() {
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
