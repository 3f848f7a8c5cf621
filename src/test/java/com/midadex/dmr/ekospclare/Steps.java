package com.midadex.dmr.ekospclare;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.ekodmr.eko.AddBeneMain;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the Eko, SPaisa, Clare and settlement tests. */
final class Steps {
    /** Seed customers (stubs/server/seed): Eko with two recipients, SPaisa with two beneficiaries, Clare with one. */
    static final String EKO_CUSTOMER = "9123400001", SP_CUSTOMER = "9123400002", CLARE_CUSTOMER = "9123400003";

    /** A tall screen, so that whole lists are laid out. */
    static final String TALL = "w400dp-h2400dp";

    private Steps() {
    }

    /** Home tile label -> the screen it opens. */
    static Activity tile(AppRobot r, CustomActivity home, String label) {
        r.clickTile(home, label);
        return r.next();
    }

    /** Signed in -> Eko tile -> customer number -> the beneficiary hub with its lists loaded. */
    static AddBeneMain ekoHub(AppRobot r, String customer) {
        Activity money = tile(r, r.signIn(), "Eko Money");
        type(money, R.id.customer_no, customer);
        r.click(money, R.id.validate);
        AddBeneMain hub = r.next(AddBeneMain.class);
        AppRobot.until(() -> r.server.last("/ws/ekodmr/GetAllReceipents") != null, "recipients");
        AppRobot.settle(300);
        return hub;
    }

    /** A new GPS fix from the location stand-in (reaches the app's running location requests). */
    static void fix(AppRobot r) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5310);
        fix.setLongitude(73.8446);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) r.app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppRobot.idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Every shown text of a's window, joined by " | ". */
    static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : AppRobot.views(a.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
        }
        return sb.toString();
    }

    /** Waits until a dialog on screen shows text, and returns all its texts. */
    static String dialog(String text) {
        Dialog[] d = {null};
        AppRobot.until(() -> (d[0] = showing(text)) != null, "a dialog showing " + text);
        return AppRobot.texts(d[0].getWindow().getDecorView());
    }

    /** The latest dialog on screen showing text ("" for any), or null. */
    static Dialog showing(String text) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            if (d.isShowing() && d.getWindow() != null && AppRobot.texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /** The latest dialog on screen holding a view with id (a form dialog), waiting for it. */
    static Dialog form(int id) {
        Dialog[] found = {null};
        AppRobot.until(() -> {
            java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0 && found[0] == null; i--) {
                if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) found[0] = all.get(i);
            }
            return found[0] != null;
        }, "a dialog with that field");
        return found[0];
    }

    /** Presses the button with id (SweetAlert confirm_button, FancyAlert positiveBtn, android.R.id.button1 ...) of the latest dialog on screen that has one. */
    static void press(int id) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            View b = all.get(i).isShowing() ? all.get(i).findViewById(id) : null;
            if (b != null) {
                b.performClick();
                AppRobot.idle();
                return;
            }
        }
        throw new AssertionError("no dialog with that button on screen");
    }

    static void confirm() {
        press(cn.pedant.SweetAlert.R.id.confirm_button);
    }

    /** Clicks the view with id in the list row that shows text (the row's own button). */
    static void inRow(Activity a, String text, int id) {
        for (TextView t : AppRobot.views(a.getWindow().getDecorView(), TextView.class)) {
            if (!t.isShown() || !t.getText().toString().contains(text)) continue;
            for (View p = t; p.getParent() instanceof ViewGroup; p = (View) p.getParent()) {
                View button = p.findViewById(id);
                if (button != null && button.isShown()) {
                    button.performClick();
                    AppRobot.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row showing " + text + " with that button");
    }

    /** The view of the pager page (fragment) of class cls in the activity. */
    static View page(androidx.fragment.app.FragmentActivity a, Class<?> cls) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** In the latest dialog's list (view id list), clicks the entry shown as text. */
    static void pick(int list, String text) {
        android.widget.ListView l = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(list) != null) l = d.findViewById(list);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (String.valueOf(l.getAdapter().getItem(i)).equals(text)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
                AppRobot.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static String error(View root, int layout) {
        CharSequence e = ((com.google.android.material.textfield.TextInputLayout) root.findViewById(layout)).getError();
        return e == null ? "" : e.toString();
    }

    static void contains(String whole, String... parts) {
        for (String p : parts) assertTrue("expected \"" + p + "\" in: " + whole, whole.contains(p));
    }
}
