/*
 * Backend stand-in: the Eko, SPaisa and Clare money-transfer calls and the settlements (the Eko
 * agent KYC calls are PaymentsApi's, shared with AEPS).
 * Customers, beneficiaries, transfers and settlement accounts live in the store's tables
 * (seed files eko_*, sp_*, dmt_*, settlement_*, bank_accounts, dmr_banks; the providers' limits are
 * dmr_settings, which AccountApi's getsettings sends); transfers debit the
 * user's DMR wallet, the Eko and SPaisa account checks its main wallet, settlements its unsettled
 * amounts.
 */
package com.midadex.standin;

import static com.midadex.standin.Store.find;
import static com.midadex.standin.Store.newestFirst;
import static com.midadex.standin.Store.pick;
import static com.midadex.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Answers the money-transfer and settlement routes from the store's tables rather than from a live
 * provider. An account check passes only for an account listed in bank_accounts. An Eko or SPaisa
 * transfer fails at the bank only when the dmr_banks row for its IFSC's first four letters is
 * marked down. Customer OTPs, refund OTPs and SPaisa one-time codes all come from the store's own
 * newOtp and useOtp.
 */
final class EkoSpClareApi {

    static final String V5 = AccountApi.V5, EKO = "/ws/ekodmr/", SP = "/ws/dmrSPaisa/", DMT = "/ws/dmt/";
    static final BigDecimal EKO_MONTHLY_LIMIT = new BigDecimal("25000"), EKO_VERIFY_FEE = new BigDecimal("3"),
            SP_VALIDATE_FEE = new BigDecimal("5");

    private EkoSpClareApi() {
    }

    static void register(StandInServer s) {
        s.route(EKO + "GetCustomers", EkoSpClareApi::ekoGetCustomer);
        s.route(EKO + "CreateCustomer", EkoSpClareApi::ekoCreateCustomer);
        s.route(EKO + "Verification", EkoSpClareApi::ekoVerifyCustomer);
        s.route(EKO + "GetBankList", EkoSpClareApi::ekoBankList);
        s.route(EKO + "GetBank", EkoSpClareApi::ekoBank);
        s.route(EKO + "AddReceipent", EkoSpClareApi::ekoAddRecipient);
        s.route(EKO + "GetAllReceipents", EkoSpClareApi::ekoRecipients);
        s.route(EKO + "DeleteReceipent", EkoSpClareApi::ekoDeleteRecipient);
        s.route(V5 + "rechargeeko", EkoSpClareApi::ekoSendMoney);
        s.route(EKO + "gethistory", EkoSpClareApi::ekoHistory);
        s.route(EKO + "ResendRefundOtp", EkoSpClareApi::ekoResendRefundOtp);
        s.route(EKO + "Refund", EkoSpClareApi::ekoRefund);
        // The Eko account check goes through the recharge call as operator 166; other operators
        // keep the route registered before this one.
        StandInServer.Route recharge = s.routeOf(V5 + "recharge");
        s.route(V5 + "recharge", c -> c.p("op").equals("166") ? ekoVerifyAccount(c)
                : recharge != null ? recharge.answer(c) : AccountApi.status("FAILED", "Unknown operator"));

        s.route(SP + "getbanks", c -> banks(c, "sp"));
        s.route(SP + "getBeneficiaries", EkoSpClareApi::spBeneficiaries);
        s.route(SP + "registerCustomer", EkoSpClareApi::spRegister);
        s.route(SP + "addBeneficiary", EkoSpClareApi::spAddBeneficiary);
        s.route(SP + "deleteBeneficiary", EkoSpClareApi::spDeleteBeneficiary);
        s.route(SP + "addBeneficiaryOTC", EkoSpClareApi::spVerifyOtc);
        s.route(SP + "addBeneficiaryOTCResend", EkoSpClareApi::spResendOtc);
        s.route(SP + "validateBeneficiary", EkoSpClareApi::spValidate);
        s.route(SP + "remit", EkoSpClareApi::spRemit);
        s.route(SP + "getTransactionHistory", EkoSpClareApi::spHistory);
        s.route(SP + "reInitialize", EkoSpClareApi::spReinitialize);

        s.route(DMT + "getbeneficiaries", EkoSpClareApi::dmtBeneficiaries);
        s.route(DMT + "addbeneficiary", EkoSpClareApi::dmtAddBeneficiary);
        s.route(DMT + "verifybankaccount", EkoSpClareApi::dmtVerify);
        s.route(DMT + "deletebeneficiary", EkoSpClareApi::dmtDelete);
        s.route(DMT + "initiateimps", EkoSpClareApi::dmtTransfer);
        s.route(DMT + "gettransactions", EkoSpClareApi::dmtTransactions);

        s.route(V5 + "eko_getsettlementaccounts", c -> settlementAccounts(c, "eko"));
        s.route(V5 + "eko_addsettlementaccount", c -> addSettlementAccount(c, "eko"));
        s.route(V5 + "eko_dosettlement", c -> settle(c, "eko"));
        s.route(V5 + "getsettlementaccounts", c -> settlementAccounts(c, "aeps"));
        s.route(V5 + "addsettlementaccount", c -> addSettlementAccount(c, "aeps"));
        s.route(V5 + "dosettlement", c -> settle(c, "aeps"));
        s.route(V5 + "deletesettlementaccount", EkoSpClareApi::deleteSettlementAccount);
    }

    // ---------------------------------------------------------------- shared helpers

    static JsonObject eko(String status, String type, String statusId, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("response_type_id", type);
        o.addProperty("response_status_id", statusId);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject remark(String status, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("remark", remark);
        return o;
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The wallet money transfers use: the DMR wallet when the user keeps one apart. */
    static String dmrWallet(Store.User u) {
        return "false".equals(u.get("separatedmrbalance")) ? "balance" : "dmrbalance";
    }

    /** A bank account the banks know (bank_accounts seed), by number and IFSC, or by UPI handle. */
    static JsonObject account(Store st, String acno, String ifsc) {
        return find(st.table("bank_accounts"), "acno", acno, "ifsc", ifsc.toUpperCase());
    }

    /** The bank of an IFSC (dmr_banks seed, by the IFSC's first four letters), or null. */
    static JsonObject bankOfIfsc(Store st, String ifsc) {
        if (ifsc.length() != 11) return null;
        return find(st.table("dmr_banks"), "ifscprefix", ifsc.substring(0, 4).toUpperCase());
    }

    static boolean bankDown(Store st, String ifsc) {
        JsonObject b = bankOfIfsc(st, ifsc);
        return b != null && str(b, "down").equals("true");
    }

    /** A row of the wallet reports (table "transactions") for money the user's wallet paid. */
    static JsonObject ledger(Store st, Store.User u, String wallet, String provider, String mn, BigDecimal amt, String status, String tranid) {
        JsonObject t = new JsonObject();
        String[][] row = {{"uid", u.uid()}, {"wallet", wallet.equals("balance") ? "main" : "dmr"}, {"reqid", ""}, {"tranid", tranid},
                {"optranid", ""}, {"providercode", ""}, {"providername", provider}, {"providertype", "DMR"}, {"mn", mn},
                {"amt", amt.toPlainString()}, {"deduction", amt.toPlainString()}, {"balance", u.wallet(wallet).toPlainString()},
                {"status", status}, {"timestamp", Store.now()}};
        for (String[] f : row) t.addProperty(f[0], f[1]);
        st.table("transactions").add(t);
        return t;
    }

    static Object banks(StandInServer.Call c, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject b : c.store.table("dmr_banks")) {
            JsonObject o = new JsonObject();
            if (kind.equals("sp")) {
                o.addProperty("bankname", str(b, "name"));
                o.addProperty("ifsc", str(b, "ifsc"));
            } else {
                o.addProperty("Bank_Name", str(b, "name"));
                o.addProperty("bank_code", str(b, "code"));
                o.addProperty("bank_id", str(b, "id"));
                o.addProperty("NEFT_availability", "1");
                o.addProperty("IMPS_availability", str(b, "down").equals("true") ? "0" : "1");
                o.addProperty("Account_VerficationAvailable", str(b, "verification"));
            }
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- Eko: customers

    static JsonObject ekoCustomer(Store st, String id) {
        return find(st.table("eko_customers"), "cust_id", id.trim());
    }

    static BigDecimal ekoRemaining(JsonObject cust) {
        return EKO_MONTHLY_LIMIT.subtract(new BigDecimal(str(cust, "used").isEmpty() ? "0" : str(cust, "used")));
    }

    static Object ekoGetCustomer(StandInServer.Call c) {
        if (c.user() == null) return eko("1", "-1", "1", "Session expired, please login again");
        JsonObject cust = ekoCustomer(c.store, c.p("cust_id"));
        if (cust == null || !str(cust, "verified").equals("true")) return eko("463", "-1", "1", "Customer not found");
        JsonObject o = eko("0", "33", "0", "Customer found");
        JsonObject data = new JsonObject();
        JsonArray limits = new JsonArray();
        JsonObject limit = new JsonObject();
        BigDecimal remaining = ekoRemaining(cust);
        limit.addProperty("remaining", remaining.toPlainString());
        limit.addProperty("status", "1");
        limit.addProperty("priority", "1");
        limit.addProperty("name", "IMPS");
        limit.addProperty("used", EKO_MONTHLY_LIMIT.subtract(remaining).toPlainString());
        limit.addProperty("pipe", "1");
        limits.add(limit);
        data.add("limit", limits);
        data.addProperty("balance", remaining.toPlainString());
        data.addProperty("name", str(cust, "name"));
        data.addProperty("state", "2");
        data.addProperty("customer_id_type", "mobile_number");
        data.addProperty("customer_id", str(cust, "cust_id"));
        data.addProperty("state_desc", "Verified");
        data.addProperty("currency", "INR");
        data.addProperty("mobile", str(cust, "cust_id"));
        o.addProperty("data", data.toString());
        return o;
    }

    static Object ekoCreateCustomer(StandInServer.Call c) {
        if (c.user() == null) return eko("1", "-1", "1", "Session expired, please login again");
        String id = c.p("cust_id").trim(), name = c.p("name").trim();
        if (!id.matches("[6-9][0-9]{9}")) return eko("1", "-1", "1", "Invalid mobile number");
        if (name.isEmpty()) return eko("1", "-1", "1", "Name is required");
        JsonObject cust = ekoCustomer(c.store, id);
        if (cust != null && str(cust, "verified").equals("true")) return eko("1", "-1", "1", "Customer already registered");
        if (cust == null) {
            cust = new JsonObject();
            cust.addProperty("cust_id", id);
            cust.addProperty("used", "0");
            c.store.table("eko_customers").add(cust);
        }
        cust.addProperty("name", name);
        cust.addProperty("verified", "false");
        c.store.newOtp("ekocust#" + id);
        return eko("0", "327", "0", "OTP sent to " + id);
    }

    static Object ekoVerifyCustomer(StandInServer.Call c) {
        if (c.user() == null) return eko("1", "-1", "1", "Session expired, please login again");
        JsonObject cust = ekoCustomer(c.store, c.p("cust_id"));
        if (cust == null) return eko("463", "-1", "1", "Customer not found");
        if (!c.store.useOtp("ekocust#" + str(cust, "cust_id"), c.p("otp"))) return eko("302", "-1", "1", "Wrong OTP");
        cust.addProperty("verified", "true");
        return eko("0", "300", "0", "Customer verified successfully");
    }

    // ---------------------------------------------------------------- Eko: banks and recipients

    static Object ekoBankList(StandInServer.Call c) {
        return banks(c, "eko");
    }

    static Object ekoBank(StandInServer.Call c) {
        JsonObject b = find(c.store.table("dmr_banks"), "code", c.p("ifsc").trim());
        if (b == null) return eko("1", "-1", "1", "Bank not found");
        JsonObject o = eko("0", "466", "0", "Bank details found");
        JsonObject data = new JsonObject();
        data.addProperty("isverificationavailable", str(b, "verification"));
        data.addProperty("code", str(b, "code"));
        data.addProperty("ifsc_status", str(b, "ifsc_status"));
        data.addProperty("name", str(b, "name"));
        data.addProperty("available_channels", "0");
        o.addProperty("data", data.toString());
        return o;
    }

    /** "account_ifsc" or "account_bankcode" (what the add form sends) as {account, ifsc}. */
    static String[] ekoAccountOf(Store st, String recipientId) {
        int i = recipientId.lastIndexOf('_');
        if (i <= 0) return null;
        String acc = recipientId.substring(0, i), rest = recipientId.substring(i + 1).toUpperCase();
        if (rest.length() != 11) {
            JsonObject b = find(st.table("dmr_banks"), "code", rest);
            if (b == null) return null;
            rest = str(b, "ifsc");
        }
        return new String[]{acc, rest};
    }

    static Object ekoAddRecipient(StandInServer.Call c) {
        if (c.user() == null) return eko("1", "-1", "1", "Session expired, please login again");
        JsonObject cust = ekoCustomer(c.store, c.p("cust_id"));
        if (cust == null || !str(cust, "verified").equals("true")) return eko("463", "-1", "1", "Customer not found");
        String[] acc = ekoAccountOf(c.store, c.p("recipient_id"));
        JsonObject bank = acc == null ? null : bankOfIfsc(c.store, acc[1]);
        if (bank == null || !acc[0].matches("[0-9]{6,18}")) return eko("1", "-1", "1", "Invalid account number or IFSC");
        if (!c.p("recipient_mobile").matches("[6-9][0-9]{9}")) return eko("1", "-1", "1", "Invalid recipient mobile number");
        if (find(c.store.table("eko_recipients"), "cust_id", str(cust, "cust_id"), "account", acc[0]) != null) {
            return eko("1", "-1", "1", "Recipient already added");
        }
        JsonObject r = new JsonObject();
        r.addProperty("recipient_id", String.valueOf(c.store.nextId()));
        r.addProperty("cust_id", str(cust, "cust_id"));
        r.addProperty("recipient_name", c.p("recipient_name").trim());
        r.addProperty("recipient_mobile", c.p("recipient_mobile").trim());
        r.addProperty("account", acc[0]);
        r.addProperty("ifsc", acc[1]);
        r.addProperty("bank", str(bank, "name"));
        c.store.table("eko_recipients").add(r);
        return eko("0", "43", "0", "Recipient added successfully");
    }

    static Object ekoRecipients(StandInServer.Call c) {
        if (c.user() == null) return eko("1", "-1", "1", "Session expired, please login again");
        JsonObject cust = ekoCustomer(c.store, c.p("cust_id"));
        if (cust == null || !str(cust, "verified").equals("true")) return eko("463", "-1", "1", "Customer not found");
        JsonArray list = new JsonArray();
        for (JsonObject r : c.store.table("eko_recipients")) {
            if (!str(r, "cust_id").equals(str(cust, "cust_id"))) continue;
            JsonObject o = new JsonObject();
            String[][] fields = {{"is_verified", str(r, "verified").equals("true") ? "1" : "0"}, {"is_otp_required", "0"},
                    {"recipient_id", str(r, "recipient_id")}, {"recipient_mobile", str(r, "recipient_mobile")},
                    {"recipient_name", str(r, "recipient_name")}, {"recipient_id_type", "acc_ifsc"}, {"allowed_channel", "0"},
                    {"is_self_account", "0"}, {"is_rblbc_recipient", "0"}, {"account", str(r, "account")}, {"ifsc_status", "1"},
                    {"bank", str(r, "bank")}, {"channel", "0"}, {"is_imps_scheduled", "0"}, {"available_channel", "0"},
                    {"ifsc", str(r, "ifsc")}, {"account_type", "Savings"}};
            for (String[] f : fields) o.addProperty(f[0], f[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("recipient_list", list);
        JsonObject o = eko("0", "23", "0", list.size() + " recipients found");
        o.addProperty("data", data.toString());
        return o;
    }

    static Object ekoDeleteRecipient(StandInServer.Call c) {
        if (c.user() == null) return eko("1", "-1", "1", "Session expired, please login again");
        JsonObject r = find(c.store.table("eko_recipients"), "cust_id", c.p("cust_id").trim(), "recipient_id", c.p("recipient_id").trim());
        if (r == null) return eko("1", "-1", "1", "Recipient not found");
        c.store.table("eko_recipients").remove(r);
        return eko("0", "27", "0", "Recipient deleted successfully");
    }

    /** Recharge operator 166: checks the account with its bank for ₹3 from the main wallet. */
    static Object ekoVerifyAccount(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", "Session expired, please login again");
        JsonObject o = new JsonObject();
        o.addProperty("reqid", c.p("reqid"));
        o.addProperty("mn", c.p("mn"));
        o.addProperty("field1", c.p("field1"));
        String ifsc = c.p("field1").trim().toUpperCase();
        if (ifsc.length() != 11) {
            JsonObject b = find(c.store.table("dmr_banks"), "code", ifsc);
            ifsc = b == null ? "" : str(b, "ifsc");
        }
        JsonObject acc = account(c.store, c.p("field2").trim(), ifsc);
        String status;
        JsonObject remark = new JsonObject();
        if (u.wallet("balance").compareTo(EKO_VERIFY_FEE) < 0) {
            status = "FAILED";
            remark.addProperty("message", "Insufficient balance");
        } else if (acc == null) {
            status = "FAILED";
            remark.addProperty("message", "Account not found at the bank");
        } else {
            u.credit("balance", EKO_VERIFY_FEE.negate());
            status = "SUCCESS";
            JsonObject data = new JsonObject();
            data.addProperty("recipient_name", str(acc, "name"));
            data.addProperty("account", str(acc, "acno"));
            data.addProperty("ifsc", str(acc, "ifsc"));
            JsonObject bank = bankOfIfsc(c.store, str(acc, "ifsc"));
            data.addProperty("bank", bank == null ? "" : str(bank, "name"));
            remark.add("data", data);
        }
        o.addProperty("status", status);
        o.addProperty("remark", remark.toString());
        o.addProperty("balance", u.wallet("balance").toPlainString());
        o.addProperty("ec", status.equals("SUCCESS") ? "TXN" : "ERR");
        if (status.equals("SUCCESS")) ledger(c.store, u, "balance", "Eko Account Verification", c.p("field2"), EKO_VERIFY_FEE, status, "AV" + c.store.nextId());
        return o;
    }

    // ---------------------------------------------------------------- Eko: transfers and refunds

    /** mn = customer, field1 = recipient id, field2 = "<channel>_<ref>_<lat,long,accuracy>". */
    static Object ekoSendMoney(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return remark("FAILED", "Session expired, please login again");
        JsonObject cust = ekoCustomer(c.store, c.p("mn"));
        if (cust == null || !str(cust, "verified").equals("true")) return remark("FAILED", "Customer not found");
        JsonObject r = find(c.store.table("eko_recipients"), "cust_id", str(cust, "cust_id"), "recipient_id", c.p("field1").trim());
        if (r == null) return remark("FAILED", "Recipient not found");
        BigDecimal amt = amount(c.p("amount"));
        if (amt == null) return remark("FAILED", "Invalid amount");
        String[] ref = c.p("field2").split("_", 3);
        if (ref.length < 3 || ref[2].split(",").length < 2) return remark("FAILED", "Location is required for the transfer");
        if (amt.compareTo(ekoRemaining(cust)) > 0) return remark("FAILED", "Amount exceeds the customer's monthly limit");
        String wallet = dmrWallet(u);
        if (u.wallet(wallet).compareTo(amt) < 0) return remark("FAILED", "Insufficient balance");
        u.credit(wallet, amt.negate());
        boolean down = bankDown(c.store, str(r, "ifsc"));
        String tid = String.valueOf(c.store.nextId());
        JsonObject t = new JsonObject();
        t.addProperty("t_id", tid);
        t.addProperty("optxn", down ? "" : "IMPS" + tid);
        t.addProperty("uid", u.uid());
        t.addProperty("cust_id", str(cust, "cust_id"));
        t.addProperty("recipient_id", str(r, "recipient_id"));
        t.addProperty("acno", str(r, "account"));
        t.addProperty("ifsc", str(r, "ifsc"));
        t.addProperty("bank", str(r, "bank"));
        t.addProperty("amount", amt.toPlainString());
        t.addProperty("channel", ref[0].equals("1") ? "NEFT" : "IMPS");
        t.addProperty("latlong", ref[2]);
        t.addProperty("timestamp", Store.now());
        t.addProperty("status", down ? "FAILED" : "SUCCESS");
        c.store.table("eko_transactions").add(t);
        ledger(c.store, u, wallet, "Eko Money Transfer", str(r, "account"), amt, str(t, "status"), tid);
        if (down) {
            c.store.newOtp("ekorefund#" + tid);
            return remark("FAILED", "Beneficiary bank is not responding. Refund OTP sent to the customer; TID " + tid);
        }
        cust.addProperty("used", EKO_MONTHLY_LIMIT.subtract(ekoRemaining(cust)).add(amt).toPlainString());
        return remark("SUCCESS", "₹ " + amt.toPlainString() + " sent to " + str(r, "recipient_name") + " (" + str(r, "account")
                + "), TID " + tid + ", UTR IMPS" + tid);
    }

    static Object ekoHistory(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return "[]";
        JsonArray out = new JsonArray();
        for (JsonObject t : newestFirst(c.store.table("eko_transactions"), r -> str(r, "cust_id").equals(c.p("cust_id").trim()) && str(r, "uid").equals(u.uid()))) {
            out.add(pick(t, "acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "t_id"));
        }
        return out;
    }

    static JsonObject ekoRefundable(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return null;
        return find(c.store.table("eko_transactions"), "t_id", c.p("tid").trim(), "uid", u.uid(), "status", "FAILED");
    }

    static Object ekoResendRefundOtp(StandInServer.Call c) {
        JsonObject t = ekoRefundable(c);
        if (t == null) return eko("1", "-1", "1", "No refund pending for this transaction");
        c.store.newOtp("ekorefund#" + str(t, "t_id"));
        return eko("0", "169", "0", "Refund OTP resent to the customer");
    }

    static Object ekoRefund(StandInServer.Call c) {
        JsonObject t = ekoRefundable(c);
        if (t == null) return eko("1", "-1", "1", "No refund pending for this transaction");
        if (!c.store.useOtp("ekorefund#" + str(t, "t_id"), c.p("otp"))) return eko("302", "-1", "1", "Wrong OTP");
        Store.User u = c.user();
        BigDecimal amt = new BigDecimal(str(t, "amount"));
        u.credit(dmrWallet(u), amt);
        t.addProperty("status", "REFUNDED");
        find(c.store.table("transactions"), "tranid", str(t, "t_id"), "uid", u.uid()).addProperty("status", "REFUNDED");
        return eko("0", "74", "0", "₹ " + amt.toPlainString() + " refunded for TID " + str(t, "t_id"));
    }

    // ---------------------------------------------------------------- SPaisa

    static JsonObject sp(String code, String status) {
        return AccountApi.status(code, status);
    }

    static JsonObject spCustomer(Store st, String number) {
        return find(st.table("sp_customers"), "number", number.trim());
    }

    /** A change that waits for the customer's one-time code (OTC): registration, new or deleted beneficiary. */
    static String spPending(Store st, String kind, String number, String target) {
        String ref = "OTC" + st.nextId();
        JsonObject p = new JsonObject();
        p.addProperty("ref", ref);
        p.addProperty("kind", kind);
        p.addProperty("number", number);
        p.addProperty("target", target);
        st.table("sp_pending").add(p);
        st.newOtp("spotc#" + ref);
        return ref;
    }

    static Object spBeneficiaries(StandInServer.Call c) {
        if (c.user() == null) return sp("ERROR", "Session expired, please login again");
        JsonObject cust = spCustomer(c.store, c.p("number"));
        if (cust == null || !str(cust, "verified").equals("true")) return sp("1", "Customer not registered");
        JsonArray list = new JsonArray();
        for (JsonObject b : c.store.table("sp_beneficiaries")) {
            if (!str(b, "number").equals(str(cust, "number")) || !str(b, "active").equals("true")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("acnickname", str(b, "name"));
            o.addProperty("benecode", str(b, "benecode"));
            o.addProperty("acnumber", str(b, "acno"));
            o.addProperty("actype", "Savings");
            o.addProperty("acifsc", str(b, "ifsc"));
            o.addProperty("bankname", str(b, "bank"));
            list.add(o);
        }
        JsonObject o = sp("0", "Success");
        o.add("beneficiaries", list);
        return o;
    }

    static Object spRegister(StandInServer.Call c) {
        if (c.user() == null) return sp("ERROR", "Session expired, please login again");
        String number = c.p("number").trim();
        if (!number.matches("[6-9][0-9]{9}")) return sp("1", "Invalid mobile number");
        if (c.p("firstname").trim().isEmpty() || c.p("lastname").trim().isEmpty()) return sp("1", "Name is required");
        JsonObject cust = spCustomer(c.store, number);
        if (cust != null && str(cust, "verified").equals("true")) return sp("0", "Customer already registered");
        if (cust == null) {
            cust = new JsonObject();
            cust.addProperty("number", number);
            c.store.table("sp_customers").add(cust);
        }
        cust.addProperty("name", c.p("firstname").trim() + " " + c.p("lastname").trim());
        cust.addProperty("verified", "false");
        JsonObject o = sp("23", "OTC sent to " + number);
        o.addProperty("OTCReferenceCode", spPending(c.store, "register", number, number));
        return o;
    }

    static Object spAddBeneficiary(StandInServer.Call c) {
        if (c.user() == null) return sp("ERROR", "Session expired, please login again");
        JsonObject cust = spCustomer(c.store, c.p("number"));
        if (cust == null || !str(cust, "verified").equals("true")) return sp("1", "Customer not registered");
        String acno = c.p("benAccountNumber").trim(), ifsc = c.p("benIFSC").trim().toUpperCase();
        JsonObject bank = bankOfIfsc(c.store, ifsc);
        if (bank == null || !acno.matches("[0-9]{6,18}")) return sp("1", "Invalid account number or IFSC");
        if (c.p("benName").trim().isEmpty()) return sp("1", "Beneficiary name is required");
        JsonObject b = new JsonObject();
        b.addProperty("benecode", "B" + c.store.nextId());
        b.addProperty("number", str(cust, "number"));
        b.addProperty("name", c.p("benName").trim());
        b.addProperty("acno", acno);
        b.addProperty("ifsc", ifsc);
        b.addProperty("bank", str(bank, "name"));
        b.addProperty("active", "false");
        c.store.table("sp_beneficiaries").add(b);
        JsonObject o = sp("0", "OTC sent to " + str(cust, "number"));
        o.addProperty("OTCReferenceCode", spPending(c.store, "add", str(cust, "number"), str(b, "benecode")));
        return o;
    }

    static JsonObject spBeneficiary(StandInServer.Call c) {
        return find(c.store.table("sp_beneficiaries"), "number", c.p("number").trim(), "benecode", c.p("benecode").trim(), "active", "true");
    }

    static Object spDeleteBeneficiary(StandInServer.Call c) {
        JsonObject o = sp("1", "Beneficiary not found");
        o.addProperty("OTCReferenceCode", "");
        if (c.user() == null) return o;
        JsonObject b = spBeneficiary(c);
        if (b == null) return o;
        o = sp("0", "OTC sent to " + str(b, "number"));
        o.addProperty("OTCReferenceCode", spPending(c.store, "delete", str(b, "number"), str(b, "benecode")));
        return o;
    }

    static Object spVerifyOtc(StandInServer.Call c) {
        if (c.user() == null) return sp("ERROR", "Session expired, please login again");
        JsonObject p = find(c.store.table("sp_pending"), "ref", c.p("otcrefcode").trim(), "number", c.p("number").trim());
        if (p == null) return sp("1", "Invalid OTC reference");
        if (!c.store.useOtp("spotc#" + str(p, "ref"), c.p("otc").trim())) return sp("FAILED", "Invalid OTC, please check and try again");
        c.store.table("sp_pending").remove(p);
        String kind = str(p, "kind");
        if (kind.equals("register")) {
            spCustomer(c.store, str(p, "number")).addProperty("verified", "true");
            return sp("0", "Customer registered successfully");
        }
        JsonObject b = find(c.store.table("sp_beneficiaries"), "benecode", str(p, "target"));
        if (kind.equals("add")) {
            b.addProperty("active", "true");
            return sp("0", "Beneficiary " + str(b, "name") + " added successfully");
        }
        c.store.table("sp_beneficiaries").remove(b);
        return sp("0", "Beneficiary " + str(b, "name") + " deleted successfully");
    }

    static Object spResendOtc(StandInServer.Call c) {
        JsonObject p = find(c.store.table("sp_pending"), "ref", c.p("otcrefcode").trim(), "number", c.p("number").trim());
        if (c.user() == null || p == null) return sp("1", "Invalid OTC reference");
        c.store.newOtp("spotc#" + str(p, "ref"));
        return sp("0", "OTC resent to " + str(p, "number"));
    }

    /** Asks the bank for the account holder's name, for ₹5 from the main wallet. */
    static Object spValidate(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return remark("FAILED", "Session expired, please login again");
        JsonObject b = spBeneficiary(c);
        if (b == null) return remark("FAILED", "Beneficiary not found");
        if (u.wallet("balance").compareTo(SP_VALIDATE_FEE) < 0) return remark("FAILED", "Insufficient balance");
        JsonObject acc = account(c.store, str(b, "acno"), str(b, "ifsc"));
        if (acc == null) return remark("FAILED", "Account not found at the bank");
        u.credit("balance", SP_VALIDATE_FEE.negate());
        ledger(c.store, u, "balance", "SPaisa Account Validation", str(b, "acno"), SP_VALIDATE_FEE, "SUCCESS", "AV" + c.store.nextId());
        JsonObject o = remark("SUCCESS", "Beneficiary validated");
        JsonObject json = new JsonObject(), money = new JsonObject(), bene = new JsonObject(), bankDetail = new JsonObject();
        money.addProperty("Message", "₹ 1 credited to the account");
        bene.addProperty("BeneficiaryName", str(acc, "name"));
        bene.addProperty("AccountNo", str(acc, "acno"));
        bene.addProperty("IFSC", str(acc, "ifsc"));
        JsonObject bank = bankOfIfsc(c.store, str(acc, "ifsc"));
        bankDetail.addProperty("BankName", str(bank, "name"));
        bankDetail.addProperty("BranchName", str(acc, "branch"));
        bankDetail.addProperty("Address", str(acc, "address"));
        bankDetail.addProperty("State", str(acc, "state"));
        bankDetail.addProperty("City", str(acc, "city"));
        json.add("MoneyRemittance", money);
        json.add("Beneficiary", bene);
        json.add("BankDetail", bankDetail);
        o.add("json", json);
        return o;
    }

    static JsonObject spRecord(StandInServer.Call c, Store.User u, JsonObject b, BigDecimal amt, String original) {
        boolean down = bankDown(c.store, str(b, "ifsc"));
        String id = String.valueOf(c.store.nextId());
        JsonObject t = new JsonObject();
        t.addProperty("AgentTransId", "SP" + id);
        t.addProperty("MrTransId", "MR" + id);
        t.addProperty("TopupTransId", down ? "" : "IMPS" + id);
        t.addProperty("TransDateTime", Store.now());
        t.addProperty("Amount", amt.toPlainString());
        t.addProperty("Status", down ? "FAILED" : "SUCCESS");
        t.addProperty("Reinitiate", down ? "1" : "0");
        t.addProperty("BenefAccNo", str(b, "acno"));
        t.addProperty("OriginalTransId", original);
        t.addProperty("Remark", down ? "Beneficiary bank not responding" : "Transferred to " + str(b, "name"));
        t.addProperty("uid", u.uid());
        t.addProperty("number", str(b, "number"));
        c.store.table("sp_transactions").add(t);
        return t;
    }

    static Object spRemit(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return remark("FAILED", "Session expired, please login again");
        JsonObject b = spBeneficiary(c);
        if (b == null) return remark("FAILED", "Beneficiary not found");
        BigDecimal amt = amount(c.p("amount"));
        if (amt == null) return remark("FAILED", "Invalid amount");
        String wallet = dmrWallet(u);
        if (u.wallet(wallet).compareTo(amt) < 0) return remark("FAILED", "Insufficient balance");
        u.credit(wallet, amt.negate());
        JsonObject t = spRecord(c, u, b, amt, "");
        ledger(c.store, u, wallet, "SPaisa Money Transfer", str(b, "acno"), amt, str(t, "Status"), str(t, "AgentTransId"));
        if (str(t, "Status").equals("FAILED")) return remark("FAILED", "Beneficiary bank not responding; re-initiate " + str(t, "AgentTransId") + " to another beneficiary");
        return remark("SUCCESS", c.p("impstype") + " ₹ " + amt.toPlainString() + " sent to " + str(b, "name") + ", ref " + str(t, "TopupTransId"));
    }

    static Object spHistory(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return sp("ERROR", "Session expired, please login again");
        JsonArray list = new JsonArray();
        for (JsonObject t : newestFirst(c.store.table("sp_transactions"), r -> str(r, "uid").equals(u.uid()) && str(r, "number").equals(c.p("number").trim()))) {
            JsonObject o = t.deepCopy();
            o.remove("uid");
            o.remove("number");
            list.add(o);
        }
        JsonObject o = sp("0", list.size() + " transactions");
        o.add("transdetails", list);
        return o;
    }

    /** Sends a failed transfer's held amount to another beneficiary. */
    static Object spReinitialize(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return sp("ERROR", "Session expired, please login again");
        JsonObject orig = find(c.store.table("sp_transactions"), "AgentTransId", c.p("transRefId").trim(), "uid", u.uid(), "Status", "FAILED");
        if (orig == null) return sp("1", "No failed transaction to re-initiate");
        JsonObject b = spBeneficiary(c);
        if (b == null) return sp("1", "Beneficiary not found");
        BigDecimal amt = amount(c.p("amount"));
        if (amt == null || amt.compareTo(new BigDecimal(str(orig, "Amount"))) != 0) return sp("1", "Amount must be the failed transaction's amount");
        JsonObject t = spRecord(c, u, b, amt, str(orig, "AgentTransId"));
        if (str(t, "Status").equals("FAILED")) return sp("1", "Beneficiary bank not responding");
        orig.addProperty("Status", "REINITIATED");
        orig.addProperty("Reinitiate", "0");
        JsonObject o = sp("0", "Transaction re-initiated");
        o.addProperty("opr_id", str(t, "TopupTransId"));
        return o;
    }

    // ---------------------------------------------------------------- Clare (DMT)

    static Object dmtBeneficiaries(StandInServer.Call c) {
        if (c.user() == null) return remark("FAILED", "Session expired, please login again");
        JsonArray out = new JsonArray();
        for (JsonObject b : c.store.table("dmt_beneficiaries")) {
            if (!str(b, "transferer").equals(c.p("transferer").trim())) continue;
            out.add(pick(b, "id", "acname", "acno", "ifsc", "mobile", "bankname", "isactive", "upihandle"));
        }
        return out;
    }

    static Object dmtAddBeneficiary(StandInServer.Call c) {
        if (c.user() == null) return remark("FAILED", "Session expired, please login again");
        String transferer = c.p("transferer").trim(), acno = c.p("acno").trim(), ifsc = c.p("ifsc").trim().toUpperCase(), upi = c.p("upihandle").trim();
        if (!transferer.matches("[6-9][0-9]{9}")) return remark("FAILED", "Invalid customer number");
        if (c.p("acname").trim().isEmpty()) return remark("FAILED", "Account name is required");
        JsonObject bank = null;
        if (upi.isEmpty()) {
            bank = bankOfIfsc(c.store, ifsc);
            if (bank == null || !acno.matches("[0-9]{6,18}")) return remark("FAILED", "Invalid account number or IFSC");
        } else if (!upi.matches("[A-Za-z0-9.\\-_]+@[A-Za-z]+")) {
            return remark("FAILED", "Invalid UPI handle");
        }
        for (JsonObject b : c.store.table("dmt_beneficiaries")) {
            if (str(b, "transferer").equals(transferer) && (upi.isEmpty() ? str(b, "acno").equals(acno) : str(b, "upihandle").equals(upi))) {
                return remark("FAILED", "Beneficiary already added");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", String.valueOf(c.store.nextId()));
        b.addProperty("transferer", transferer);
        b.addProperty("acname", c.p("acname").trim());
        b.addProperty("acno", upi.isEmpty() ? acno : "");
        b.addProperty("ifsc", upi.isEmpty() ? ifsc : "");
        b.addProperty("mobile", c.p("benemobile").trim());
        b.addProperty("bankname", bank == null ? "" : str(bank, "name"));
        b.addProperty("isactive", "1");
        b.addProperty("upihandle", upi);
        c.store.table("dmt_beneficiaries").add(b);
        return remark("SUCCESS", "Beneficiary " + str(b, "acname") + " added successfully");
    }

    /** The account holder's name at its bank (UPI handles: PaymentsApi's verifyupi, shared with UPI pay). */
    static Object dmtVerify(StandInServer.Call c) {
        if (c.user() == null) return remark("FAILED", "Session expired, please login again");
        if (c.p("latlong").trim().isEmpty()) return remark("FAILED", "Location is required");
        JsonObject acc = account(c.store, c.p("acno").trim(), c.p("ifsc").trim());
        if (acc == null) return remark("FAILED", "Account not found at the bank");
        JsonObject o = remark("SUCCESS", "Account verified: " + str(acc, "name"));
        o.addProperty("acname", str(acc, "name"));
        return o;
    }

    static Object dmtDelete(StandInServer.Call c) {
        if (c.user() == null) return remark("FAILED", "Session expired, please login again");
        JsonObject b = find(c.store.table("dmt_beneficiaries"), "id", c.p("bid").trim());
        if (b == null) return remark("FAILED", "Beneficiary not found");
        c.store.table("dmt_beneficiaries").remove(b);
        return remark("SUCCESS", "Beneficiary " + str(b, "acname") + " deleted");
    }

    static Object dmtTransfer(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return remark("FAILED", "Session expired, please login again");
        JsonObject b = find(c.store.table("dmt_beneficiaries"), "id", c.p("bid").trim(), "transferer", c.p("transferer").trim());
        if (b == null) return remark("FAILED", "Beneficiary not found");
        BigDecimal amt = amount(c.p("amount"));
        JsonObject settings = find(c.store.table("dmr_settings"), "section", "claredmr");
        if (amt == null || amt.compareTo(new BigDecimal(str(settings, "minamt"))) < 0 || amt.compareTo(new BigDecimal(str(settings, "maxamt"))) > 0) {
            return remark("FAILED", str(settings, "validationmessage"));
        }
        String type = c.p("type");
        if (!str(settings, "transfermodes").contains(type) || type.isEmpty()) return remark("FAILED", "Transfer mode not allowed");
        if (type.equals("UPI") == str(b, "upihandle").isEmpty()) return remark("FAILED", "Transfer mode does not suit this beneficiary");
        BigDecimal fee = amt.multiply(new BigDecimal("0.01")).max(new BigDecimal("10")).setScale(2, java.math.RoundingMode.HALF_UP);
        String wallet = dmrWallet(u);
        if (u.wallet(wallet).compareTo(amt.add(fee)) < 0) return remark("FAILED", "Insufficient balance");
        u.credit(wallet, amt.add(fee).negate());
        String id = String.valueOf(c.store.nextId());
        JsonObject t = new JsonObject();
        t.addProperty("uid", u.uid());
        t.addProperty("transferer", str(b, "transferer"));
        t.addProperty("acname", str(b, "acname"));
        t.addProperty("acno", type.equals("UPI") ? str(b, "upihandle") : str(b, "acno"));
        t.addProperty("ifsc", str(b, "ifsc"));
        t.addProperty("amt", amt.toPlainString());
        t.addProperty("yourcost", amt.add(fee).toPlainString());
        t.addProperty("status", type.equals("IMPS") || type.equals("UPI") ? "SUCCESS" : "PENDING");
        t.addProperty("rrn", type.equals("IMPS") || type.equals("UPI") ? "RRN" + id : "");
        t.addProperty("timestamp", Store.now());
        t.addProperty("idprooftype", c.p("idprooftype"));
        t.addProperty("idproofnumber", c.p("idproofnumber"));
        c.store.table("dmt_transactions").add(t);
        ledger(c.store, u, wallet, "Clare Money Transfer", str(t, "acno"), amt.add(fee), str(t, "status"), "C" + id);
        return remark(str(t, "status"), type + " ₹ " + amt.toPlainString() + " to " + str(b, "acname")
                + (str(t, "rrn").isEmpty() ? " accepted, settles in the next batch" : ", RRN " + str(t, "rrn")));
    }

    static Object dmtTransactions(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return "[]";
        JsonArray out = new JsonArray();
        for (JsonObject t : newestFirst(c.store.table("dmt_transactions"), r -> str(r, "uid").equals(u.uid()) && str(r, "transferer").equals(c.p("transferer").trim()))) {
            out.add(pick(t, "acname", "acno", "ifsc", "amt", "yourcost", "status", "rrn", "timestamp"));
        }
        return out;
    }

    // ---------------------------------------------------------------- settlements (Eko and AEPS payout)

    /** The user's unsettled amount of kind "eko" or "aeps" (settlement_wallets seed). */
    static JsonObject unsettled(Store st, Store.User u) {
        JsonObject w = find(st.table("settlement_wallets"), "uid", u.uid());
        if (w == null) {
            w = new JsonObject();
            w.addProperty("uid", u.uid());
            w.addProperty("eko", "0.00");
            w.addProperty("aeps", "0.00");
            st.table("settlement_wallets").add(w);
        }
        return w;
    }

    static Object settlementAccounts(StandInServer.Call c, String kind) {
        Store.User u = c.user();
        if (u == null) return sp("FAILED", "Session expired, please login again");
        BigDecimal left = new BigDecimal(str(unsettled(c.store, u), kind));
        JsonArray data = new JsonArray();
        for (JsonObject a : c.store.table("settlement_accounts")) {
            if (!str(a, "uid").equals(u.uid()) || !str(a, "kind").equals(kind)) continue;
            data.add(pick(a, "id", "accountno", "bank", "ifsc"));
        }
        JsonObject o = sp("SUCCESS", data.size() + " accounts");
        o.addProperty("unsettledamount", left.toPlainString());
        o.addProperty("unsettledamountstr", "₹ " + left.toPlainString());
        o.addProperty("data", data.toString());
        return o;
    }

    static Object addSettlementAccount(StandInServer.Call c, String kind) {
        Store.User u = c.user();
        if (u == null) return sp("FAILED", "Session expired, please login again");
        String acno = c.p("accountno").trim(), ifsc = c.p("ifsc").trim().toUpperCase();
        if (c.p("latlong").trim().isEmpty()) return sp("FAILED", "Location is required");
        JsonObject bank = bankOfIfsc(c.store, ifsc);
        if (bank == null || !acno.matches("[0-9]{6,18}")) return sp("FAILED", "Invalid account number or IFSC");
        if (kind.equals("eko") && !str(bank, "code").equals(c.p("bankid").trim())) return sp("FAILED", "IFSC does not belong to the chosen bank");
        if (find(c.store.table("settlement_accounts"), "uid", u.uid(), "kind", kind, "accountno", acno) != null) {
            return sp("FAILED", "Account already added");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(c.store.nextId()));
        a.addProperty("uid", u.uid());
        a.addProperty("kind", kind);
        a.addProperty("accountno", acno);
        a.addProperty("bank", str(bank, "name"));
        a.addProperty("ifsc", ifsc);
        c.store.table("settlement_accounts").add(a);
        return sp("SUCCESS", "Account " + acno + " added for settlement");
    }

    static Object settle(StandInServer.Call c, String kind) {
        Store.User u = c.user();
        if (u == null) return sp("FAILED", "Session expired, please login again");
        JsonObject a = find(c.store.table("settlement_accounts"), "id", c.p("beneid").trim(), "uid", u.uid(), "kind", kind);
        if (a == null) return sp("FAILED", "Settlement account not found");
        BigDecimal amt = amount(c.p("amt"));
        if (amt == null) return sp("FAILED", "Invalid amount");
        JsonObject w = unsettled(c.store, u);
        BigDecimal left = new BigDecimal(str(w, kind));
        if (amt.compareTo(left) > 0) return sp("FAILED", "Amount exceeds the unsettled balance of ₹ " + left.toPlainString());
        String mode = c.p("mode").isEmpty() ? "IMPS" : c.p("mode");
        w.addProperty(kind, left.subtract(amt).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(c.store.nextId()));
        t.addProperty("uid", u.uid());
        t.addProperty("kind", kind);
        t.addProperty("accountid", str(a, "id"));
        t.addProperty("amount", amt.toPlainString());
        t.addProperty("mode", mode);
        t.addProperty("latlong", c.p("latlong"));
        t.addProperty("timestamp", Store.now());
        t.addProperty("status", "SUCCESS");
        c.store.table("settlements").add(t);
        return sp("SUCCESS", mode + " settlement of ₹ " + amt.toPlainString() + " to " + str(a, "accountno") + " done, ref STL" + str(t, "id"));
    }

    static Object deleteSettlementAccount(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return sp("FAILED", "Session expired, please login again");
        JsonObject a = find(c.store.table("settlement_accounts"), "id", c.p("id").trim(), "uid", u.uid());
        if (a == null) return sp("FAILED", "Settlement account not found");
        c.store.table("settlement_accounts").remove(a);
        return sp("SUCCESS", "Account " + str(a, "accountno") + " deleted");
    }
}
