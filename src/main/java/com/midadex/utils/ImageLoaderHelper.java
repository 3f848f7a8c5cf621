package com.midadex.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.midadex.R;

public class ImageLoaderHelper {

    public static final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptions =
            new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300, true, false, false))
                    .A(R.drawable.ic_transparent)
                    .C(R.drawable.ic_transparent)
                    .B(R.drawable.ic_transparent)
                    .w(true)
                    .v(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888);
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions =
            displayOptions.build();
    // The builder is shared, so this also replaces its displayer for later builds
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions alternateOptions =
            displayOptions.displayer(new com.nostra13.universalimageloader.core.display.c(500)).build();

    public static void refreshImage(ImageView imageView, String imageUrl,
                                    com.nostra13.universalimageloader.core.listener.a globalListener) {
        // Get singleton instance of ImageLoader
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        try {
            imageLoader.b();
            //load image
            imageLoader.displayImage(imageUrl, imageView,
                    defaultOptions, globalListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.c();
        }
    }

    public static void displayImage(ImageView imageView, String imageUrl,
                                    com.nostra13.universalimageloader.core.listener.a globalListener) {
        // Get singleton instance of ImageLoader
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        try {
            //load image
            imageLoader.displayImage(imageUrl, imageView,
                    defaultOptions, globalListener);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.c();
        }
    }

}
