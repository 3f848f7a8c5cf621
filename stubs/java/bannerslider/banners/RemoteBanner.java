/*
 * Stand-in for the banner slider library the app was built with (package bannerslider, not served
 * by any registry): a banner whose image is loaded from a URL with Glide.
 */
package bannerslider.banners;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void display(ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
