package com.midadex.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.OperatorsActivity;
import com.midadex.plan.model.IconLabel;
import com.midadex.secure.TransactionPinActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the recharge tests: the home tile to the operator's screen, confirm, PIN, result. */
final class Counter {
    final AppRobot robot;
    CustomActivity home;

    Counter() throws Exception {
        robot = new AppRobot();
    }

    /** Signed in as uid, on the home screen. */
    Counter as(String uid, String pwd) {
        home = robot.signIn(uid, pwd);
        return this;
    }

    Counter retailer() {
        return as(AppRobot.RETAILER, AppRobot.RETAILER_PWD);
    }

    /** The operator picker the home tile opens. */
    OperatorsActivity tile(String label) {
        robot.clickTile(home, label);
        return robot.next(OperatorsActivity.class);
    }

    /** The operator names the picker shows. */
    static List<String> operators(OperatorsActivity ops) {
        GridView grid = ops.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(text(grid.getAdapter().getView(i, null, grid), R.id.android_gridview_text));
        return names;
    }

    /** Home tile, then the operator's tile: the screen it opens, of class screen. */
    <T extends Activity> T open(String label, String operator, Class<T> screen) {
        OperatorsActivity ops = tile(label);
        GridView grid = ops.findViewById(R.id.gridview);
        int i = operators(ops).indexOf(operator);
        if (i < 0) throw new AssertionError("no operator " + operator + " in " + operators(ops));
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        AppRobot.idle();
        return robot.next(screen);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every shown text of the activity, joined by " | ". */
    static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : AppRobot.views(a.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
        }
        return sb.toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
        AppRobot.idle();
    }

    /** Continue on the confirmation dialog. */
    static void confirm() {
        AppRobot.clickDialogButton("confirm_positive");
    }

    /** Continue on the confirmation dialog, the PIN on the transaction PIN screen, then the result as result(title). */
    String payWithPin(String title) {
        confirm();
        robot.enterPin(robot.next(TransactionPinActivity.class), AppRobot.PIN);
        return result(title);
    }

    /** "title | text" of the latest SweetAlert, once one with title shows (waits for the answer). */
    static String result(String title) {
        String[] seen = {""};
        AppRobot.until(() -> (seen[0] = alert()).startsWith(title + " | "), "a dialog " + title + " (latest: " + seen[0] + ")");
        return seen[0];
    }

    /** Waits for the latest SweetAlert to read "title | text". */
    static void shows(String expected) {
        String[] seen = {""};
        AppRobot.until(() -> (seen[0] = alert()).equals(expected), "a dialog " + expected + " (latest: " + seen[0] + ")");
    }

    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        return title == null ? "" : title.getText() + " | " + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    /** Picks the entry shown as text in an adapter view (spinner, list). */
    static void pick(AdapterView<?> v, String text) {
        Adapter ad = v.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            Object item = ad.getItem(i);
            if ((item instanceof IconLabel ? ((IconLabel) item).getName() : String.valueOf(item)).equals(text)) {
                if (v instanceof android.widget.Spinner) v.setSelection(i);
                else v.performItemClick(ad.getView(i, null, v), i, i);
                AppRobot.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Clicks view id of the first list row (any list on screen) showing text. */
    static void row(Activity a, String text, int id) {
        for (androidx.recyclerview.widget.RecyclerView list : AppRobot.views(a.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                for (TextView t : AppRobot.views(row, TextView.class)) {
                    if (t.isShown() && t.getText().toString().equals(text)) {
                        row.findViewById(id).performClick();
                        AppRobot.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no row showing " + text + " in " + screen(a));
    }

    String wallet(String uid) {
        return robot.server.store.user(uid).get("balance");
    }
}
