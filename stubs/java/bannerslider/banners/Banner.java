/*
 * Stand-in for the banner slider library the app was built with (package bannerslider, not served
 * by any registry): one banner page of BannerSlider. Only the members the app calls.
 */
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    /** Shows this banner's image in the slider's page view. */
    public abstract void display(ImageView imageView);
}
