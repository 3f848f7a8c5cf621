/*
 * Stand-in for the floating slide-up sheet library the app was built with
 * (id.rizmaulana.floatingslideupsheet, not served by any registry; the app named its class by an
 * obfuscated name). A sheet view that is either collapsed to its floating menu bar or expanded to
 * its full content. Only the members the app calls.
 */
package id.rizmaulana.floatingslideupsheet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class FloatingSlideUpSheet {

    private final Context context;
    private final View sheet;
    private View floatingMenu;
    private View expandContainer;
    private int radiusInDp;

    public FloatingSlideUpSheet(Context context, View sheet) {
        this.context = context;
        this.sheet = sheet;
    }

    /** Corner radius of the floating menu bar, in dp. */
    public FloatingSlideUpSheet setFloatingMenuRadiusInDp(int radiusInDp) {
        this.radiusInDp = radiusInDp;
        return this;
    }

    /** The bar shown while the sheet is collapsed. */
    public FloatingSlideUpSheet setFloatingMenuContainer(View floatingMenu) {
        this.floatingMenu = floatingMenu;
        return this;
    }

    /** The content shown while the sheet is expanded. */
    public FloatingSlideUpSheet setExpandContainer(View expandContainer) {
        this.expandContainer = expandContainer;
        return this;
    }

    /** Applies the corner radius; the sheet is ready to collapse and expand. */
    public FloatingSlideUpSheet build() {
        Drawable background = floatingMenu.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radiusInDp * context.getResources().getDisplayMetrics().density);
        }
        return this;
    }

    /** Shows only the floating menu bar. */
    public void collapse() {
        expandContainer.setVisibility(View.GONE);
        floatingMenu.setVisibility(View.VISIBLE);
    }

    /** Shows the full content in place of the bar. */
    public void expand() {
        floatingMenu.setVisibility(View.GONE);
        expandContainer.setVisibility(View.VISIBLE);
        sheet.bringToFront();
    }
}
