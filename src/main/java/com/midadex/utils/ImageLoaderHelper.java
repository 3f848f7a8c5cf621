/*
 * Wraps the Universal Image Loader singleton with shared display options. displayImage loads a URL
 * into an ImageView through the memory and disk caches. refreshImage first clears the disk cache
 * and this URL's memory entries, so the image is fetched again. Both catch OutOfMemoryError by
 * clearing the memory cache instead of crashing.
 */
package com.midadex.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.midadex.R;

public class ImageLoaderHelper {

    /**
     * The builder downsamples by powers of two and fades images in over 300 ms, animating only
     * when the image comes from the network. It shows a transparent drawable while loading, on
     * failure and for empty URIs, caches in memory and on disk, and decodes as ARGB_8888.
     */
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptions =
            new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300, true, false, false))
                    .showImageOnLoading(R.drawable.ic_transparent)
                    .showImageOnFail(R.drawable.ic_transparent)
                    .showImageForEmptyUri(R.drawable.ic_transparent)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888);
    /**
     * Built before alternateOptions changes the shared builder, so these options keep the fade-in
     * displayer.
     */
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions =
            displayOptions.build();
    // The builder is shared, so this also replaces its displayer for later builds
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions alternateOptions =
            displayOptions.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500)).build();

    public static void refreshImage(ImageView imageView, String imageUrl,
                                    com.nostra13.universalimageloader.core.listener.ImageLoadingListener globalListener) {
        // Get singleton instance of ImageLoader
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        try {
            // Clears the whole disk cache, not just this URL, so every other cached image must be
            // downloaded again later.
            imageLoader.clearDiskCache();
            // Drops this URL's memory entries so the next display cannot be served from memory.
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
            //load image
            imageLoader.displayImage(imageUrl, imageView,
                    defaultOptions, globalListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Frees cached bitmaps after running out of memory; the load is not retried.
            imageLoader.clearMemoryCache();
        }
    }

    public static void displayImage(ImageView imageView, String imageUrl,
                                    com.nostra13.universalimageloader.core.listener.ImageLoadingListener globalListener) {
        // Get singleton instance of ImageLoader
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        try {
            //load image
            imageLoader.displayImage(imageUrl, imageView,
                    defaultOptions, globalListener);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Same recovery as refreshImage: the memory cache is cleared and the image is not
            // reloaded.
            imageLoader.clearMemoryCache();
        }
    }

}
