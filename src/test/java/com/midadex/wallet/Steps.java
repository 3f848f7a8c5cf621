package com.midadex.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.standin.StandInServer;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the wallet tests: the dealer's sign-in (with its login OTP) and screen reading. */
final class Steps {
    /** The seed Dealer (login OTP on), retailers (Vendors) below it, a master and a super distributor above. */
    static final String DEALER = "9876500010", DEALER_PWD = "dist@123";

    /** A tall screen, so that a list's rows are all laid out. */
    static final String TALL = "w400dp-h2400dp";

    private Steps() {
    }

    /** Launcher -> login as the Dealer -> the OTP the stand-in sent -> home. */
    static CustomActivity dealer(AppRobot r) {
        return r.signInWithOtp(DEALER, DEALER_PWD);
    }

    /** Every visible text of the activity's window, joined by " | ". */
    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Fails, showing the screen, unless it shows text. */
    static void shows(Activity a, String text) {
        String screen = screen(a);
        if (!screen.contains(text)) throw new AssertionError("screen lacks \"" + text + "\": " + screen);
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : AppRobot.views(root, TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
        }
        return sb.toString();
    }

    /** Title and text of the latest dialog (SweetAlert or FancyAlert), "title | text"; "" when none. */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "";
        TextView title = d.findViewById(cn.pedant.SweetAlert.R.id.title_text), text = d.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        if (title == null) {
            title = d.findViewById(R.id.title);
            text = d.findViewById(R.id.message);
        }
        return title == null ? "" : title.getText() + " | " + text.getText();
    }

    /** The on-screen row of the list (a RecyclerView's child) whose texts contain text. */
    static View row(Activity a, int listId, String text) {
        android.view.ViewGroup list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** The day daysAgo days before today, yyyy-MM-dd. */
    static String day(int daysAgo) {
        return java.time.LocalDate.now().minusDays(daysAgo).toString();
    }

    /** A recharge of user uid recorded daysAgo days back, as the recharge call records one. */
    static void recharge(StandInServer server, String uid, String provider, String mn, String amt, String status, int daysAgo) {
        long id = server.store.nextId();
        JsonObject t = new JsonObject();
        for (String[] kv : new String[][]{{"uid", uid}, {"reqid", "R" + id}, {"tranid", "T" + id}, {"optranid", "OP" + id},
                {"providername", provider}, {"providertype", "Prepaid"}, {"mn", mn}, {"amt", amt}, {"deduction", amt},
                {"status", status}, {"timestamp", day(daysAgo) + "T10:" + (10 + id % 50) + ":00"}}) {
            t.addProperty(kv[0], kv[1]);
        }
        server.store.table("transactions").add(t);
    }

    /** An earlier move of money between two users, as the wallet calls record one (kind credit|reverse). */
    static void transfer(StandInServer server, String by, String to, String type, String kind, String amt, String info, int daysAgo) {
        long id = server.store.nextId();
        JsonObject t = new JsonObject();
        for (String[] kv : new String[][]{{"tranid", "FT" + id}, {"timestamp", day(daysAgo) + "T09:" + (10 + id % 50) + ":00"},
                {"by", by}, {"to", to}, {"type", type}, {"kind", kind}, {"amt", amt}, {"paymentmode", "NEFT/RTGS"},
                {"paymentinfo", info}, {"bybalance", "40000.00"}, {"tobalance", "6000.00"}}) {
            t.addProperty(kv[0], kv[1]);
        }
        server.store.table("fundtransfers").add(t);
    }

    /** Answers the open date picker with the day daysAgo days back. */
    static void pickDate(int daysAgo) {
        java.time.LocalDate d = java.time.LocalDate.now().minusDays(daysAgo);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
    }

    /** Selects the spinner entry shown as text. */
    static void select(Spinner s, String text) {
        Adapter ad = s.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (String.valueOf(ad.getItem(i)).equals(text)) {
                s.setSelection(i);
                AppRobot.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text + " in spinner");
    }
}
