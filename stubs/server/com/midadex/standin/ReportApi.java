/*
 * Backend stand-in: the report, profile and information calls (reports, transaction search and
 * complaints, account statement, commission, cashback winners, offer of the day, notifications,
 * feedback, KYC and profile updates, policy pages), and the login's sales figures (it wraps login).
 * Reports are worked out from the rows the other calls record: "transactions" (uid, wallet
 * main|dmr, providername, mn, amt, deduction, balance, status, timestamp, reqid, tranid, ...),
 * "fundtransfers" (by pays to, or to pays by when kind is "reverse"; type main|dmr) and the iPay DMR
 * "ipaytransfers". Cashback winners and the offer of the day come from the "schemes" seed,
 * commissions from "commissions", notifications from "notifications" plus one per transaction.
 * Dates (dt1/dt2) are taken as yyyy-M-d or dd-MM-yyyy.
 */
package com.midadex.standin;

import static com.midadex.standin.Store.find;
import static com.midadex.standin.Store.newestFirst;
import static com.midadex.standin.Store.pick;
import static com.midadex.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class ReportApi {

    static final String V5 = AccountApi.V5;
    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] PAGES = {"terms-conditions", "Terms and Conditions", "privacy-policy", "Privacy Policy",
            "refund-policy", "Refund Policy", "payment-terms", "Payment Terms"};

    private ReportApi() {
    }

    static void register(StandInServer s) {
        StandInServer.Route login = s.routeOf(V5 + "login");
        s.route(V5 + "login", c -> withTotals(c, login.answer(c)));
        s.route(V5 + "todaysreport", c -> balanceReport(c, "main"));
        s.route(V5 + "todaysreportdmr", c -> balanceReport(c, "dmr"));
        s.route(V5 + "transactions", c -> history(c, "main"));
        s.route(V5 + "transactionsdmr", c -> history(c, "dmr"));
        s.route(V5 + "tranSearch", ReportApi::search);
        s.route(V5 + "complaint", ReportApi::complaint);
        s.route(V5 + "mystatementnew", c -> statement(c, "main"));
        s.route(V5 + "mystatementnewdmr", c -> statement(c, "dmr"));
        s.route(V5 + "getipaydmrhistory", ReportApi::ipayHistory);
        s.route(V5 + "commission", ReportApi::commission);
        s.route(V5 + "getwinnersdata2", ReportApi::winners);
        s.route(V5 + "getofferdata", ReportApi::offer);
        s.route(V5 + "notifications_v2", ReportApi::notifications);
        s.route(V5 + "readnotifications", ReportApi::readNotifications);
        s.route(V5 + "clearnotifications", ReportApi::clearNotifications);
        s.route(V5 + "feedback", ReportApi::feedback);
        s.route(V5 + "updatekyc", ReportApi::updateKyc);
        s.route(V5 + "updateprofile", ReportApi::updateProfile);
        for (int i = 0; i < PAGES.length; i += 2) {
            String title = PAGES[i + 1];
            s.route("/" + PAGES[i], c -> "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + title + " of Retail Hub.</p></body></html>");
        }
    }

    // ---- rows and dates ----

    static BigDecimal num(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A dt1/dt2 parameter: yyyy-M-d or dd-MM-yyyy; null when it is neither. */
    static LocalDate day(String v) {
        for (String f : new String[]{"yyyy-M-d", "dd-MM-yyyy"}) {
            try {
                return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern(f));
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        return null;
    }

    static LocalDate dayOf(JsonObject row) {
        String t = str(row, "timestamp", "");
        return t.length() >= 10 ? LocalDate.parse(t.substring(0, 10)) : LocalDate.now();
    }

    static boolean within(JsonObject row, LocalDate from, LocalDate to) {
        LocalDate d = dayOf(row);
        return !d.isBefore(from) && !d.isAfter(to);
    }

    static String wallet(JsonObject row) {
        return str(row, "wallet", "main");
    }

    /** What a transaction took from its wallet: "deduction", else its amount. */
    static BigDecimal deduction(JsonObject t) {
        return num(str(t, "deduction", str(t, "amt", "0")));
    }

    /** The user's transactions (wallet main/dmr), newest first. */
    static List<JsonObject> transactions(StandInServer.Call c, Store.User u, String wallet) {
        return newestFirst(c.store.table("transactions"), t -> str(t, "uid", "").equals(u.uid()) && wallet(t).equals(wallet));
    }

    /** A money movement of the user's wallet: {kind, amount (signed), timestamp, summary, id}. */
    static List<JsonObject> ledger(StandInServer.Call c, Store.User u, String wallet) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.store.table("transactions")) {
            if (!str(t, "uid", "").equals(u.uid()) || !wallet(t).equals(wallet)) continue;
            String st = str(t, "status", "");
            if (st.equals("FAILED")) continue;
            out.add(move(t, "recharge", deduction(t).negate(), str(t, "providername", "") + " " + str(t, "mn", "")
                    + " Rs " + str(t, "amt", "") + " " + st, str(t, "tranid", str(t, "reqid", ""))));
            if (st.equals("REFUND")) {
                out.add(move(t, "refund", deduction(t), "Refund " + str(t, "tranid", "") + " " + str(t, "mn", ""), str(t, "tranid", "")));
            }
        }
        for (JsonObject f : c.store.table("fundtransfers")) {
            if (!str(f, "type", "main").equals(wallet)) continue;
            BigDecimal amt = num(str(f, "amt", "0"));
            boolean reverse = str(f, "kind", "").equals("reverse");
            String payer = str(f, reverse ? "to" : "by", ""), payee = str(f, reverse ? "by" : "to", "");
            if (payee.equals(u.uid())) {
                out.add(move(f, "add", amt, "Received from " + payer + " " + str(f, "paymentinfo", ""), str(f, "tranid", "")));
            } else if (payer.equals(u.uid())) {
                out.add(move(f, "transfer", amt.negate(), "Transferred to " + payee + " " + str(f, "paymentinfo", ""), str(f, "tranid", "")));
            }
        }
        out.sort((a, b) -> str(a, "timestamp", "").compareTo(str(b, "timestamp", "")));
        return out;
    }

    static JsonObject move(JsonObject row, String kind, BigDecimal amount, String summary, String id) {
        JsonObject m = new JsonObject();
        m.addProperty("kind", kind);
        m.addProperty("amount", amount.toPlainString());
        m.addProperty("timestamp", str(row, "timestamp", Store.now()));
        m.addProperty("summary", summary.trim());
        m.addProperty("id", id);
        return m;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject signedOut() {
        return AccountApi.status("FAILED", "Session expired, please login again");
    }

    // ---- reports ----

    /**
     * The login's sales figures, from the user's transactions: this month's successful sales against
     * its target ("saletarget" of the user), and today's amounts by status.
     */
    static Object withTotals(StandInServer.Call c, Object answer) {
        Store.User u = c.store.user(c.p("uid"));
        if (!(answer instanceof JsonObject) || u == null || !((JsonObject) answer).has("totalsuccess")) return answer;
        JsonObject o = (JsonObject) answer;
        LocalDate today = LocalDate.now();
        BigDecimal month = BigDecimal.ZERO;
        Map<String, BigDecimal> byStatus = new LinkedHashMap<>();
        for (JsonObject t : c.store.table("transactions")) {
            if (!str(t, "uid", "").equals(u.uid())) continue;
            BigDecimal amt = num(str(t, "amt", "0"));
            String st = str(t, "status", "").toUpperCase();
            if (st.equals("SUCCESS") && dayOf(t).withDayOfMonth(1).equals(today.withDayOfMonth(1))) month = month.add(amt);
            if (dayOf(t).equals(today)) byStatus.merge(st, amt, BigDecimal::add);
        }
        BigDecimal target = num(u.get("saletarget"));
        o.addProperty("saletarget", money(target));
        o.addProperty("totalsales", money(month));
        o.addProperty("remainingtarget", money(target.subtract(month).max(BigDecimal.ZERO)));
        for (String st : new String[]{"SUCCESS", "FAILED", "PENDING", "REFUND"}) {
            o.addProperty("total" + st.toLowerCase(), money(byStatus.getOrDefault(st, BigDecimal.ZERO)));
        }
        return o;
    }

    /** Opening and closing balance of the range and what moved the wallet in between. */
    static Object balanceReport(StandInServer.Call c, String wallet) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        LocalDate from = day(c.p("dt1")), to = day(c.p("dt2"));
        if (from == null || to == null || to.isBefore(from)) return AccountApi.status("FAILED", "Invalid date range");
        BigDecimal closing = u.wallet(wallet.equals("dmr") ? "dmrbalance" : "balance"), opening;
        BigDecimal add = BigDecimal.ZERO, transfer = BigDecimal.ZERO, refund = BigDecimal.ZERO,
                recharge = BigDecimal.ZERO, commission = BigDecimal.ZERO, surcharge = BigDecimal.ZERO;
        List<JsonObject> moves = ledger(c, u, wallet);
        for (int i = moves.size() - 1; i >= 0; i--) {
            if (dayOf(moves.get(i)).isAfter(to)) closing = closing.subtract(num(str(moves.get(i), "amount", "0")));
        }
        opening = closing;
        for (JsonObject m : moves) {
            if (!within(m, from, to)) continue;
            BigDecimal a = num(str(m, "amount", "0"));
            opening = opening.subtract(a);
            switch (str(m, "kind", "")) {
                case "add": add = add.add(a); break;
                case "transfer": transfer = transfer.subtract(a); break;
                case "refund": refund = refund.add(a); break;
                default: break;
            }
        }
        for (JsonObject t : transactions(c, u, wallet)) {
            if (!within(t, from, to) || str(t, "status", "").equals("FAILED")) continue;
            BigDecimal amt = num(str(t, "amt", "0")), diff = amt.subtract(deduction(t));
            recharge = recharge.add(amt);
            if (diff.signum() > 0) commission = commission.add(diff); else surcharge = surcharge.subtract(diff);
        }
        BigDecimal expected = opening.add(add).subtract(transfer).subtract(recharge).add(commission).subtract(surcharge).add(refund);
        JsonObject o = new JsonObject();
        o.addProperty("user", WalletApi.name(u) + " (" + u.uid() + ")");
        o.addProperty("Rolename", u.get("role"));
        o.addProperty("openingbal", money(opening));
        o.addProperty("addbalance", money(add));
        o.addProperty("baltransfer", money(transfer));
        o.addProperty("addoldrefund", money(refund));
        o.addProperty("commission", money(commission));
        o.addProperty("surcharge", money(surcharge));
        o.addProperty("totalrecharge", money(recharge));
        o.addProperty("closingbalance", money(closing));
        o.addProperty("expectedclosing", money(expected));
        o.addProperty("diff", money(closing.subtract(expected)));
        return o;
    }

    /** One page (offset, rows) of the range's transactions, optionally of one number and one status. */
    static Object history(StandInServer.Call c, String wallet) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        LocalDate from = day(c.p("dt1")), to = day(c.p("dt2"));
        if (from == null || to == null) return "[]";
        int offset = (int) num(c.p("offset")).longValue(), rows = c.p("rows").isEmpty() ? 50 : (int) num(c.p("rows")).longValue();
        JsonArray out = new JsonArray();
        int seen = 0;
        for (JsonObject t : transactions(c, u, wallet)) {
            if (!within(t, from, to)) continue;
            if (!c.p("mn").isEmpty() && !str(t, "mn", "").contains(c.p("mn"))) continue;
            if (!c.p("status").isEmpty() && !str(t, "status", "").equalsIgnoreCase(c.p("status"))) continue;
            if (seen++ < offset || out.size() >= rows) continue;
            JsonObject r = new JsonObject();
            r.addProperty("summary", str(t, "summary", str(t, "providername", "") + " " + str(t, "mn", "") + " Rs " + str(t, "amt", "")));
            r.addProperty("deduction", money(deduction(t)));
            r.addProperty("amt", str(t, "amt", "0"));
            r.addProperty("balance", str(t, "balance", ""));
            r.addProperty("status", str(t, "status", ""));
            r.addProperty("timestamp", str(t, "timestamp", ""));
            r.addProperty("isrefundrequest", str(t, "isrefundrequest", "false"));
            r.addProperty("isrefundprocessed", str(t, "isrefundprocessed", "0"));
            r.addProperty("opname", str(t, "providername", ""));
            r.addProperty("mn", str(t, "mn", ""));
            r.addProperty("tranid", str(t, "tranid", ""));
            r.addProperty("optranid", str(t, "optranid", ""));
            if (wallet.equals("main")) {
                r.addProperty("enablecomplaint", String.valueOf(!str(t, "status", "").equals("FAILED")));
                r.addProperty("serviceproviderid", str(t, "providercode", str(t, "op", "")));
                r.addProperty("providertype", str(t, "providertype", ""));
            }
            out.add(r);
        }
        return out;
    }

    /** The user's transactions whose number, request id, transaction id or operator id is the text. */
    static Object search(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        String text = c.p("text").trim();
        JsonArray out = new JsonArray();
        if (text.isEmpty()) return out;
        for (String wallet : new String[]{"main", "dmr"}) {
            for (JsonObject t : transactions(c, u, wallet)) {
                if (!str(t, "mn", "").equals(text) && !str(t, "reqid", "").equals(text) && !str(t, "tranid", "").equals(text)
                        && !str(t, "optranid", "").equals(text)) continue;
                JsonObject r = pick(t, "providername", "mn", "amt", "optranid", "status", "timestamp", "reqid", "tranid");
                r.addProperty("isrefundrequest", str(t, "isrefundrequest", "false"));
                r.addProperty("isrefundprocessed", str(t, "isrefundprocessed", "0"));
                out.add(r);
            }
        }
        return out;
    }

    /** A complaint on one of the user's transactions (reqid = its transaction id) opens a refund request. */
    static Object complaint(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        if (c.p("reason").trim().isEmpty()) return AccountApi.status("FAILED", "Please enter the reason");
        for (JsonObject t : c.store.table("transactions")) {
            if (!str(t, "uid", "").equals(u.uid()) || !str(t, "tranid", "").equals(c.p("reqid"))) continue;
            if (str(t, "isrefundrequest", "false").equals("true")) {
                return AccountApi.status("FAILED", "A complaint on transaction " + c.p("reqid") + " is already registered");
            }
            t.addProperty("isrefundrequest", "true");
            t.addProperty("isrefundprocessed", "0");
            t.addProperty("complaint", c.p("reason").trim());
            return AccountApi.status("SUCCESS", "Complaint registered for transaction " + c.p("reqid"));
        }
        return AccountApi.status("FAILED", "Transaction " + c.p("reqid") + " not found");
    }

    /** The wallet's credits and debits in the range, each with the balance after it. */
    static Object statement(StandInServer.Call c, String wallet) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        LocalDate from = day(c.p("dt1")), to = day(c.p("dt2"));
        if (from == null || to == null) return "[]";
        List<JsonObject> moves = ledger(c, u, wallet);
        BigDecimal balance = u.wallet(wallet.equals("dmr") ? "dmrbalance" : "balance");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = moves.size() - 1; i >= 0; i--) {
            JsonObject m = moves.get(i);
            BigDecimal a = num(str(m, "amount", "0"));
            if (within(m, from, to)) {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(m, "id", ""));
                r.addProperty("credit", money(a.signum() > 0 ? a : BigDecimal.ZERO));
                r.addProperty("debit", money(a.signum() < 0 ? a.negate() : BigDecimal.ZERO));
                r.addProperty("balance", money(balance));
                r.addProperty("summary", str(m, "summary", ""));
                r.addProperty("timestamp", str(m, "timestamp", ""));
                rows.add(r);
            }
            balance = balance.subtract(a);
        }
        int offset = (int) num(c.p("offset")).longValue(), count = c.p("rows").isEmpty() ? 50 : (int) num(c.p("rows")).longValue();
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size() && out.size() < count; i++) out.add(rows.get(i));
        return out;
    }

    /** The user's iPay DMR transfers in the range. */
    static Object ipayHistory(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        LocalDate from = day(c.p("dt1")), to = day(c.p("dt2"));
        JsonArray out = new JsonArray();
        if (from == null || to == null) return out;
        for (JsonObject t : c.store.table("ipaytransfers")) {
            if (!str(t, "uid", "").equals(u.uid()) || !within(t, from, to)) continue;
            out.add(pick(t, "acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "tranid", "ipay_id"));
        }
        return out;
    }

    /** The commission table, one group a provider type, each with its providers and their slabs. */
    static Object commission(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject p : c.store.table("commissions")) {
            JsonObject g = groups.computeIfAbsent(str(p, "providertype", ""), type -> {
                JsonObject n = new JsonObject();
                n.addProperty("providertype", type);
                n.addProperty("icon", str(p, "icon", ""));
                n.add("data", new JsonArray());
                return n;
            });
            JsonObject item = p.deepCopy();
            item.remove("providertype");
            item.remove("icon");
            JsonArray slab = p.has("slab") ? p.getAsJsonArray("slab") : new JsonArray();
            item.addProperty("isslab", slab.size() > 0);
            item.addProperty("slabcount", slab.size());
            item.add("slab", slab);
            g.getAsJsonArray("data").add(item);
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            g.addProperty("providerscount", g.getAsJsonArray("data").size());
            out.add(g);
        }
        return out;
    }

    /** Every user whose successful sales in a scheme's window reached its target, at the sale that did it. */
    static Object winners(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonArray out = new JsonArray();
        for (JsonObject sc : c.store.table("schemes")) {
            LocalDate from = LocalDate.parse(str(sc, "from", "2000-01-01")), to = LocalDate.parse(str(sc, "to", "2099-12-31"));
            Map<String, BigDecimal> sales = new LinkedHashMap<>();
            for (JsonObject t : c.store.table("transactions")) {
                if (!str(t, "status", "").equals("SUCCESS") || !within(t, from, to)) continue;
                String uid = str(t, "uid", "");
                BigDecimal before = sales.getOrDefault(uid, BigDecimal.ZERO), after = before.add(num(str(t, "amt", "0")));
                sales.put(uid, after);
                BigDecimal target = num(str(sc, "target", "0"));
                if (before.compareTo(target) < 0 && after.compareTo(target) >= 0) {
                    Store.User w = c.store.user(uid);
                    JsonObject r = new JsonObject();
                    r.addProperty("user", w == null ? uid : w.get("outletname") + " (" + uid + ")");
                    r.addProperty("awardedamount", str(sc, "award", "0"));
                    r.addProperty("description", str(sc, "description", ""));
                    r.addProperty("schemename", str(sc, "schemename", ""));
                    r.addProperty("timestamp", str(t, "timestamp", ""));
                    r.addProperty("parent", w == null ? "" : w.get("parent"));
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The offer of the day: the scheme running today, if any. */
    static Object offer(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject o = new JsonObject();
        o.addProperty("enableoffer", "false");
        o.addProperty("title", "");
        o.addProperty("content", "");
        for (JsonObject sc : c.store.table("schemes")) {
            LocalDate today = LocalDate.now();
            if (today.isBefore(LocalDate.parse(str(sc, "from", "2000-01-01"))) || today.isAfter(LocalDate.parse(str(sc, "to", "2099-12-31")))) continue;
            o.addProperty("enableoffer", "true");
            o.addProperty("title", str(sc, "schemename", ""));
            o.addProperty("content", "<h3>" + str(sc, "schemename", "") + "</h3><p>" + str(sc, "description", "")
                    + "</p><p>Reward: Rs " + str(sc, "award", "") + ", till " + str(sc, "to", "") + "</p>");
            break;
        }
        return o;
    }

    // ---- notifications ----

    /** The user's notifications, newest first: the stored ones and one for each of the user's transactions. */
    static List<JsonObject> notes(StandInServer.Call c, Store.User u) {
        List<JsonObject> table = c.store.table("notifications");
        for (JsonObject t : c.store.table("transactions")) {
            String key = "txn-" + str(t, "tranid", str(t, "reqid", ""));
            if (!str(t, "uid", "").equals(u.uid()) || find(table, "source", key) != null) continue;
            JsonObject n = new JsonObject();
            n.addProperty("id", String.valueOf(c.store.nextId()));
            n.addProperty("uid", u.uid());
            n.addProperty("source", key);
            n.addProperty("message", str(t, "providername", "") + " " + str(t, "mn", "") + " of Rs " + str(t, "amt", "") + " is " + str(t, "status", ""));
            n.addProperty("timestamp", str(t, "timestamp", Store.now()));
            n.addProperty("opname", str(t, "providername", ""));
            n.addProperty("read", "false");
            table.add(n);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : table) {
            if (str(n, "uid", "").equals(u.uid()) && !str(n, "cleared", "false").equals("true")) out.add(n);
        }
        out.sort((a, b) -> str(b, "timestamp", "").compareTo(str(a, "timestamp", "")));
        return out;
    }

    static Object notifications(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        JsonArray data = new JsonArray();
        int unread = 0;
        for (JsonObject n : notes(c, u)) {
            data.add(pick(n, "id", "message", "timestamp", "opname"));
            if (!str(n, "read", "false").equals("true")) unread++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("unreadcount", String.valueOf(unread));
        o.add("data", data);
        return o;
    }

    static Object readNotifications(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        for (JsonObject n : notes(c, u)) n.addProperty("read", "true");
        return AccountApi.status("SUCCESS", "Notifications read");
    }

    /** id "" clears them all, else the one notification. */
    static Object clearNotifications(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        int cleared = 0;
        for (JsonObject n : notes(c, u)) {
            if (c.p("id").isEmpty() || str(n, "id", "").equals(c.p("id"))) {
                n.addProperty("cleared", "true");
                cleared++;
            }
        }
        return cleared == 0 ? AccountApi.status("FAILED", "No notification to clear")
                : AccountApi.status("SUCCESS", cleared + " notification(s) cleared");
    }

    // ---- profile, KYC, feedback ----

    static Object feedback(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        if (c.p("title").trim().isEmpty() || c.p("message").trim().isEmpty()) {
            return AccountApi.status("FAILED", "Please choose a category and write your feedback");
        }
        JsonObject f = new JsonObject();
        String id = String.valueOf(c.store.nextId());
        f.addProperty("id", id);
        f.addProperty("uid", u.uid());
        f.addProperty("title", c.p("title").trim());
        f.addProperty("message", c.p("message").trim());
        f.addProperty("timestamp", Store.now());
        c.store.table("feedback").add(f);
        return AccountApi.status("SUCCESS", "Thank you for your feedback (ticket " + id + ")");
    }

    /** Keeps a Base64 image sent by the app; answers its path, "" when none was sent. */
    static String file(StandInServer.Call c, Store.User u, String param) {
        String data = c.p(param);
        if (data.isEmpty()) return "";
        Base64.getMimeDecoder().decode(data);
        String path = "/kyc/" + u.uid() + "-" + param + ".jpg";
        JsonObject f = find(c.store.table("kycfiles"), "path", path);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("path", path);
            c.store.table("kycfiles").add(f);
        }
        f.addProperty("data", data);
        return path;
    }

    static String checkIdentity(String aadhaar, String pan, boolean required) {
        if ((required || !aadhaar.isEmpty()) && !aadhaar.matches("\\d{12}")) return "Invalid Aadhaar number";
        if ((required || !pan.isEmpty()) && !PAN.matcher(pan).matches()) return "Invalid PAN";
        return null;
    }

    /** KYC documents: details and images are kept, the KYC goes to screening. */
    static Object updateKyc(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        String status = u.get("kycstatus");
        if (status.equals("SCREENING") || status.equals("APPROVED") || status.isEmpty()) {
            return AccountApi.status("FAILED", "Your KYC is already " + (status.isEmpty() ? "APPROVED" : status));
        }
        String bad = checkIdentity(c.p("aadhaarnumber"), c.p("pancard").toUpperCase(), true);
        if (bad == null && (c.p("fname").trim().isEmpty() || c.p("lname").trim().isEmpty())) bad = "Please enter your name";
        if (bad == null && !EMAIL.matcher(c.p("email")).matches() && !c.p("email").isEmpty()) bad = "Invalid email";
        for (String img : new String[]{"aadhaarcopyfront", "aadhaarcopyback", "pancopy", "profileimage"}) {
            if (bad == null && c.p(img).isEmpty()) bad = "Please attach all the documents";
        }
        if (bad != null) return AccountApi.status("FAILED", bad);
        String[][] fields = {{"fname", "firstname"}, {"lname", "lastname"}, {"outletname", "outletname"}, {"dob", "dob"},
                {"pincode", "pincode"}, {"Address", "address"}, {"address", "address"}, {"district", "district"}, {"state", "state"}};
        for (String[] f : fields) {
            if (!c.p(f[0]).trim().isEmpty()) u.set(f[1], c.p(f[0]).trim());
        }
        JsonObject kyc = new JsonObject();
        kyc.addProperty("aadhaarnumber", c.p("aadhaarnumber"));
        kyc.addProperty("pancard", c.p("pancard").toUpperCase());
        kyc.addProperty("gstin", c.p("gstin"));
        kyc.addProperty("aadhaarfilepath", file(c, u, "aadhaarcopyfront"));
        kyc.addProperty("aadhaarfile2path", file(c, u, "aadhaarcopyback"));
        kyc.addProperty("pancardfilepath", file(c, u, "pancopy"));
        kyc.addProperty("profilepicturepath", file(c, u, "profileimage"));
        kyc.addProperty("shoppicturepath", file(c, u, "shopimage"));
        kyc.addProperty("gstfilepath", file(c, u, "gstfile"));
        u.row.add("kyc", kyc);
        u.set("kycstatus", "SCREENING");
        u.set("kycremark", "Documents received on " + LocalDate.now() + ", under review");
        return AccountApi.status("SUCCESS", "KYC documents submitted, your KYC is under screening");
    }

    /**
     * The profile: names, email and birth date (firstname/lastname from the basic profile screen,
     * fname/lname from the Aadhaar/PAN one), and Aadhaar and PAN with their copies when sent.
     */
    static Object updateProfile(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        String first = c.p("firstname").isEmpty() ? c.p("fname") : c.p("firstname");
        String last = c.p("lastname").isEmpty() ? c.p("lname") : c.p("lastname");
        String pan = c.p("pancard").toUpperCase();
        String bad = first.trim().isEmpty() || last.trim().isEmpty() ? "Please enter your name"
                : !EMAIL.matcher(c.p("email").trim()).matches() ? "Invalid email"
                : day(c.p("dob")) == null || !c.p("dob").matches("\\d{4}-.*") ? "Invalid date of birth"
                : checkIdentity(c.p("aadhaarnumber"), pan, false);
        if (bad != null) return AccountApi.status("FAILED", bad);
        u.set("firstname", first.trim());
        u.set("lastname", last.trim());
        u.set("email", c.p("email").trim());
        u.set("dob", c.p("dob").trim());
        if (!c.p("aadhaarnumber").isEmpty()) {
            u.set("aadhaarnumber", c.p("aadhaarnumber"));
            u.set("aadhaarfilepath", file(c, u, "aadhaarcopy"));
        }
        if (!pan.isEmpty()) {
            u.set("pancard", pan);
            u.set("pancardfilepath", file(c, u, "pancopy"));
        }
        if (!c.p("gstin").isEmpty()) u.set("gstin", c.p("gstin"));
        if (!c.p("profileimage").isEmpty()) file(c, u, "profileimage");
        return AccountApi.status("SUCCESS", "Profile updated successfully");
    }
}
