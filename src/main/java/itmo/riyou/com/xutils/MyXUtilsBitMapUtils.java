/*
 * Gives a single shared wrapper around one xUtils BitmapUtils, which loads images into views and
 * clears cached ones.
 */
package itmo.riyou.com.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import itmo.riyou.com.R;

public class MyXUtilsBitMapUtils {

    private static MyXUtilsBitMapUtils myXUtilsBitMapUtils = null;
    private static BitmapUtils bitmapUtils;

    /**
     * Builds the instance and the loader only on the first call. Later calls ignore their context
     * and return the same object.
     */
    public static MyXUtilsBitMapUtils GetBitmapUtils(Context context) {

        if (myXUtilsBitMapUtils == null) {
            myXUtilsBitMapUtils = new MyXUtilsBitMapUtils();
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.icon_default_itmo_widths);
        }
        return myXUtilsBitMapUtils;
    }

    public void GetXUtilsImage(ImageView imageView, String url) {
        // Relies on GetBitmapUtils having run first, because bitmapUtils is only set there.
        bitmapUtils.display(imageView, url);
    }

    public void ClearCache(String image_url) {
        bitmapUtils.clearCache(image_url);
    }
}
