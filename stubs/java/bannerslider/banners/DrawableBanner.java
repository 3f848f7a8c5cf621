/*
 * Stand-in for the banner slider library the app was built with (package bannerslider, not served
 * by any registry): a banner showing a drawable resource of the app.
 */
package bannerslider.banners;

import android.widget.ImageView;

public class DrawableBanner extends Banner {

    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void display(ImageView imageView) {
        imageView.setImageResource(drawable);
    }
}
