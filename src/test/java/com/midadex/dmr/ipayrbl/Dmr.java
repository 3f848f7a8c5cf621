package com.midadex.dmr.ipayrbl;

import static com.midadex.AppRobot.until;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.ipaydmr.activity.IPayTabsActivity;
import com.midadex.ipaydmr.activity.MoneyIPayActivity;
import com.midadex.rbldmr.activity.RBLTabsActivity;
import com.midadex.standin.Store;

/** Shared steps of the iPay / RBL money-transfer tests (a user signed in, on the screens the home tiles open). */
final class Dmr {
    static final String IPAY_TILE = "iPay IMPS", RBL_TILE = "IMPS Transfer";
    static final String SENDER = "9811100001", RBL_SENDER = "9822200001";

    final AppRobot robot;
    final CustomActivity home;

    Dmr() throws Exception {
        this(AppRobot.RETAILER, AppRobot.RETAILER_PWD);
    }

    Dmr(String uid, String pwd) throws Exception {
        robot = new AppRobot();
        home = robot.signIn(uid, pwd);
    }

    Store store() {
        return robot.server.store;
    }

    String dmrBalance() {
        return store().user(AppRobot.RETAILER).get("dmrbalance");
    }

    /** Home tile -> the iPay entry screen. */
    MoneyIPayActivity ipay() {
        robot.clickTile(home, IPAY_TILE);
        return robot.next(MoneyIPayActivity.class);
    }

    /** The iPay entry screen looks the sender up; the screen it opens. */
    Activity lookUp(String mobile) {
        MoneyIPayActivity m = ipay();
        type(m, R.id.customer_no, mobile);
        robot.click(m, R.id.validate);
        return robot.next();
    }

    /** The dashboard of a registered sender, its beneficiaries listed. */
    IPayTabsActivity ipayTabs(String mobile) {
        IPayTabsActivity tabs = (IPayTabsActivity) lookUp(mobile);
        until(() -> robot.server.last("/ws/ipaydmr/remitter_details") != null && rows(tabs.getWindow().getDecorView()) != null, "the beneficiary list");
        AppRobot.settle(500);
        return tabs;
    }

    /** Home tile -> RBL dashboard, its first calls answered. */
    RBLTabsActivity rblTabs() {
        robot.clickTile(home, RBL_TILE);
        RBLTabsActivity tabs = robot.next(RBLTabsActivity.class);
        until(() -> !tabs.progressDialog.isShowing(), "the RBL beneficiary list");
        AppRobot.settle(300);
        return tabs;
    }

    /** The RBL dashboard of the seed sender: typed in the Add form and its account verified (which loads the sender), then opened again. */
    RBLTabsActivity rblSender() {
        return rblSender(RBL_SENDER, "40300200111", "Farhan Sheikh", "Imran Sheikh");
    }

    RBLTabsActivity rblSender(String sender, String account, String senderName, String beneficiary) {
        RBLTabsActivity tabs = rblTabs();
        View add = page(tabs, com.midadex.rbldmr.rblfragment.CreateBeneficiaryFragment.class);
        type(add, R.id.input_username, sender);
        type(add, R.id.input_name, "Own account");
        type(add, R.id.input_mobile, sender);
        type(add, R.id.input_number, account);
        type(add, R.id.input_ifsc, "SBIN0000300");
        add.findViewById(R.id.btn_validate).performClick();
        AppRobot.idle();
        confirm();
        dialogShows("Account verified: ");
        until(() -> text(tabs, R.id.sendername).equals(senderName), "the sender's name");
        tabs.onBackPressed();
        RBLTabsActivity again = rblTabs();
        until(() -> row(again, beneficiary) != null, "the sender's beneficiaries");
        return again;
    }

    /** The view of the activity's page (fragment) of class type, or null. */
    static View page(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The first shown RecyclerView under root, or null. */
    static RecyclerView rows(View root) {
        for (RecyclerView r : root == null ? java.util.Collections.<RecyclerView>emptyList() : AppRobot.views(root, RecyclerView.class)) {
            if (r.isShown()) return r;
        }
        return null;
    }

    /** The shown row holding text, or null. */
    static View row(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    static View row(View root, String text) {
        RecyclerView list = rows(root);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRobot.idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            for (TextView t : h == null ? java.util.Collections.<TextView>emptyList() : AppRobot.views(h.itemView, TextView.class)) {
                if (t.getText().toString().equals(text)) return h.itemView;
            }
        }
        return null;
    }

    /** Waits for the row holding text and clicks its view id. */
    static void clickInRow(Activity a, String text, int id) {
        until(() -> row(a, text) != null, "a row with " + text);
        row(a, text).findViewById(id).performClick();
        AppRobot.idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        AppRobot.idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        AppRobot.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the latest dialog's texts hold part. */
    static void dialogShows(String part) {
        until(() -> AppRobot.dialogText().contains(part), "a dialog with \"" + part + "\"");
    }

    /** Presses the confirm button of the latest SweetAlert dialog. */
    static void confirm() {
        AppRobot.clickDialogButton("confirm_button");
    }

    JsonObject row(String table, String key, String value) {
        for (JsonObject r : store().table(table)) {
            if (r.has(key) && r.get(key).getAsString().equals(value)) return r;
        }
        return null;
    }
}
