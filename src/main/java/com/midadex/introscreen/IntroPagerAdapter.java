/*
 * Turns a list of IntroPage objects into ViewPager pages. Each page inflates layout_screen and
 * fills its title, description and Lottie animation from the entry at that position, then adds
 * itself to the container. The inflated view is itself the key returned to ViewPager. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.midadex.introscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.midadex.R;

import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {
    public Context context;
    public List<IntroPage> pages;

    public IntroPagerAdapter(Context context, List<IntroPage> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_screen, null);

        LottieAnimationView introImage = view.findViewById(R.id.intro_img);
        TextView title = view.findViewById(R.id.intro_title);
        TextView description = view.findViewById(R.id.intro_description);

        title.setText(pages.get(position).getTitle());
        description.setText(pages.get(position).getDescription());
        // The animation is set from a raw resource id, so each entry's animationRes must name a
        // raw resource holding a Lottie animation.
        introImage.setAnimation(pages.get(position).getAnimationRes());

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
