// Stand-in for the Umeng share SDK (not served by any registry): the image attached to a share,
// given as a URL or a drawable resource id. The stand-in shares nothing, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
