package com.midadex.report;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.midadex.AppRobot;
import com.midadex.standin.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Rows as the other areas record them (the reports' input), and what a screen shows. */
final class Rows {

    private Rows() {
    }

    static String stamp(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A recharge of the user as the recharge calls record it (wallet main). */
    static JsonObject txn(StandInServer s, String uid, String provider, String mn, String amt, String deduction, String status, int daysAgo) {
        long id = s.store.nextId();
        JsonObject t = row("uid", uid, "wallet", "main", "providername", provider, "providercode", provider.substring(0, 2).toUpperCase(),
                "providertype", "Prepaid", "mn", mn, "amt", amt, "deduction", deduction, "status", status, "timestamp", stamp(daysAgo),
                "reqid", "R" + id, "tranid", "T" + id, "optranid", "OP" + id, "isrefundrequest", "false", "isrefundprocessed", "0");
        s.store.table("transactions").add(t);
        return t;
    }

    /** A balance transfer from by to to, as the wallet calls record it. */
    static void fund(StandInServer s, String by, String to, String amt, int daysAgo) {
        s.store.table("fundtransfers").add(row("tranid", "FT" + s.store.nextId(), "timestamp", stamp(daysAgo), "by", by, "to", to,
                "type", "main", "kind", "credit", "amt", amt, "paymentmode", "Cash", "paymentinfo", "cash deposit"));
    }

    /** The visible texts of the activity's window, one a line. */
    static String screen(Activity a) {
        AppRobot.idle();
        StringBuilder sb = new StringBuilder();
        for (TextView t : AppRobot.views(a.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The number of rows of the RecyclerView listId. */
    static int rows(Activity a, int listId) {
        AppRobot.idle();
        RecyclerView list = a.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The texts of row i of the RecyclerView listId, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String row(Activity a, int listId, int i) {
        RecyclerView list = a.findViewById(listId);
        RecyclerView.Adapter ad = list.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        StringBuilder sb = new StringBuilder();
        for (TextView t : AppRobot.views(h.itemView, TextView.class)) {
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    /** Whether a dialog shown so far (not only the latest) has a text containing text. */
    static boolean dialogShown(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.getWindow() == null) continue;
            for (TextView t : AppRobot.views(d.getWindow().getDecorView(), TextView.class)) {
                if (t.getText().toString().contains(text)) return true;
            }
        }
        return false;
    }
}
