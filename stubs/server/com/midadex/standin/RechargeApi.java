/*
 * Backend stand-in: the recharge and bill calls (operators, recharge, plans, DTH, bills, Jio booking).
 * The operator catalogue is the "operators" seed (each row sets what differs from the defaults
 * below); "providertypes" says which wallet each service type pays from. A recharge checks the
 * operator record's limits (and the bill, DTH box or Jio booking it pays), debits that wallet and
 * is recorded in "transactions". Number lookups read "numberseries"; plans "plans", "roffers",
 * "dthplans" and "dthconplans"; DTH subscribers "dthcustomers"; bills "bills". The plan and DTH
 * info paths are the Remote Config template's (stubs/remote-config.json).
 */
package com.midadex.standin;

import static com.midadex.standin.Store.find;
import static com.midadex.standin.Store.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

final class RechargeApi {

    static final String V5 = AccountApi.V5;
    static final String PLANS = "/ws/plansv2/";
    static final String NO_SESSION = "Session expired, please login again";

    /** Every key the app's catalogue parser reads, with the value an operator row gets unless it sets one. */
    private static final Object[][] OPERATOR = {
            {"isenabled", "true"}, {"mnlabel", "Mobile Number"}, {"mnlengthmin", 10}, {"mnlengthmax", 10},
            {"mndatatype", "NUMERIC"}, {"amtlabel", "Amount"}, {"amttype", "textbox"}, {"amtcontent", ""},
            {"minamt", 10}, {"maxamt", 10000}, {"isfixedprice", "false"}, {"price", "0"}, {"note", ""},
            {"enablefetchbill", false},
    };

    private RechargeApi() {
    }

    static void register(StandInServer s) {
        s.route(V5 + "operators", RechargeApi::operators);
        s.route(V5 + "providertypes", RechargeApi::providerTypes);
        s.route(V5 + "getoperator", RechargeApi::getOperator);
        s.route(V5 + "recharge", RechargeApi::recharge);
        s.route(PLANS + "simple", RechargeApi::simplePlans);
        s.route(PLANS + "roffer", RechargeApi::rOffers);
        s.route(PLANS + "dthplans", RechargeApi::dthPlans);
        s.route(PLANS + "dthinfo", RechargeApi::dthInfo);
        s.route(PLANS + "dthheavyrefresh", RechargeApi::dthHeavyRefresh);
        s.route(PLANS + "dthcustomerinfowithmobile", RechargeApi::dthCustomerByMobile);
        s.route("/ws/dthcon/getplans", RechargeApi::dthConnectionPlans);
        s.route("/ws/viewbill", RechargeApi::viewBill);
        s.route(V5 + "jiophonerequestotp", RechargeApi::jioRequestOtp);
        s.route(V5 + "jiophonevalidateotp", RechargeApi::jioValidateOtp);
        s.route("/jiophoneterms", c -> "<!DOCTYPE html><html><head><title>JioPhone booking</title></head><body>"
                + "<h1>JioPhone booking terms</h1><p>The booking amount is paid from your wallet; the phone is "
                + "delivered to the address given within 15 days.</p></body></html>");
    }

    // ---- the catalogue ----

    /** The whole catalogue, one object per operator with every key the app reads. */
    static Object operators(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonArray out = new JsonArray();
        for (JsonObject row : c.store.table("operators")) out.add(operator(row));
        return out;
    }

    static JsonObject operator(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(row, "id"));
        o.addProperty("providercode", str(row, "providercode"));
        o.addProperty("providername", str(row, "providername"));
        o.addProperty("providersmscode", row.has("providersmscode") ? str(row, "providersmscode") : str(row, "providercode"));
        o.addProperty("providertype", str(row, "providertype"));
        for (Object[] d : OPERATOR) put(o, row, (String) d[0], d[1]);
        for (int n = 1; n <= 10; n++) {
            put(o, row, "showfield" + n, "false");
            put(o, row, "field" + n + "label", "");
            put(o, row, "field" + n + "type", "textbox");
            put(o, row, "field" + n + "content", "");
            put(o, row, "field" + n + "datatype", "ALPHANUMERIC");
            put(o, row, "field" + n + "ismandatory", false);
        }
        return o;
    }

    /** row's own value of key (a list given as JSON text, as the app reads it), else the default. */
    private static void put(JsonObject o, JsonObject row, String key, Object def) {
        JsonElement own = row.get(key);
        if (own != null && own.isJsonArray()) {
            o.addProperty(key, own.toString());
        } else if (def instanceof Integer) {
            o.addProperty(key, own == null ? (Integer) def : own.getAsInt());
        } else if (def instanceof Boolean) {
            o.addProperty(key, own == null ? (Boolean) def : own.getAsBoolean());
        } else {
            o.addProperty(key, own == null ? (String) def : own.getAsString());
        }
    }

    /** Which wallet each service type pays from. */
    static Object providerTypes(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonArray data = new JsonArray();
        for (JsonObject row : c.store.table("providertypes")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(row, "id"));
            o.addProperty("providertype", str(row, "providertype"));
            o.addProperty("usemainwallet", str(row, "usemainwallet"));
            o.addProperty("timestamp", row.has("timestamp") ? str(row, "timestamp") : "2024-01-01T00:00:00");
            data.add(o);
        }
        JsonObject o = AccountApi.status("SUCCESS", "Provider types");
        o.add("data", data);
        return o;
    }

    /**
     * The operator of a mobile number (its series, longest match) or, with providertype=dth, of a
     * DTH customer id. An unknown number gives empty values.
     */
    static Object getOperator(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        String mn = c.p("mn").trim();
        JsonObject o = new JsonObject();
        String code = "", provider = "", state = "", opid = "";
        if (c.p("providertype").equalsIgnoreCase("dth")) {
            JsonObject cust = find(c.store.table("dthcustomers"), "id", mn);
            JsonObject op = cust == null ? null : find(c.store.table("operators"), "providercode", str(cust, "op"));
            if (op != null) {
                code = "DTH";
                provider = str(op, "providername");
                opid = str(op, "providercode");
            }
        } else {
            JsonObject series = series(c, mn);
            if (series != null) {
                code = str(series, "circle");
                provider = str(series, "provider");
                state = str(series, "state");
                opid = str(series, "opid");
            }
        }
        o.addProperty("code", code);
        o.addProperty("provider", provider);
        o.addProperty("state", state);
        o.addProperty("opid", opid);
        return o;
    }

    /** The number series row of a 10-digit mobile number (longest prefix), or null. */
    static JsonObject series(StandInServer.Call c, String mn) {
        JsonObject best = null;
        if (!mn.matches("\\d{10}")) return null;
        for (JsonObject r : c.store.table("numberseries")) {
            if (mn.startsWith(str(r, "series")) && (best == null || str(r, "series").length() > str(best, "series").length())) best = r;
        }
        return best;
    }

    // ---- the recharge (every recharge, bill, DTH connection and Jio booking) ----

    /**
     * apiToken, mn, op, amt, field1..field10, custmn, reqid (optional). Answers one object
     * {reqid, status, remark, balance, mn, field1, ec}; the balance is the paying wallet's after
     * the call. ec: 1000 success, 1010 pending, 1002 no session, 1005 invalid number, 1006 invalid
     * amount, 1007 duplicate reqid, 1011 invalid details, 1013 operator down, 1015 insufficient balance.
     */
    static Object recharge(StandInServer.Call c) {
        Store.User u = c.user();
        String mn = c.p("mn").trim();
        if (u == null) return result(c, "", "FAILED", NO_SESSION, "0", "1002");
        JsonObject op = find(c.store.table("operators"), "providercode", c.p("op"));
        String wallet = op == null ? "balance" : wallet(c, str(op, "providertype"));
        String balance = u.wallet(wallet).toPlainString();
        if (op == null) return result(c, "", "FAILED", "Invalid operator", balance, "1013");
        String name = str(op, "providername");
        if (!"true".equals(value(op, "isenabled"))) return result(c, "", "FAILED", name + " is down, please try later", balance, "1013");
        if (!c.p("reqid").isEmpty() && find(c.store.table("transactions"), "reqid", c.p("reqid")) != null) {
            return result(c, "", "FAILED", "Duplicate request id " + c.p("reqid"), balance, "1007");
        }
        String label = value(op, "mnlabel");
        if (mn.length() < num(value(op, "mnlengthmin")) || mn.length() > num(value(op, "mnlengthmax"))
                || (value(op, "mndatatype").equals("NUMERIC") && !mn.matches("\\d+"))) {
            return result(c, "", "FAILED", "Invalid " + label + " " + mn, balance, "1005");
        }
        for (int n = 1; n <= 10; n++) {
            String problem = fieldProblem(op, n, c.p("field" + n).trim());
            if (problem != null) return result(c, "", "FAILED", problem, balance, "1011");
        }
        BigDecimal amt = amount(c.p("amt"));
        String amtLabel = value(op, "amtlabel");
        if (amt == null || amt.compareTo(BigDecimal.valueOf(num(value(op, "minamt")))) < 0
                || amt.compareTo(BigDecimal.valueOf(num(value(op, "maxamt")))) > 0) {
            return result(c, "", "FAILED", "Invalid " + amtLabel + ", allowed Rs " + value(op, "minamt") + " to Rs " + value(op, "maxamt"), balance, "1006");
        }
        if (value(op, "isfixedprice").equals("true") && amt.compareTo(new BigDecimal(value(op, "price"))) != 0) {
            return result(c, "", "FAILED", name + " costs Rs " + value(op, "price"), balance, "1006");
        }
        if (op.get("amtcontent") != null && op.get("amtcontent").isJsonArray() && !listed(op.getAsJsonArray("amtcontent"), amt)) {
            return result(c, "", "FAILED", "Rs " + amt.toPlainString() + " is not an offer of " + name, balance, "1006");
        }
        // What the payment is for: a bill due, a DTH connection box, a Jio phone booking.
        JsonObject bill = null;
        if (value(op, "enablefetchbill").equals("true")) {
            bill = dueBill(c, op, mn);
            if (bill == null) return result(c, "", "FAILED", "No bill due for " + label + " " + mn, balance, "1011");
            if (!str(bill, "partpay").equals("true") && amt.compareTo(new BigDecimal(str(bill, "amount"))) != 0) {
                return result(c, "", "FAILED", "Pay the bill amount Rs " + str(bill, "amount"), balance, "1006");
            }
        }
        JsonObject box = null;
        String[] parts = c.p("field2").split("\\|", -1);
        if (str(op, "providertype").equals("DTH CONNECTION")) {
            box = find(c.store.table("dthconplans"), "package_key", c.p("field1"));
            if (box == null || !str(box, "op").equals(str(op, "providercode"))) return result(c, "", "FAILED", "Select a set top box of " + name, balance, "1011");
            if (amt.compareTo(new BigDecimal(str(box, "amount"))) != 0) return result(c, "", "FAILED", str(box, "name") + " costs Rs " + str(box, "amount"), balance, "1006");
            if (parts.length < 3 || !parts[0].matches("\\d{6}") || decode(parts[1]).isEmpty() || decode(parts[2]).isEmpty()) {
                return result(c, "", "FAILED", "Enter the PIN code, name and address for the installation", balance, "1011");
            }
        }
        if (str(op, "providertype").equals("JioPhone")) {
            if (find(c.store.table("jioverified"), "mn", mn) == null) return result(c, "", "FAILED", "Verify the OTP sent to " + mn + " first", balance, "1011");
            if (parts.length < 3 || decode(parts[0]).isEmpty() || decode(parts[1]).isEmpty() || !parts[2].matches("\\d{6}")) {
                return result(c, "", "FAILED", "Enter the name, address and PIN code for the delivery", balance, "1011");
            }
        }
        JsonObject cust = find(c.store.table("dthcustomers"), "id", mn);
        if (str(op, "providertype").equals("DTH") && (cust == null || !str(cust, "op").equals(str(op, "providercode")))) {
            return result(c, "", "FAILED", "No " + name + " subscriber with " + label + " " + mn, balance, "1005");
        }
        if (u.wallet(wallet).compareTo(amt) < 0) {
            return result(c, "", "FAILED", "Insufficient balance: Rs " + balance + " available", balance, "1015");
        }

        u.credit(wallet, amt.negate());
        String status = value(op, "responds").isEmpty() ? "SUCCESS" : value(op, "responds");
        long id = c.store.nextId();
        String reqid = c.p("reqid").isEmpty() ? "R" + id : c.p("reqid");
        String remark = status.equals("PENDING") ? "Recharge of Rs " + amt.toPlainString() + " to " + mn + " is pending with " + name
                : name + " recharge of Rs " + amt.toPlainString() + " to " + mn + " successful";
        if (bill != null) {
            bill.addProperty("paid", "true");
            remark = name + " bill " + str(bill, "billnumber") + " of Rs " + amt.toPlainString() + " paid for " + mn;
        }
        if (box != null) {
            JsonObject conn = new JsonObject();
            conn.addProperty("id", "8" + (300000000L + id));
            conn.addProperty("op", str(op, "providercode"));
            conn.addProperty("package_key", str(box, "package_key"));
            conn.addProperty("mobile", mn);
            conn.addProperty("pincode", parts[0]);
            conn.addProperty("name", decode(parts[1]));
            conn.addProperty("address", decode(parts[2]));
            c.store.table("dthconnections").add(conn);
            remark = str(box, "name") + " booked for " + decode(parts[1]) + ", customer ID " + str(conn, "id");
        }
        if (str(op, "providertype").equals("JioPhone")) {
            c.store.table("jioverified").remove(find(c.store.table("jioverified"), "mn", mn));
            remark = "JioPhone booked for " + decode(parts[0]) + ", delivery to PIN " + parts[2];
        }
        if (str(op, "providertype").equals("DTH")) {
            cust.addProperty("balance", new BigDecimal(str(cust, "balance")).add(amt).setScale(2, RoundingMode.HALF_UP).toPlainString());
            cust.addProperty("status", "Active");
            remark = name + " recharge of Rs " + amt.toPlainString() + " for " + str(cust, "name") + " (" + mn + ") successful";
        }
        BigDecimal cashback = BigDecimal.ZERO;
        if (!value(op, "cashbackpercent").isEmpty()) {
            cashback = amt.multiply(new BigDecimal(value(op, "cashbackpercent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            u.credit(wallet, cashback);
            remark += ", cashback Rs " + cashback.toPlainString() + " credited";
        }
        JsonObject t = new JsonObject();
        t.addProperty("uid", u.uid());
        t.addProperty("reqid", reqid);
        t.addProperty("tranid", "T" + id);
        t.addProperty("optranid", status.equals("SUCCESS") ? "OP" + (7000000 + id) : "");
        t.addProperty("providercode", str(op, "providercode"));
        t.addProperty("providername", name);
        t.addProperty("providertype", str(op, "providertype"));
        t.addProperty("mn", mn);
        t.addProperty("amt", amt.toPlainString());
        t.addProperty("deduction", amt.subtract(cashback).toPlainString());
        t.addProperty("balance", u.wallet(wallet).toPlainString());
        t.addProperty("wallet", wallet.equals("balance") ? "main" : "dmr");
        t.addProperty("status", status);
        t.addProperty("timestamp", Store.now());
        t.addProperty("isrefundrequest", "false");
        t.addProperty("isrefundprocessed", "0");
        t.addProperty("summary", remark);
        for (int n = 1; n <= 10; n++) t.addProperty("field" + n, c.p("field" + n));
        c.store.table("transactions").add(t);
        return result(c, reqid, status, remark, u.wallet(wallet).toPlainString(), status.equals("SUCCESS") ? "1000" : "1010");
    }

    static JsonObject result(StandInServer.Call c, String reqid, String status, String remark, String balance, String ec) {
        JsonObject o = new JsonObject();
        o.addProperty("reqid", reqid);
        o.addProperty("status", status);
        o.addProperty("remark", remark);
        o.addProperty("balance", balance);
        o.addProperty("mn", c.p("mn"));
        o.addProperty("field1", c.p("field1"));
        o.addProperty("ec", ec);
        return o;
    }

    /** Why extra field n's value is refused by the operator record (shown, mandatory, list, type), or null. */
    static String fieldProblem(JsonObject op, int n, String v) {
        if (!value(op, "showfield" + n).equals("true")) return null;
        String label = value(op, "field" + n + "label");
        if (v.isEmpty() || v.equals("0")) {
            return value(op, "field" + n + "ismandatory").equals("true") ? "Enter " + label : null;
        }
        JsonElement list = op.get("field" + n + "content");
        if (value(op, "field" + n + "type").equals("dropdown") && list != null && list.isJsonArray() && !listed(list.getAsJsonArray(), v)) {
            return "Invalid " + label + " " + v;
        }
        if (value(op, "field" + n + "datatype").equals("NUMERIC") && !v.matches("\\d+")) return "Invalid " + label + " " + v;
        return null;
    }

    static boolean listed(JsonArray options, Object value) {
        for (JsonElement e : options) {
            String v = str(e.getAsJsonObject(), "value");
            if (value instanceof BigDecimal ? new BigDecimal(v).compareTo((BigDecimal) value) == 0 : v.equals(value)) return true;
        }
        return false;
    }

    /** "balance" or "dmrbalance": the wallet the service type pays from. */
    static String wallet(StandInServer.Call c, String providerType) {
        JsonObject t = find(c.store.table("providertypes"), "providertype", providerType);
        return t == null || str(t, "usemainwallet").equals("true") ? "balance" : "dmrbalance";
    }

    // ---- bills ----

    /** The unpaid bill of the operator for the number (and its field1, where the bill has one). */
    static JsonObject dueBill(StandInServer.Call c, JsonObject op, String number) {
        for (JsonObject b : c.store.table("bills")) {
            if (str(b, "op").equals(str(op, "providercode")) && str(b, "number").equalsIgnoreCase(number)
                    && !str(b, "paid").equals("true") && (str(b, "field1").isEmpty() || str(b, "field1").equals(c.p("field1").trim()))) {
                return b;
            }
        }
        return null;
    }

    /** apiToken, mn, op, field1..: {success, data:[bill]}; success "false" with the reason when none is due. */
    static Object viewBill(StandInServer.Call c) {
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        JsonObject op = find(c.store.table("operators"), "providercode", c.p("op"));
        String reason = null;
        JsonObject bill = null;
        if (c.user() == null) {
            reason = NO_SESSION;
        } else if (op == null || !value(op, "enablefetchbill").equals("true")) {
            reason = "Bill fetch is not available for this operator";
        } else {
            bill = dueBill(c, op, c.p("mn").trim());
            if (bill == null) reason = "No bill due for " + value(op, "mnlabel") + " " + c.p("mn").trim();
        }
        JsonObject b = new JsonObject();
        b.addProperty("dueDate", bill == null ? "" : str(bill, "duedate"));
        b.addProperty("billAmount", bill == null ? "0" : str(bill, "amount"));
        b.addProperty("statusMessage", reason == null ? "Bill fetched" : reason);
        b.addProperty("acceptPayment", String.valueOf(bill != null));
        b.addProperty("acceptPartPay", bill == null ? "false" : str(bill, "partpay"));
        b.addProperty("maxBillAmount", bill == null ? "0" : str(bill, "amount"));
        b.addProperty("customername", bill == null ? "" : str(bill, "customername"));
        b.addProperty("billnumber", bill == null ? "" : str(bill, "billnumber"));
        b.addProperty("billdate", bill == null ? "" : str(bill, "billdate"));
        b.addProperty("billperiod", bill == null ? "" : str(bill, "billperiod"));
        JsonArray info = new JsonArray();
        if (bill != null && !str(bill, "units").isEmpty()) info.add(nameValue("Units consumed", str(bill, "units")));
        b.add("AddInfo", info);
        data.add(b);
        o.addProperty("success", String.valueOf(bill != null));
        o.add("data", data);
        return o;
    }

    // ---- plans (the Remote Config template's paths) ----

    /** circle, operator (the plan name of the operator): {status:"1", records:{TYPE:[{rs,desc,validity,last_update}]}}. */
    static Object simplePlans(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject records = new JsonObject();
        for (JsonObject p : c.store.table("plans")) {
            if (!str(p, "operator").equalsIgnoreCase(c.p("operator"))) continue;
            if (!str(p, "circle").equals("*") && !str(p, "circle").equalsIgnoreCase(c.p("circle"))) continue;
            if (!records.has(str(p, "type"))) records.add(str(p, "type"), new JsonArray());
            JsonObject r = new JsonObject();
            r.addProperty("rs", str(p, "rs"));
            r.addProperty("desc", str(p, "desc"));
            r.addProperty("validity", str(p, "validity"));
            r.addProperty("last_update", "2024-04-01");
            records.getAsJsonArray(str(p, "type")).add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", records.size() > 0 ? "1" : "0");
        o.add("records", records);
        return o;
    }

    /** tel, operator (the R-offer name): the offers of that operator, for a number of its series. */
    static Object rOffers(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        String tel = c.p("tel").trim();
        JsonObject series = series(c, tel);
        JsonArray records = new JsonArray();
        if (series != null && str(series, "provider").equalsIgnoreCase(c.p("operator"))) {
            for (JsonObject r : c.store.table("roffers")) {
                if (!str(r, "operator").equalsIgnoreCase(c.p("operator"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("rs", str(r, "rs"));
                o.addProperty("desc", str(r, "desc"));
                records.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("tel", tel);
        o.addProperty("operator", c.p("operator"));
        o.addProperty("status", records.size() > 0 ? "1" : "0");
        o.add("records", records);
        return o;
    }

    /** operator (the DTH plan name): {status:"1", records:{Plan:[...], "Add-On Pack":[...]}}. */
    static Object dthPlans(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject records = new JsonObject();
        for (JsonObject p : c.store.table("dthplans")) {
            if (!str(p, "operator").equalsIgnoreCase(c.p("operator"))) continue;
            if (!records.has(str(p, "type"))) records.add(str(p, "type"), new JsonArray());
            JsonObject r = new JsonObject();
            r.add("rs", p.get("rs"));
            r.addProperty("desc", str(p, "desc"));
            r.addProperty("plan_name", str(p, "plan_name"));
            r.addProperty("last_update", "2024-04-01");
            records.getAsJsonArray(str(p, "type")).add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", records.size() > 0 ? "1" : "0");
        o.add("records", records);
        return o;
    }

    /** The DTH customer of id tel whose operator's info code is operator, or null. */
    static JsonObject dthCustomer(StandInServer.Call c) {
        JsonObject cust = find(c.store.table("dthcustomers"), "id", c.p("tel").trim());
        return cust != null && str(cust, "custinfo").equalsIgnoreCase(c.p("operator")) ? cust : null;
    }

    /** tel (customer id), operator (info code): the subscriber's plan, balance and next recharge date. */
    static Object dthInfo(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject cust = dthCustomer(c);
        JsonObject o = new JsonObject();
        o.addProperty("tel", c.p("tel"));
        o.addProperty("operator", c.p("operator"));
        o.addProperty("status", cust == null ? "0" : "1");
        JsonArray records = new JsonArray();
        if (cust != null) {
            BigDecimal balance = new BigDecimal(str(cust, "balance")), monthly = new BigDecimal(str(cust, "monthly"));
            long days = balance.multiply(BigDecimal.valueOf(30)).divide(monthly, 0, RoundingMode.DOWN).longValue();
            JsonObject r = new JsonObject();
            r.addProperty("MonthlyRecharge", str(cust, "monthly"));
            r.addProperty("Balance", str(cust, "balance"));
            r.addProperty("customerName", str(cust, "name"));
            r.addProperty("status", str(cust, "status"));
            r.addProperty("NextRechargeDate", LocalDate.now().plusDays(days).toString());
            r.addProperty("planname", str(cust, "planname"));
            records.add(r);
        }
        o.add("records", records);
        return o;
    }

    /** tel (customer id), operator (info code): sends the box a refresh of its channels. */
    static Object dthHeavyRefresh(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject cust = dthCustomer(c);
        JsonObject o = new JsonObject();
        o.addProperty("tel", c.p("tel"));
        o.addProperty("operator", c.p("operator"));
        o.addProperty("status", cust == null ? "0" : "1");
        if (cust != null) {
            int count = num(str(cust, "refreshes")) + 1;
            cust.addProperty("refreshes", String.valueOf(count));
            JsonObject r = new JsonObject();
            r.addProperty("desc", "Heavy refresh sent to " + str(cust, "id") + " (" + str(cust, "name")
                    + "); keep the set top box on for 30 minutes");
            o.add("records", r);
        }
        return o;
    }

    /** tel (the registered mobile), operator (operator code): the customer ids registered to it. */
    static Object dthCustomerByMobile(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject o = new JsonObject();
        o.addProperty("tel", c.p("tel"));
        o.addProperty("operator", c.p("operator"));
        JsonArray records = new JsonArray();
        for (JsonObject cust : c.store.table("dthcustomers")) {
            if (!str(cust, "mobile").equals(c.p("tel").trim()) || !str(cust, "op").equals(c.p("operator"))) continue;
            JsonObject r = new JsonObject();
            r.addProperty("Custmerid", str(cust, "id"));
            r.addProperty("customerName", str(cust, "name"));
            records.add(r);
        }
        if (records.size() > 0) o.add("records", records);
        return o;
    }

    /** op: the set top boxes of a DTH connection operator. */
    static Object dthConnectionPlans(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject op = find(c.store.table("operators"), "providercode", c.p("op"));
        JsonObject o = new JsonObject();
        o.addProperty("name", op == null ? "" : str(op, "providername"));
        o.addProperty("description_api", "New DTH connection with installation");
        o.addProperty("code", c.p("op"));
        o.addProperty("type", "DTH CONNECTION");
        JsonArray subs = new JsonArray();
        for (JsonObject p : c.store.table("dthconplans")) {
            if (!str(p, "op").equals(c.p("op"))) continue;
            subs.add(pick(p, "name", "sub_product", "description", "package_key", "parent_name", "amount"));
        }
        o.add("sub_services", subs);
        return o;
    }

    // ---- Jio phone booking ----

    static Object jioRequestOtp(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        String mn = c.p("mn").trim();
        if (!mn.matches("[6-9]\\d{9}")) return AccountApi.status("FAILED", "Enter a valid 10 digit mobile number");
        c.store.newOtp("jio:" + mn);
        return AccountApi.status("SUCCESS", "OTP sent to " + mn);
    }

    static Object jioValidateOtp(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        String mn = c.p("mn").trim();
        if (!c.store.useOtp("jio:" + mn, c.p("otp").trim())) return AccountApi.status("FAILED", "Invalid OTP");
        JsonObject v = new JsonObject();
        v.addProperty("mn", mn);
        v.addProperty("uid", c.user().uid());
        c.store.table("jioverified").add(v);
        return AccountApi.status("SUCCESS", "Mobile number " + mn + " verified");
    }

    // ---- helpers ----

    /** An operator's value of key, the catalogue default where its row has none. */
    static String value(JsonObject op, String key) {
        if (op.has(key)) return str(op, key);
        for (Object[] d : OPERATOR) {
            if (d[0].equals(key)) return String.valueOf(d[1]);
        }
        if (key.startsWith("showfield")) return "false";
        if (key.endsWith("type") && key.startsWith("field")) return "textbox";
        if (key.endsWith("ismandatory")) return "false";
        return "";
    }

    static JsonObject nameValue(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return s.trim();
        }
    }

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
