// Stand-in for the xUtils 2 library (not served by any registry): image loading into an
// ImageView, handed on to universal-image-loader's ImageLoader with memory and disk caching.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Images go through the universal-image-loader singleton, initialised here if needed, so every
 * instance shares one memory and disk cache.
 */
public class BitmapUtils {
    private final ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public BitmapUtils(Context context) {
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        configDefaultLoadingImage(0);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        options = new DisplayImageOptions.Builder().showImageOnLoading(resId)
                .cacheInMemory(true).cacheOnDisk(true).build();
        return this;
    }

    public void display(ImageView imageView, String uri) {
        loader.displayImage(uri, imageView, options);
    }

    public void clearCache(String uri) {
        MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
    }
}
