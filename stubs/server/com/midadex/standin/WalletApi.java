/*
 * Backend stand-in: the wallet, fund request and downline calls. Payment modes, company bank
 * accounts and packages come from the seed (paymentmodes, companybanks, packages); fund requests
 * live in "fundrequests", every move of money between two users in "fundtransfers", and the
 * downline's recharges are read from "transactions". Dates (dt1/dt2) are yyyy-MM-dd.
 */
package com.midadex.standin;

import static com.midadex.standin.Store.find;
import static com.midadex.standin.Store.newestFirst;
import static com.midadex.standin.Store.pick;
import static com.midadex.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class WalletApi {

    static final String V5 = AccountApi.V5;
    static final String NO_SESSION = "Session expired, please login again";

    private WalletApi() {
    }

    static void register(StandInServer s) {
        s.route(V5 + "paymentmodes", c -> signedIn(c) ? rows(c.store.table("paymentmodes"), "id", "paymentmode") : noSession());
        s.route(V5 + "banks", c -> signedIn(c) ? rows(c.store.table("companybanks"), "id", "bankname", "accountname",
                "accountnumber", "branchname", "ifsc", "wallettype", "ismain", "isdmr") : noSession());
        s.route(V5 + "packages", c -> signedIn(c) ? rows(c.store.table("packages"), "id", "name") : noSession());
        s.route(V5 + "paymentrequest", WalletApi::paymentRequest);
        s.route(V5 + "mypaymentrequests", WalletApi::myPaymentRequests);
        s.route(V5 + "paymentrequestdelete", WalletApi::deletePaymentRequest);
        s.route(V5 + "paymentrequests", WalletApi::downlinePaymentRequests);
        s.route(V5 + "updatepaymentrequeststatus", WalletApi::updatePaymentRequestStatus);
        s.route(V5 + "addbalance", c -> transfer(c, false));
        s.route(V5 + "reversebalance", c -> transfer(c, true));
        s.route(V5 + "addbalanceqrcode", WalletApi::walletToWallet);
        s.route(V5 + "getnamebyusername", WalletApi::nameByUsername);
        s.route(V5 + "users", WalletApi::users);
        s.route(V5 + "searchuser", WalletApi::searchUser);
        s.route(V5 + "createuser", WalletApi::createUser);
        s.route(V5 + "getdownlineusers", WalletApi::downlineUsers);
        s.route(V5 + "getdownlinetransactions", WalletApi::downlineTransactions);
        s.route(V5 + "fundtransferstatement", c -> statement(c, "main", true));
        s.route(V5 + "fundtransferstatementdmr", c -> statement(c, "dmr", true));
        s.route(V5 + "fundreceivedstatement", c -> statement(c, "main", false));
        s.route(V5 + "fundreceivedstatementdmr", c -> statement(c, "dmr", false));
    }

    // ---- fund requests (a user asks its parent for balance) ----

    /** amt, paymentmodeid, bankid (may be empty), type main|dmr, paymentinfo, slip (Base64 image, optional). */
    static Object paymentRequest(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        BigDecimal amt = RechargeApi.amount(c.p("amt"));
        if (amt == null) return fail("Enter a valid amount");
        JsonObject mode = find(c.store.table("paymentmodes"), "id", c.p("paymentmodeid"));
        if (mode == null) return fail("Select a valid payment mode");
        String type = c.p("type");
        if (!type.equals("main") && !type.equals("dmr")) return fail("Select the wallet: main or dmr");
        JsonObject bank = null;
        if (!c.p("bankid").isEmpty()) {
            bank = find(c.store.table("companybanks"), "id", c.p("bankid"));
            if (bank == null || !str(bank, type.equals("main") ? "ismain" : "isdmr").equals("true")) {
                return fail("Select a valid bank");
            }
        }
        if (c.p("paymentinfo").trim().isEmpty()) return fail("Enter the payment reference");
        JsonObject r = new JsonObject();
        r.addProperty("prid", String.valueOf(c.store.nextId()));
        r.addProperty("uid", u.uid());
        r.addProperty("parent", u.get("parent"));
        r.addProperty("amt", amt.toPlainString());
        r.addProperty("paymentmodeid", str(mode, "id"));
        r.addProperty("paymentmode", str(mode, "paymentmode"));
        r.addProperty("bankid", bank == null ? "" : str(bank, "id"));
        r.addProperty("bank", bank == null ? "" : str(bank, "bankname"));
        r.addProperty("accountnumber", bank == null ? "" : str(bank, "accountnumber"));
        r.addProperty("type", type);
        r.addProperty("paymentinfo", c.p("paymentinfo").trim());
        r.addProperty("slip", c.p("slip").isEmpty() ? "" : "slip-" + str(r, "prid") + ".jpg");
        r.addProperty("timestamp", Store.now());
        r.addProperty("status", "Pending");
        c.store.table("fundrequests").add(r);
        return AccountApi.status("SUCCESS", "Payment request of ₹" + amt.toPlainString() + " submitted, request id " + str(r, "prid"));
    }

    static Object myPaymentRequests(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        JsonArray out = new JsonArray();
        for (JsonObject r : newestFirst(c.store.table("fundrequests"), r -> str(r, "uid").equals(u.uid()))) {
            out.add(pick(r, "prid", "amt", "paymentmode", "paymentmodeid", "paymentinfo", "timestamp", "type", "status"));
        }
        return out;
    }

    /** prid: the caller's own request, while it is still pending. */
    static Object deletePaymentRequest(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        JsonObject r = find(c.store.table("fundrequests"), "prid", c.p("prid"));
        if (r == null || !str(r, "uid").equals(u.uid())) return fail("Payment request not found");
        if (!str(r, "status").equals("Pending")) return fail("Only a pending request can be deleted");
        c.store.table("fundrequests").remove(r);
        return AccountApi.status("SUCCESS", "Payment request " + c.p("prid") + " deleted");
    }

    /** The pending requests the caller's downline sent to it. */
    static Object downlinePaymentRequests(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        JsonArray out = new JsonArray();
        for (JsonObject r : newestFirst(c.store.table("fundrequests"),
                r -> str(r, "parent").equals(u.uid()) && str(r, "status").equals("Pending"))) {
            JsonObject o = pick(r, "prid", "paymentmode", "paymentmodeid", "timestamp", "type", "amt", "bankid", "bank", "accountnumber");
            Store.User from = c.store.user(str(r, "uid"));
            o.addProperty("username", str(r, "uid"));
            o.addProperty("name", from == null ? "" : name(from));
            out.add(o);
        }
        return out;
    }

    /** prid + status 1 (accepted: the balance went out through addbalance) or 2 (rejected). */
    static Object updatePaymentRequestStatus(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        if (!allowed(u, "allowupdatepaymentrequests")) return fail("You are not allowed to update payment requests");
        JsonObject r = find(c.store.table("fundrequests"), "prid", c.p("prid"));
        if (r == null || !str(r, "parent").equals(u.uid())) return fail("Payment request not found");
        if (!str(r, "status").equals("Pending")) return fail("Payment request " + c.p("prid") + " is already " + str(r, "status"));
        String status = c.p("status");
        if (status.equals("1")) {
            r.addProperty("status", "Accepted");
        } else if (status.equals("2")) {
            r.addProperty("status", "Rejected");
        } else {
            return fail("Invalid status");
        }
        r.addProperty("updated", Store.now());
        return AccountApi.status("SUCCESS", "Payment request " + c.p("prid") + " " + str(r, "status").toLowerCase(Locale.ROOT));
    }

    // ---- moving balance ----

    /**
     * addbalance (reverse=false): the caller's wallet of the type pays its downline user uid;
     * reversebalance: the downline user's wallet goes back to the caller. uid, amt, paymentmodeid,
     * paymentinfo, type main|dmr.
     */
    static Object transfer(StandInServer.Call c, boolean reverse) {
        Store.User u = c.user();
        if (u == null) return noSession();
        String flag = reverse ? "allowreversebalance" : "allowaddbalance";
        if (!allowed(u, flag)) return fail("You are not allowed to do this");
        Store.User to = c.store.user(c.p("uid"));
        if (to == null) return fail("User " + c.p("uid") + " not found");
        if (!to.get("parent").equals(u.uid())) return fail("User " + c.p("uid") + " is not in your downline");
        BigDecimal amt = RechargeApi.amount(c.p("amt"));
        if (amt == null) return fail("Enter a valid amount");
        String type = c.p("type").isEmpty() ? "main" : c.p("type");
        if (!type.equals("main") && !type.equals("dmr")) return fail("Invalid wallet type");
        JsonObject mode = find(c.store.table("paymentmodes"), "id", c.p("paymentmodeid"));
        if (mode == null) return fail("Select a valid payment mode");
        String wallet = type.equals("main") ? "balance" : "dmrbalance";
        Store.User payer = reverse ? to : u, payee = reverse ? u : to;
        if (payer.wallet(wallet).compareTo(amt) < 0) {
            return fail(reverse ? "User " + to.uid() + " has insufficient balance" : "Insufficient balance");
        }
        payer.credit(wallet, amt.negate());
        payee.credit(wallet, amt);
        JsonObject t = record(c, u, to, type, reverse ? "reverse" : "credit", amt, str(mode, "paymentmode"), c.p("paymentinfo"));
        return AccountApi.status("SUCCESS", "₹" + amt.toPlainString() + (reverse ? " taken back from " : " credited to ")
                + to.uid() + ", transaction id " + str(t, "tranid"));
    }

    /** Scan & pay: the caller's main wallet pays user uid. uid, amt, paymentinfo. */
    static Object walletToWallet(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        Store.User to = c.store.user(c.p("uid"));
        if (to == null) return fail("User " + c.p("uid") + " not found");
        if (to.uid().equals(u.uid())) return fail("You can't pay yourself");
        BigDecimal amt = RechargeApi.amount(c.p("amt"));
        if (amt == null) return fail("Enter a valid amount");
        if (u.wallet("balance").compareTo(amt) < 0) return fail("Insufficient balance");
        u.credit("balance", amt.negate());
        to.credit("balance", amt);
        JsonObject t = record(c, u, to, "main", "credit", amt, "Wallet", c.p("paymentinfo"));
        return AccountApi.status("SUCCESS", "₹" + amt.toPlainString() + " paid to " + name(to) + ", transaction id " + str(t, "tranid"));
    }

    static JsonObject record(StandInServer.Call c, Store.User by, Store.User to, String type, String kind, BigDecimal amt,
                             String mode, String info) {
        String wallet = type.equals("main") ? "balance" : "dmrbalance";
        JsonObject t = new JsonObject();
        t.addProperty("tranid", "FT" + c.store.nextId());
        t.addProperty("timestamp", Store.now());
        t.addProperty("by", by.uid());
        t.addProperty("to", to.uid());
        t.addProperty("type", type);
        t.addProperty("kind", kind);
        t.addProperty("amt", amt.toPlainString());
        t.addProperty("paymentmode", mode);
        t.addProperty("paymentinfo", info);
        t.addProperty("bybalance", by.wallet(wallet).toPlainString());
        t.addProperty("tobalance", to.wallet(wallet).toPlainString());
        c.store.table("fundtransfers").add(t);
        return t;
    }

    /**
     * The caller's statement of one wallet, newest first: transfer (the moves it made) or received
     * (the moves made to it). dt1, dt2 (yyyy-MM-dd, inclusive), offset, rows.
     */
    static Object statement(StandInServer.Call c, String type, boolean transfer) {
        Store.User u = c.user();
        if (u == null) return noSession();
        String[] range = range(c);
        if (range == null) return new JsonArray();
        List<JsonObject> mine = newestFirst(c.store.table("fundtransfers"), t -> str(t, "type").equals(type)
                && str(t, transfer ? "by" : "to").equals(u.uid()) && inRange(str(t, "timestamp"), range));
        JsonArray out = new JsonArray();
        for (JsonObject t : page(c, mine)) {
            // The side that lost money sees a debit, the other a credit.
            boolean callerPaid = transfer == str(t, "kind").equals("credit");
            Store.User other = c.store.user(str(t, transfer ? "to" : "by"));
            JsonObject o = new JsonObject();
            o.addProperty("CREDIT", callerPaid ? "0" : str(t, "amt"));
            o.addProperty("DEBIT", callerPaid ? str(t, "amt") : "0");
            o.addProperty("UserId", str(t, transfer ? "to" : "by"));
            o.addProperty("Balance", str(t, transfer ? "bybalance" : "tobalance"));
            o.addProperty("paymentinfo", str(t, "paymentinfo"));
            o.addProperty("tranid", str(t, "tranid"));
            o.addProperty("timestamp", str(t, "timestamp"));
            o.addProperty("PaymentMode", str(t, "paymentmode"));
            if (transfer) {
                o.addProperty("UserName", str(t, "to"));
                o.addProperty("FirstName", other == null ? "" : other.get("firstname"));
            } else {
                o.addProperty("paymentby", other == null ? str(t, "by") : name(other) + " (" + other.uid() + ")");
            }
            out.add(o);
        }
        return out;
    }

    // ---- the downline ----

    /** The caller's downline of one role (at any depth), or without a role its direct downline. */
    static Object users(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        String role = c.p("role");
        JsonArray out = new JsonArray();
        for (Store.User d : downline(c.store, u, !role.isEmpty())) {
            if (role.isEmpty() || d.get("role").equals(role)) out.add(userRow(d));
        }
        return out;
    }

    /** input: part of a downline user's id or name. */
    static Object searchUser(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        String q = c.p("input").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (Store.User d : downline(c.store, u, true)) {
            if (!q.isEmpty() && (d.uid().contains(q) || name(d).toLowerCase(Locale.ROOT).contains(q))) out.add(userRow(d));
        }
        return out;
    }

    static JsonObject userRow(Store.User d) {
        JsonObject o = new JsonObject();
        o.addProperty("username", d.uid());
        o.addProperty("name", name(d));
        o.addProperty("balance", d.wallet("balance").toPlainString());
        o.addProperty("dmrbalance", d.wallet("dmrbalance").toPlainString());
        o.addProperty("userid", d.uid());
        o.addProperty("outletname", d.get("outletname"));
        o.addProperty("createdby", d.get("parent"));
        o.addProperty("balanced", d.wallet("balance").toPlainString());
        o.addProperty("dmrbalanced", d.wallet("dmrbalance").toPlainString());
        return o;
    }

    /** role, packageid, mobile, name, email, address, pin, district, aadhaarnumber, pancard (may be empty). */
    static Object createUser(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        String role = c.p("role");
        String allow = "allowcreate" + role.toLowerCase(Locale.ROOT);
        if (role.isEmpty() || !u.get(allow).equals("true")) return fail("You can't create a user of role " + role);
        if (find(c.store.table("packages"), "id", c.p("packageid")) == null) return fail("Select a valid package");
        String mobile = c.p("mobile").trim();
        if (!mobile.matches("[6-9]\\d{9}")) return fail("Enter a valid 10 digit mobile number");
        if (c.store.user(mobile) != null) return fail("Mobile number " + mobile + " is already registered");
        if (c.p("name").trim().isEmpty()) return fail("Enter the name");
        if (!c.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Enter a valid email");
        if (!c.p("aadhaarnumber").matches("\\d{12}")) return fail("Enter a valid Aadhaar number");
        String[] names = c.p("name").trim().split("\\s+", 2);
        JsonObject row = new JsonObject();
        row.addProperty("uid", mobile);
        row.addProperty("password", "pw" + c.store.nextId());
        row.addProperty("role", role);
        row.addProperty("parent", u.uid());
        row.addProperty("package", c.p("packageid"));
        row.addProperty("firstname", names[0]);
        row.addProperty("lastname", names.length > 1 ? names[1] : "");
        row.addProperty("outletname", "");
        row.addProperty("email", c.p("email"));
        row.addProperty("address", c.p("address"));
        row.addProperty("pincode", c.p("pin"));
        row.addProperty("district", c.p("district"));
        row.addProperty("aadhaarnumber", c.p("aadhaarnumber"));
        row.addProperty("pancard", c.p("pancard").toUpperCase(Locale.ROOT));
        row.addProperty("balance", "0.00");
        row.addProperty("dmrbalance", "0.00");
        row.addProperty("created", Store.now());
        c.store.table("users").add(row);
        return AccountApi.status("SUCCESS", "User " + mobile + " created, login details sent by SMS");
    }

    /** Everyone below the caller, at any depth. */
    static Object downlineUsers(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        JsonArray out = new JsonArray();
        for (Store.User d : downline(c.store, u, true)) {
            JsonObject o = new JsonObject();
            o.addProperty("username", d.uid());
            o.addProperty("name", name(d));
            out.add(o);
        }
        return out;
    }

    /** The recharges of one downline user (username), or of all ("0"); dt1, dt2, offset, rows. */
    static Object downlineTransactions(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return noSession();
        String[] range = range(c);
        if (range == null) return new JsonArray();
        List<String> ids = new ArrayList<>();
        for (Store.User d : downline(c.store, u, true)) {
            if (c.p("username").equals("0") || c.p("username").equals(d.uid())) ids.add(d.uid());
        }
        List<JsonObject> found = newestFirst(c.store.table("transactions"),
                t -> ids.contains(str(t, "uid")) && inRange(str(t, "timestamp"), range));
        JsonArray out = new JsonArray();
        for (JsonObject t : page(c, found)) {
            Store.User d = c.store.user(str(t, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("username", str(t, "uid"));
            o.addProperty("uname", d == null ? "" : name(d));
            o.addProperty("amountcharged", t.has("deduction") ? str(t, "deduction") : str(t, "amt"));
            for (String k : new String[]{"mn", "amt", "status", "providername", "providertype", "optranid", "timestamp", "reqid", "tranid"}) {
                o.addProperty(k, str(t, k));
            }
            out.add(o);
        }
        return out;
    }

    static Object nameByUsername(StandInServer.Call c) {
        if (c.user() == null) return noSession();
        Store.User d = c.store.user(c.p("uid"));
        if (d == null) return fail("No user with id " + c.p("uid"));
        JsonObject data = new JsonObject();
        data.addProperty("username", d.uid());
        data.addProperty("firstname", d.get("firstname"));
        data.addProperty("lastname", d.get("lastname"));
        data.addProperty("outletname", d.get("outletname"));
        JsonObject o = AccountApi.status("SUCCESS", "User found");
        o.add("data", data);
        return o;
    }

    // ---- helpers ----

    static List<Store.User> downline(Store store, Store.User top, boolean deep) {
        List<Store.User> out = new ArrayList<>();
        for (JsonObject row : new ArrayList<>(store.table("users"))) {
            Store.User d = store.user(str(row, "uid"));
            if (d != null && d.get("parent").equals(top.uid())) {
                out.add(d);
                if (deep) out.addAll(downline(store, d, true));
            }
        }
        return out;
    }

    static String[] range(StandInServer.Call c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setLenient(false);
        try {
            return new String[]{f.format(f.parse(c.p("dt1"))), f.format(f.parse(c.p("dt2")))};
        } catch (ParseException e) {
            return null;
        }
    }

    static boolean inRange(String timestamp, String[] range) {
        String day = timestamp.length() >= 10 ? timestamp.substring(0, 10) : timestamp;
        return day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
    }

    static List<JsonObject> page(StandInServer.Call c, List<JsonObject> all) {
        int offset = num(c.p("offset"), 0), rows = num(c.p("rows"), 50);
        return all.subList(Math.min(offset, all.size()), Math.min(offset + rows, all.size()));
    }

    static JsonArray rows(List<JsonObject> table, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject r : table) out.add(pick(r, keys));
        return out;
    }

    static String name(Store.User u) {
        return (u.get("firstname") + " " + u.get("lastname")).trim();
    }

    static int num(String s, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A login flag (allowaddbalance...): "true" unless the user's row says otherwise, as the login answers it. */
    static boolean allowed(Store.User u, String flag) {
        return !u.row.has(flag) || u.get(flag).equals("true");
    }

    static boolean signedIn(StandInServer.Call c) {
        return c.user() != null;
    }

    static JsonObject fail(String message) {
        return AccountApi.status("FAILED", message);
    }

    static JsonObject noSession() {
        return fail(NO_SESSION);
    }
}
