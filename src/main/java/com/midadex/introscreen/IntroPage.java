/*
 * Holds one intro page's title, body text and raw animation resource id, which IntroPagerAdapter
 * reads when it builds that page.
 */
package com.midadex.introscreen;

public class IntroPage {

    public String title;
    public String description;
    public int animationRes;

    public IntroPage(String title, String description, int animationRes) {
        this.title = title;
        this.description = description;
        this.animationRes = animationRes;
    }

    public String getDescription() {
        return description;
    }

    public int getAnimationRes() {
        return animationRes;
    }

    public String getTitle() {
        return title;
    }
}
