// Stand-in for ShareSDK's m.framework helper (not served by any registry): delivers a message to
// a Handler.Callback on the main looper.
package m.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
