/*
 * A GridView that, while expanded (the default), measures itself tall enough to show every row and
 * writes that height into its layout params. This lets it sit inside a scrolling parent without
 * scrolling on its own. setExpanded(false) returns to normal measuring. Errors thrown during
 * measuring are printed and reported to Crashlytics instead of being rethrown.
 */
package com.midadex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ScrollableGridView extends GridView {

    public static final String TAG = ScrollableGridView.class
            .getSimpleName();
    public boolean expanded = true;

    public ScrollableGridView(  Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.widget.GridView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            if (getExpanded()) {
                // Measure with the largest possible height so every row is laid out
                int expandSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

                super.onMeasure(widthMeasureSpec, expandSpec);

                ViewGroup.LayoutParams params = getLayoutParams();

                // getLayoutParams is null when the view has no parent; the resulting
                // NullPointerException is caught below.
                params.height = getMeasuredHeight();
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean getExpanded() {
        return expanded;
    }

    /**
     * The change takes effect on the next measure pass; this setter does not request a new layout
     * itself.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
