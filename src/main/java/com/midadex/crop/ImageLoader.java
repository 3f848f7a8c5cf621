package com.midadex.crop;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader {

    // Load a drawable resource
    public static final void loadResourceImage(ImageView imageView, int resourceId, boolean isCircular) {

            // Glide.with(imageView) ties the load to the view's host lifecycle, and into()
            // replaces any earlier pending load on the same view.
            RequestBuilder<Drawable> builder = Glide.with(imageView).load(resourceId);

            // Options must be applied before into(), since into() starts the request.
            if (isCircular) {
                // Apply the preset transformation options
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                builder.apply(requestOptions).into(imageView); // Apply and set into ImageView
            } else {
                builder.into(imageView); // Set directly into ImageView
            }
    }

    // Load image from a URI
    public static final void loadUriImage(ImageView imageView, Uri resourceUri, boolean isCircular) {

            // Same flow as loadResourceImage, but the source is a Uri.
            RequestBuilder<Drawable> builder = Glide.with(imageView).load(resourceUri);

            if (isCircular) {
                // Apply the preset transformation options
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                builder.apply(requestOptions).into(imageView); // Apply and set into ImageView
            } else {
                builder.into(imageView); // Set directly into ImageView
            }

    }
}
