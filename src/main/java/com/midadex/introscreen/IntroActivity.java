/*
 * Shows a four-page swipeable introduction on first launch, then hands off to PinActivity.
 * onCreate first checks a SharedPreferences flag, and when it is set it starts PinActivity and
 * finishes. Otherwise it builds the IntroPage list, feeds it to IntroPagerAdapter inside a
 * ViewPager, and links a TabLayout to that pager. Selecting the last tab swaps the skip text for
 * an animated get-started button, and pressing that button writes the flag so later launches skip
 * the intro. On API 25 and later it also rebuilds the app's launcher shortcuts from feature flags
 * held in SessionManager.
 */
package com.midadex.introscreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.secure.PinActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public IntroPagerAdapter adapter;
    public TabLayout tabLayout;
    public int pageIndex = 0;
    public Button getStartedButton;
    public Animation buttonAnimation;
    public TextView skipText;

    public SessionManager session;

    /**
     * Called when the last page is selected. It hides skip so only one way forward is offered, and
     * attaches the animation loaded in onCreate, which runs when the button is next drawn.
     */
    public final void showGetStarted() {
        getStartedButton.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.INVISIBLE);
        getStartedButton.setAnimation(buttonAnimation);

    }

    /**
     * Reads the flag from the private "myPrefs" file. A missing key reads as false, so a fresh
     * install shows the intro.
     */
    public final boolean isIntroOpened() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        return preferences.getBoolean("isIntroOpnend", false);

    }

    /**
     * Writes the same key that isIntroOpened reads, so the two spellings must stay identical.
     * commit writes synchronously, so the flag is stored before the activity finishes.
     */
    public final void markIntroOpened() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isIntroOpnend", true);
        editor.commit();
    }

    @SuppressLint("WrongThread")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Returning users go straight to PinActivity with a slide transition. finish removes the
        // intro from the back stack, so Back cannot return to it.
        if (isIntroOpened()) {
            Intent intent = new Intent(IntroActivity.this, PinActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            finish();
        }


        setContentView(R.layout.activity_intro);
        session = new SessionManager(getApplicationContext());

        getStartedButton = findViewById(R.id.btn_get_started);
        tabLayout = findViewById(R.id.tab_indicator);
        // Loaded once here and reused by showGetStarted each time the last page is reached.
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);
        skipText = findViewById(R.id.tv_skip);

        // The order of this list is the page order, and its size decides which tab counts as the
        // last one.
        final List<IntroPage> pages = new ArrayList<IntroPage>();
        pages.add(new IntroPage(getResources().getString(R.string.app_intro_one_title), getResources().getString(R.string.app_intro_one_body), R.raw.mob_1));
        pages.add(new IntroPage(getResources().getString(R.string.app_intro_two_title), getResources().getString(R.string.app_intro_two_body), R.raw.transfer_2));
        pages.add(new IntroPage(getResources().getString(R.string.app_intro_three_title), getResources().getString(R.string.app_intro_three_body), R.raw.shop_3));
        pages.add(new IntroPage(getResources().getString(R.string.app_intro_four_title), getResources().getString(R.string.app_intro_four_body), R.raw.scan_4));

        viewPager = findViewById(R.id.screen_viewpager);
        adapter = new IntroPagerAdapter(this, pages);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page and keeps the tab selection in step
        // with swipes, so onTabSelected also fires when the user swipes.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With four pages the last index is 3. Any other tab hides the button and brings
                // skip back, so swiping back from the end undoes showGetStarted.
                if (tab.getPosition() == pages.size() - 1) {
                    // last tab
                    showGetStarted();
                } else {
                    getStartedButton.setVisibility(View.INVISIBLE);
                    skipText.setVisibility(View.VISIBLE);
                }
            }
        });

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set only on this path. Leaving the intro any other way means it
                // shows again on the next launch.
                Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                startActivity(intent);
                markIntroOpened();
                finish();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pages.size() is one past the last index, and ViewPager clamps it to the final
                // page (4 becomes 3). That selects the last tab and reveals the get-started
                // button.
                viewPager.setCurrentItem(pages.size());
            }
        });

        // Dynamic shortcuts exist only from API 25 (N_MR1) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // Clears shortcuts left from an earlier run before the list is rebuilt from the
            // current flags.
            shortcutManager.removeAllDynamicShortcuts();

            // Shortcut intents must carry an action, hence ACTION_MAIN. The extra under
            // AppConfig.typeKey is what distinguishes this intent from the second shortcut's,
            // since both open PinActivity.
            Intent i1 = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, PinActivity.class);
            i1.putExtra(AppConfig.typeKey, AppConfig.prepaidLabel);
            ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "ID1")
                    .setShortLabel(getResources().getString(R.string.MOBILE_HOME))
                    .setLongLabel(getResources().getString(R.string.MOBILE_HOME))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_prepaid))
                    .setIntent(i1)
                    .build();


            Intent i5 = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, PinActivity.class);
            i5.putExtra(AppConfig.typeKey, "razorpaypg");
            // The launcher identifies shortcuts by ID1 and ID2, and a shortcut published with a
            // reused ID replaces the old one.
            ShortcutInfo shortcut5 = new ShortcutInfo.Builder(this, "ID2")
                    .setShortLabel(getResources().getString(R.string.ADD_MONEY))
                    .setLongLabel(getResources().getString(R.string.ADD_MONEY))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_rupee_circle))
                    .setIntent(i5)
                    .build();

            // Each shortcut is added only when its session flag is the string "true". The
            // add-money shortcut also needs "razorpaypg" listed as a native API. An empty list
            // leaves no dynamic shortcuts.
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            if (session.getPrepaidEnabled().equals("true")) {
                shortcutInfoList.add(shortcut1);
            }

            if (session.getPgEnabled().equals("true") && session.containsNativeApi("razorpaypg")) {
                shortcutInfoList.add(shortcut5);

            }

            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
    }
}
