/*
 * Stand-in for the banner slider library the app was built with (package bannerslider, not served
 * by any registry): told the position of a tapped banner.
 */
package bannerslider.events;

public interface OnBannerClickListener {

    void onClick(int position);
}
