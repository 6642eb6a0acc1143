// Stand-in for the xUtils 2 library (not served by any registry): annotation-driven view
// injection. The app calls inject(...) only on classes without xUtils annotations, so nothing is
// injected.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {
    public static void inject(Activity activity) {
    }
}
