// Stand-in for Baidu mobile statistics (not served by any registry): page and event reports are
// dropped, as no statistics are collected.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    /** page is the Activity or Fragment being shown. */
    public static void onResume(Object page) {
    }

    public static void onPause(Object page) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
