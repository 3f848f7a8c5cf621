/*
 * Backend stand-in: the iPay and RBL money-transfer calls and the user eKYC.
 *
 * Data: senders ("ipay_remitters", "rbl_remitters"), their beneficiaries ("ipay_beneficiaries",
 * "rbl_beneficiaries"), the bank list of the iPay bank search ("ipay_banks"), the bank accounts that
 * transfers and ₹1 verifications reach ("bank_accounts": acno, ifsc, holder name, status CLOSED) and the
 * per-provider limits and charges ("ipayrbl_settings", sent by getsettings as "ipaydmr"/"rbldmr").
 * Recorded: "ipaytransfers" and "rbltransfers" (one row a transfer) and, for the DMR wallet's
 * reports, one "transactions" row (wallet dmr) for every debit.
 * Money moves in the DMR wallet ("dmrbalance"). A sender's monthly limit is spent by its SUCCESS
 * and PENDING transfers of the month. An iPay transfer that the bank refuses is returned at once;
 * an RBL one stays FAILED until the sender confirms its refund with an OTP.
 */
package com.midadex.standin;

import static com.midadex.standin.Store.newestFirst;
import static com.midadex.standin.Store.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.regex.Pattern;

final class IpayRblApi {

    static final String IPAY = "/ws/ipaydmr/", RBL = "/ws/rbldmr/", V5 = AccountApi.V5, EKYC = "/ws/ipaykycv2/";
    private static final Pattern MOBILE = Pattern.compile("[6-9][0-9]{9}"), IFSC = Pattern.compile("[A-Z]{4}0[A-Z0-9]{6}"),
            AADHAAR = Pattern.compile("[0-9]{12}"), PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]"),
            EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), PINCODE = Pattern.compile("[1-9][0-9]{5}"),
            WHOLE = Pattern.compile("[1-9][0-9]*");

    private IpayRblApi() {
    }

    static void register(StandInServer s) {
        s.route(IPAY + "remitter_details", IpayRblApi::remitterDetails);
        s.route(IPAY + "remitter_resendotp", IpayRblApi::remitterRegister);
        s.route(IPAY + "remitter_validate", IpayRblApi::remitterValidate);
        s.route(IPAY + "gethistoryipaydmr", IpayRblApi::ipayHistory);
        s.route(IPAY + "bank_details", IpayRblApi::bankDetails);
        s.route(IPAY + "beneficiary_register", IpayRblApi::beneficiaryRegister);
        s.route(IPAY + "beneficiary_resend_otp", IpayRblApi::beneficiaryResendOtp);
        s.route(IPAY + "beneficiary_register_validate", IpayRblApi::beneficiaryRegisterValidate);
        s.route(IPAY + "beneficiary_remove", IpayRblApi::beneficiaryRemove);
        s.route(IPAY + "beneficiary_remove_validate", IpayRblApi::beneficiaryRemoveValidate);
        s.route(IPAY + "kyc_remitter", IpayRblApi::kycRemitter);
        s.route(IPAY + "kyc_remitter_validate", IpayRblApi::kycRemitterValidate);
        s.route(V5 + "rechargeipay", IpayRblApi::ipayTransfer);
        s.route(V5 + "Rechargerbl", IpayRblApi::rblVerify);
        // "Recharge" is the recharge area's call; the DMR operators (iPay ₹1 verification, RBL
        // transfer) are answered here, every other operator by the recharge area's route.
        StandInServer.Route recharge = s.routeOf(V5 + "Recharge");
        s.route(V5 + "Recharge", c -> c.p("op").equals(setting(c.store, "ipaydmr", "verifyop")) ? ipayVerify(c)
                : c.p("op").equals(setting(c.store, "rbldmr", "transferop")) ? rblTransfer(c)
                : recharge != null ? recharge.answer(c) : recharge(c, "FAILED", "Unknown operator", "1011", null));
        s.route(EKYC + "initiate", IpayRblApi::ekycInitiate);
        s.route(EKYC + "validate", IpayRblApi::ekycValidate);
        s.route(RBL + "KeepAlive", c -> rbl(c, "0", "Session is active"));
        s.route(RBL + "QueryRegistration", IpayRblApi::rblQueryRegistration);
        s.route(RBL + "QueryBeneficiaryList", IpayRblApi::rblBeneficiaryList);
        s.route(RBL + "BeneficiaryRegistration", IpayRblApi::rblBeneficiaryRegistration);
        s.route(RBL + "ReSendBeneficiaryRegistrationOTP", IpayRblApi::rblResendOtp);
        s.route(RBL + "ValidateBeneficiaryRegistration", IpayRblApi::rblValidateRegistration);
        s.route(RBL + "DeactivateBeneficiary", IpayRblApi::rblDeactivate);
        s.route(RBL + "ValidateDeactivateBeneficiary", IpayRblApi::rblValidateDeactivate);
        s.route(RBL + "gethistory", IpayRblApi::rblHistory);
        s.route(RBL + "RefundTransaction", IpayRblApi::rblRefund);
        s.route(RBL + "ValidateRefundTransaction", IpayRblApi::rblValidateRefund);
    }

    // ---- rows ----

    static String s(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static JsonObject find(Store store, String table, String... keyValues) {
        return Store.find(store.table(table), keyValues);
    }

    /** A value of the provider's row of "ipayrbl_settings" (section ipaydmr or rbldmr). */
    static String setting(Store store, String section, String key) {
        return s(find(store, "ipayrbl_settings", "section", section), key);
    }

    /** The account's row of "bank_accounts" (acno, ifsc, name, status ACTIVE unless CLOSED) at the IFSC's bank, else null. */
    static JsonObject bankAccount(Store store, String account, String ifsc) {
        for (JsonObject a : store.table("bank_accounts")) {
            if (s(a, "acno").equals(account) && ifsc.length() >= 4 && s(a, "ifsc").startsWith(ifsc.substring(0, 4))) return a;
        }
        return null;
    }

    static boolean open(JsonObject account) {
        return account != null && !s(account, "status").equals("CLOSED");
    }

    static String bankName(Store store, String ifsc) {
        for (JsonObject b : store.table("ipay_banks")) {
            if (ifsc.length() >= 4 && s(b, "branch_ifsc").startsWith(ifsc.substring(0, 4))) return s(b, "bank_name");
        }
        return "";
    }

    static BigDecimal amount(String v) {
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    static String whole(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    /** What the sender's transfers of this month (SUCCESS, PENDING) took from its monthly limit. */
    static BigDecimal consumed(Store store, String table, String remitter) {
        String month = Store.now().substring(0, 7);
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject t : store.table(table)) {
            String st = s(t, "status");
            if (s(t, "remitter").equals(remitter) && s(t, "timestamp").startsWith(month) && (st.equals("SUCCESS") || st.equals("PENDING"))) {
                sum = sum.add(amount(s(t, "amount")));
            }
        }
        return sum;
    }

    /** Takes amount from the user's DMR wallet and records it for the wallet's reports; the new row. */
    static JsonObject debit(Store store, Store.User u, String provider, String mn, BigDecimal amt, String status, String tranid, String reqid) {
        u.credit("dmrbalance", amt.negate());
        JsonObject t = new JsonObject();
        t.addProperty("uid", u.uid());
        t.addProperty("wallet", "dmr");
        t.addProperty("providername", provider);
        t.addProperty("mn", mn);
        t.addProperty("amt", whole(amt));
        t.addProperty("deduction", whole(amt));
        t.addProperty("balance", u.get("dmrbalance"));
        t.addProperty("status", status);
        t.addProperty("timestamp", Store.now());
        t.addProperty("reqid", reqid);
        t.addProperty("tranid", tranid);
        t.addProperty("optranid", "");
        store.table("transactions").add(t);
        return t;
    }

    // ---- answers ----

    /** The iPay family: {statuscode, status[, data]}. */
    static JsonObject ipay(String code, String message) {
        return AccountApi.status(code, message);
    }

    /** The recharge family (transfers, ₹1 verification): {reqid, status, remark, balance, mn, field1, ec}. */
    static JsonObject recharge(StandInServer.Call c, String status, String remark, String ec, String field1) {
        Store.User u = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("reqid", c.p("reqid"));
        o.addProperty("status", status);
        o.addProperty("remark", remark);
        o.addProperty("balance", u == null ? "0" : u.get("dmrbalance"));
        o.addProperty("mn", c.p("mn"));
        o.addProperty("field1", field1 == null ? c.p("field1") : field1);
        o.addProperty("ec", ec);
        return o;
    }

    /** The RBL family: {ResponseCode, ResponseMessage, SessionID}; the session is the user's RBL session. */
    static JsonObject rbl(StandInServer.Call c, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseMessage", message);
        Store.User u = c.user();
        o.addProperty("SessionID", u == null ? "0" : rblSession(c, u));
        return o;
    }

    /** The caller's RBL session: the one it sent when it is the user's, else a new one. */
    static String rblSession(StandInServer.Call c, Store.User u) {
        if (find(c.store, "rbl_sessions", "id", c.p("SessionID"), "uid", u.uid()) != null) return c.p("SessionID");
        JsonObject row = new JsonObject();
        row.addProperty("id", "RS" + c.store.nextId());
        row.addProperty("uid", u.uid());
        c.store.table("rbl_sessions").add(row);
        return s(row, "id");
    }

    static JsonObject signedOut() {
        return ipay("ERR", "Session expired, please login again");
    }

    // ---- iPay senders ----

    /** mobile: the sender with its beneficiaries and limits (TXN), or RNF. An unverified sender gets a new OTP. */
    static Object remitterDetails(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        if (!MOBILE.matcher(c.p("mobile")).matches()) return ipay("ERR", "Invalid mobile number");
        JsonObject r = find(c.store, "ipay_remitters", "mobile", c.p("mobile"));
        if (r == null) return ipay("RNF", "Remitter not found, please register");
        JsonObject remitter = new JsonObject(), data = new JsonObject();
        remitter.addProperty("id", s(r, "id"));
        remitter.addProperty("is_verified", s(r, "verified"));
        data.add("remitter", remitter);
        if (s(r, "verified").equals("0")) {
            c.store.newOtp("ipay-remitter:" + s(r, "id"));
            JsonObject o = ipay("TXN", "Remitter not verified, OTP sent to " + s(r, "mobile"));
            o.add("data", data);
            return o;
        }
        BigDecimal limit = amount(s(r, "monthlylimit")), used = consumed(c.store, "ipaytransfers", s(r, "id"));
        remitter.addProperty("name", (s(r, "name") + " " + s(r, "surname")).trim());
        for (String k : new String[]{"mobile", "address", "pincode", "city", "state", "kycstatus", "kycdocs"}) remitter.addProperty(k, s(r, k));
        remitter.addProperty("consumedlimit", whole(used));
        remitter.addProperty("remaininglimit", whole(limit.subtract(used)));
        JsonArray bens = new JsonArray();
        for (JsonObject b : c.store.table("ipay_beneficiaries")) {
            if (!s(b, "remitter").equals(s(r, "id"))) continue;
            JsonObject o = pick(b, "id", "name", "mobile", "account", "bank", "ifsc", "status");
            JsonObject last = null;
            for (JsonObject t : c.store.table("ipaytransfers")) if (s(t, "beneficiary").equals(s(b, "id")) && s(t, "status").equals("SUCCESS")) last = t;
            o.addProperty("imps", "1");
            o.addProperty("last_success_date", s(last, "timestamp"));
            o.addProperty("last_success_name", last == null ? "" : s(b, "name"));
            o.addProperty("last_success_imps", last == null ? "" : "1");
            bens.add(o);
        }
        data.add("beneficiary", bens);
        JsonObject lim = new JsonObject(), mode = new JsonObject(), lims = new JsonObject();
        lim.addProperty("code", "IMPS");
        lim.addProperty("status", "1");
        mode.addProperty("imps", "1");
        mode.addProperty("neft", "1");
        lim.add("mode", mode);
        lims.addProperty("total", whole(limit));
        lims.addProperty("consumed", whole(used));
        lims.addProperty("remaining", whole(limit.subtract(used)));
        lim.add("limit", lims);
        JsonArray limits = new JsonArray();
        limits.add(lim);
        data.add("remitter_limit", limits);
        JsonObject o = ipay("TXN", "Remitter found");
        o.add("data", data);
        return o;
    }

    /** mobile, name, surname, pincode: registers the sender (unverified) and sends it an OTP. */
    static Object remitterRegister(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        if (!MOBILE.matcher(c.p("mobile")).matches()) return ipay("ERR", "Invalid mobile number");
        if (c.p("name").trim().isEmpty() || c.p("surname").trim().isEmpty()) return ipay("ERR", "Name and surname are required");
        if (!PINCODE.matcher(c.p("pincode").trim()).matches()) return ipay("ERR", "Invalid pincode");
        JsonObject r = find(c.store, "ipay_remitters", "mobile", c.p("mobile"));
        if (r != null && s(r, "verified").equals("1")) return ipay("ERR", "Remitter already registered");
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", "IPR" + c.store.nextId());
            r.addProperty("mobile", c.p("mobile"));
            r.addProperty("address", "");
            r.addProperty("city", "");
            r.addProperty("state", "");
            r.addProperty("kycstatus", "0");
            r.addProperty("kycdocs", "REQUIRED");
            r.addProperty("monthlylimit", "25000");
            c.store.table("ipay_remitters").add(r);
        }
        r.addProperty("name", c.p("name").trim());
        r.addProperty("surname", c.p("surname").trim());
        r.addProperty("pincode", c.p("pincode").trim());
        r.addProperty("verified", "0");
        c.store.newOtp("ipay-remitter:" + s(r, "id"));
        JsonObject remitter = new JsonObject(), data = new JsonObject(), o = ipay("TXN", "OTP sent to " + c.p("mobile"));
        remitter.addProperty("id", s(r, "id"));
        data.add("remitter", remitter);
        o.add("data", data);
        return o;
    }

    /** mobile, remitter_id, otp: the sender's OTP verifies it. */
    static Object remitterValidate(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject r = find(c.store, "ipay_remitters", "id", c.p("remitter_id"), "mobile", c.p("mobile"));
        if (r == null) return ipay("RNF", "Remitter not found");
        if (!c.store.useOtp("ipay-remitter:" + s(r, "id"), c.p("otp"))) return ipay("ERR", "Invalid OTP");
        r.addProperty("verified", "1");
        JsonObject remitter = new JsonObject(), data = new JsonObject(), o = ipay("TXN", "Remitter verified successfully");
        remitter.addProperty("id", s(r, "id"));
        remitter.addProperty("is_verified", "1");
        data.add("remitter", remitter);
        o.add("data", data);
        return o;
    }

    /** remitter_id (the sender's mobile or id): the user's transfers for that sender, newest first. */
    static Object ipayHistory(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        JsonArray out = new JsonArray();
        for (JsonObject t : newestFirst(c.store.table("ipaytransfers"), r -> s(r, "uid").equals(u.uid()) && (s(r, "mobile").equals(c.p("remitter_id")) || s(r, "remitter").equals(c.p("remitter_id"))))) {
            out.add(pick(t, "acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "tranid", "ipay_id"));
        }
        return out;
    }

    /** account: the banks a beneficiary can be added with. */
    static Object bankDetails(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject o = ipay("TXN", "Bank list");
        o.addProperty("type", "1");
        JsonArray data = new JsonArray();
        c.store.table("ipay_banks").forEach(data::add);
        o.add("data", data);
        return o;
    }

    // ---- iPay beneficiaries ----

    static JsonObject verifiedRemitter(StandInServer.Call c) {
        JsonObject r = find(c.store, "ipay_remitters", "id", c.p("remitter_id"));
        return r != null && s(r, "verified").equals("1") ? r : null;
    }

    /** A beneficiary of a verified sender; one whose account passed the ₹1 verification is active at once, others need an OTP. */
    static Object beneficiaryRegister(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        JsonObject r = verifiedRemitter(c);
        if (r == null) return ipay("RNF", "Remitter not found or not verified");
        String name = c.p("benificiary_name").trim(), account = c.p("benificiary_account_no").trim(), ifsc = c.p("benificiary_ifsc").trim().toUpperCase();
        if (name.isEmpty()) return ipay("ERR", "Beneficiary name is required");
        if (!account.matches("[0-9]{5,20}")) return ipay("ERR", "Invalid account number");
        if (!IFSC.matcher(ifsc).matches()) return ipay("ERR", "Invalid IFSC code");
        if (find(c.store, "ipay_beneficiaries", "remitter", s(r, "id"), "account", account, "ifsc", ifsc) != null) {
            return ipay("ERR", "Beneficiary already exists");
        }
        boolean verified = find(c.store, "ipay_verified", "uid", u.uid(), "account", account, "ifsc", ifsc) != null;
        JsonObject b = new JsonObject();
        b.addProperty("id", "IPB" + c.store.nextId());
        b.addProperty("remitter", s(r, "id"));
        b.addProperty("name", name);
        b.addProperty("mobile", c.p("benificiary_mobile"));
        b.addProperty("account", account);
        b.addProperty("bank", bankName(c.store, ifsc));
        b.addProperty("ifsc", ifsc);
        b.addProperty("status", verified ? "1" : "0");
        c.store.table("ipay_beneficiaries").add(b);
        if (!verified) c.store.newOtp("ipay-beneficiary:" + s(b, "id"));
        JsonObject remitter = new JsonObject(), ben = new JsonObject(), data = new JsonObject();
        remitter.addProperty("id", s(r, "id"));
        ben.addProperty("id", s(b, "id"));
        ben.addProperty("status", s(b, "status"));
        data.add("remitter", remitter);
        data.add("beneficiary", ben);
        JsonObject o = ipay("TXN", verified ? "Beneficiary added successfully" : "Beneficiary added, OTP sent to " + s(r, "mobile"));
        o.add("data", data);
        return o;
    }

    static JsonObject beneficiaryOf(StandInServer.Call c, JsonObject remitter) {
        return remitter == null ? null : find(c.store, "ipay_beneficiaries", "id", c.p("beneficiary_id"), "remitter", s(remitter, "id"));
    }

    static Object beneficiaryResendOtp(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject b = beneficiaryOf(c, verifiedRemitter(c));
        if (b == null) return ipay("ERR", "Beneficiary not found");
        if (s(b, "status").equals("1")) return ipay("ERR", "Beneficiary is already active");
        c.store.newOtp("ipay-beneficiary:" + s(b, "id"));
        return ipay("TXN", "OTP sent successfully");
    }

    static Object beneficiaryRegisterValidate(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject b = beneficiaryOf(c, verifiedRemitter(c));
        if (b == null) return ipay("ERR", "Beneficiary not found");
        if (!c.store.useOtp("ipay-beneficiary:" + s(b, "id"), c.p("otp"))) return ipay("ERR", "Invalid OTP");
        b.addProperty("status", "1");
        return ipay("TXN", "Beneficiary activated successfully");
    }

    /** An inactive beneficiary goes at once (data.otp "0"); an active one needs the OTP sent now (data.otp "1"). */
    static Object beneficiaryRemove(StandInServer.Call c) {
        JsonObject data = new JsonObject();
        if (c.user() == null) return signedOut();
        JsonObject b = beneficiaryOf(c, verifiedRemitter(c));
        if (b == null) {
            JsonObject o = ipay("ERR", "Beneficiary not found");
            data.addProperty("otp", "0");
            o.add("data", data);
            return o;
        }
        boolean otp = s(b, "status").equals("1");
        if (otp) c.store.newOtp("ipay-remove:" + s(b, "id"));
        else c.store.table("ipay_beneficiaries").remove(b);
        data.addProperty("otp", otp ? "1" : "0");
        JsonObject o = ipay("TXN", otp ? "OTP sent to confirm the removal" : "Beneficiary removed successfully");
        o.add("data", data);
        return o;
    }

    static Object beneficiaryRemoveValidate(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject b = beneficiaryOf(c, verifiedRemitter(c));
        if (b == null) return ipay("ERR", "Beneficiary not found");
        if (!c.store.useOtp("ipay-remove:" + s(b, "id"), c.p("otp"))) return ipay("ERR", "Invalid OTP");
        c.store.table("ipay_beneficiaries").remove(b);
        return ipay("TXN", "Beneficiary removed successfully");
    }

    // ---- iPay sender KYC ----

    static Object kycRemitter(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject r = find(c.store, "ipay_remitters", "mobile", c.p("mobile_number"), "verified", "1");
        if (r == null) return ipay("RNF", "Remitter not found");
        if (!AADHAAR.matcher(c.p("aadhaar_number")).matches()) return ipay("ERR", "Invalid Aadhaar number");
        if (!s(r, "kycdocs").equals("REQUIRED")) return ipay("ERR", "KYC already submitted");
        c.store.newOtp("ipay-kyc:" + s(r, "id"));
        return ipay("TXN", "OTP sent to " + s(r, "mobile"));
    }

    /** otp + the Aadhaar photo (Base64) under a file name whose extension matches the image's type. */
    static Object kycRemitterValidate(StandInServer.Call c) {
        if (c.user() == null) return signedOut();
        JsonObject r = find(c.store, "ipay_remitters", "mobile", c.p("mobile_number"), "verified", "1");
        if (r == null) return ipay("RNF", "Remitter not found");
        if (!AADHAAR.matcher(c.p("aadhaar_number")).matches()) return ipay("ERR", "Invalid Aadhaar number");
        if (!c.store.useOtp("ipay-kyc:" + s(r, "id"), c.p("otp"))) return ipay("ERR", "Invalid OTP");
        byte[] img;
        try {
            img = Base64.getDecoder().decode(c.p("aadhaar_card"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        String type = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "jpg"
                : img.length > 3 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G' ? "png" : "";
        String name = c.p("filename").toLowerCase();
        if (type.isEmpty()) return ipay("ERR", "Aadhaar image is missing or not an image");
        if (!(name.endsWith("." + type) || type.equals("jpg") && name.endsWith(".jpeg"))) {
            return ipay("ERR", "File " + c.p("filename") + " is not a " + type.toUpperCase() + " file");
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("remitter", s(r, "id"));
        doc.addProperty("aadhaar", c.p("aadhaar_number"));
        doc.addProperty("filename", c.p("filename"));
        doc.addProperty("bytes", String.valueOf(img.length));
        doc.addProperty("timestamp", Store.now());
        c.store.table("ipay_kycdocs").add(doc);
        r.addProperty("kycdocs", "UPLOADED");
        return ipay("TXN", "KYC documents uploaded, pending approval");
    }

    // ---- iPay ₹1 verification and transfer ----

    /** op 504, field1 account, field2 IFSC: the verification charge, and the holder's name when the bank knows the account. */
    static Object ipayVerify(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return recharge(c, "FAILED", "Access denied", "1003", null);
        if (!c.p("reqid").isEmpty() && find(c.store, "transactions", "uid", u.uid(), "reqid", c.p("reqid")) != null) {
            return recharge(c, "FAILED", "Duplicate request", "1007", null);
        }
        BigDecimal charge = amount(setting(c.store, "ipaydmr", "verifycharge"));
        if (u.wallet("dmrbalance").compareTo(charge) < 0) return recharge(c, "FAILED", "Insufficient DMR balance", "1015", null);
        JsonObject a = bankAccount(c.store, c.p("field1"), c.p("field2").toUpperCase());
        String tranid = "IPV" + c.store.nextId();
        if (!open(a)) {
            return recharge(c, "FAILED", a == null ? "Account not found at the bank" : "Account is closed", "1011", "");
        }
        debit(c.store, u, "Account verification", c.p("field1"), charge, "SUCCESS", tranid, c.p("reqid"));
        JsonObject v = new JsonObject();
        v.addProperty("uid", u.uid());
        v.addProperty("account", c.p("field1"));
        v.addProperty("ifsc", c.p("field2").toUpperCase());
        v.addProperty("name", s(a, "name"));
        c.store.table("ipay_verified").add(v);
        return recharge(c, "SUCCESS", "Account verified: " + s(a, "name"), "1000", s(a, "name"));
    }

    /** op 503, mn sender, field1 beneficiary id, field2 IMPS|NEFT: the transfer; a refused credit is returned at once. */
    static Object ipayTransfer(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return recharge(c, "FAILED", "Access denied", "1003", null);
        if (!c.p("op").equals(setting(c.store, "ipaydmr", "transferop"))) return recharge(c, "FAILED", "Unknown operator", "1011", null);
        if (c.p("reqid").isEmpty() || find(c.store, "ipaytransfers", "uid", u.uid(), "reqid", c.p("reqid")) != null) {
            return recharge(c, "FAILED", "Duplicate request", "1007", null);
        }
        JsonObject r = find(c.store, "ipay_remitters", "mobile", c.p("mn"), "verified", "1");
        if (r == null) return recharge(c, "FAILED", "Remitter not found", "1005", null);
        JsonObject b = find(c.store, "ipay_beneficiaries", "id", c.p("field1"), "remitter", s(r, "id"));
        if (b == null || !s(b, "status").equals("1")) return recharge(c, "FAILED", "Beneficiary not found or inactive", "1011", null);
        if (!c.p("field2").equals("IMPS") && !c.p("field2").equals("NEFT")) return recharge(c, "FAILED", "Invalid transfer mode", "1011", null);
        if (!WHOLE.matcher(c.p("amt")).matches()) return recharge(c, "FAILED", "Invalid amount", "1006", null);
        BigDecimal amt = amount(c.p("amt")), min = amount(setting(c.store, "ipaydmr", "minamt")), max = amount(setting(c.store, "ipaydmr", "maxamt"));
        if (amt.compareTo(min) < 0 || amt.compareTo(max) > 0) return recharge(c, "FAILED", setting(c.store, "ipaydmr", "validationmessage"), "1006", null);
        BigDecimal remaining = amount(s(r, "monthlylimit")).subtract(consumed(c.store, "ipaytransfers", s(r, "id")));
        if (amt.compareTo(remaining) > 0) return recharge(c, "FAILED", "Monthly limit exceeded, available ₹ " + whole(remaining), "1006", null);
        if (u.wallet("dmrbalance").compareTo(amt) < 0) return recharge(c, "FAILED", "Insufficient DMR balance", "1015", null);
        JsonObject a = bankAccount(c.store, s(b, "account"), s(b, "ifsc"));
        boolean ok = open(a);
        String tranid = "IPT" + c.store.nextId(), utr = ok ? String.valueOf(300000000000L + c.store.nextId()) : "";
        JsonObject row = debit(c.store, u, setting(c.store, "ipaydmr", "name"), s(b, "account"), amt, ok ? "SUCCESS" : "FAILED", tranid, c.p("reqid"));
        row.addProperty("optranid", utr);
        if (!ok) u.credit("dmrbalance", amt);
        JsonObject t = new JsonObject();
        t.addProperty("uid", u.uid());
        t.addProperty("remitter", s(r, "id"));
        t.addProperty("mobile", s(r, "mobile"));
        t.addProperty("beneficiary", s(b, "id"));
        t.addProperty("acno", s(b, "account"));
        t.addProperty("ifsc", s(b, "ifsc"));
        t.addProperty("bank", s(b, "bank"));
        t.addProperty("optxn", utr);
        t.addProperty("status", ok ? "SUCCESS" : "FAILED");
        t.addProperty("amount", whole(amt));
        t.addProperty("mode", c.p("field2"));
        t.addProperty("timestamp", Store.now());
        t.addProperty("tranid", tranid);
        t.addProperty("ipay_id", "IP" + c.store.nextId());
        t.addProperty("reqid", c.p("reqid"));
        c.store.table("ipaytransfers").add(t);
        return ok ? recharge(c, "SUCCESS", "₹ " + whole(amt) + " sent to " + s(b, "name") + " by " + c.p("field2") + ", UTR " + utr, "1000", null)
                : recharge(c, "FAILED", "Bank declined the credit to " + s(b, "account") + ", ₹ " + whole(amt) + " returned", "1014", null);
    }

    // ---- user eKYC ----

    static String hash(String ref, String aadhaar) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((ref + "|" + aadhaar).getBytes(StandardCharsets.UTF_8));
            return PaymentsApi.hex(Arrays.copyOf(d, 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** email, aadhaarnumber, pancard, latlong: sends an OTP to the Aadhaar's mobile; TXN with data {aadhaar, otpReferenceID, hash}. */
    static Object ekycInitiate(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        if (!PAN.matcher(c.p("pancard").toUpperCase()).matches()) return ipay("ERR", "Invalid PAN");
        if (!AADHAAR.matcher(c.p("aadhaarnumber")).matches()) return ipay("ERR", "Invalid Aadhaar number");
        if (!EMAIL.matcher(c.p("email")).matches()) return ipay("ERR", "Invalid email");
        if (!c.p("latlong").matches("-?[0-9.]+,-?[0-9.]+")) return ipay("ERR", "Location is required for eKYC");
        JsonObject k = new JsonObject();
        String ref = "OTPREF" + c.store.nextId();
        k.addProperty("ref", ref);
        k.addProperty("uid", u.uid());
        k.addProperty("aadhaar", c.p("aadhaarnumber"));
        k.addProperty("pancard", c.p("pancard"));
        k.addProperty("email", c.p("email"));
        k.addProperty("latlong", c.p("latlong"));
        k.addProperty("status", "OTP_SENT");
        c.store.table("ekyc").add(k);
        c.store.newOtp("ekyc:" + ref);
        JsonObject o = ipay("TXN", "OTP sent to the mobile linked with Aadhaar"), data = new JsonObject();
        o.addProperty("timestamp", Store.now());
        o.addProperty("ipay_uuid", "U" + c.store.nextId());
        o.addProperty("orderid", "EK" + c.store.nextId());
        o.addProperty("environment", "LIVE");
        data.addProperty("aadhaar", "XXXXXXXX" + c.p("aadhaarnumber").substring(8));
        data.addProperty("otpReferenceID", ref);
        data.addProperty("hash", hash(ref, c.p("aadhaarnumber")));
        o.add("data", data);
        return o;
    }

    /** otpReferenceID, hash, otp: completes the user's eKYC (login then reports isekokycapproved "1"). */
    static Object ekycValidate(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return signedOut();
        JsonObject k = find(c.store, "ekyc", "ref", c.p("otpReferenceID"), "uid", u.uid());
        if (k == null || !hash(s(k, "ref"), s(k, "aadhaar")).equals(c.p("hash"))) return ipay("ERR", "Invalid OTP reference");
        if (!c.store.useOtp("ekyc:" + s(k, "ref"), c.p("otp"))) return ipay("ERR", "Invalid OTP");
        k.addProperty("status", "VERIFIED");
        u.set("isekokycapproved", "1");
        return ipay("TXN", "eKYC completed successfully");
    }

    // ---- RBL ----

    static JsonObject rblRemitter(StandInServer.Call c, String key) {
        return find(c.store, "rbl_remitters", "mobile", c.p(key));
    }

    static JsonObject rblBeneficiary(StandInServer.Call c) {
        return find(c.store, "rbl_beneficiaries", "code", c.p("BeneficiaryCode"), "remitter", c.p("RemitterCode"));
    }

    static Object rblQueryRegistration(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject r = rblRemitter(c, "Mobile");
        if (r == null) return rbl(c, "1", "Remitter not registered");
        JsonObject o = rbl(c, "0", "Remitter details");
        String name = (s(r, "firstname") + " " + s(r, "lastname")).trim();
        BigDecimal avail = amount(s(r, "monthlylimit")).subtract(consumed(c.store, "rbltransfers", s(r, "mobile")));
        String[][] f = {{"Name", name}, {"AvailLimit", whole(avail)}, {"Gender", s(r, "gender")}, {"TransactionRefNo", "RQ" + c.store.nextId()},
                {"QueryRefNo", "Q" + c.store.nextId()}, {"ProductCode", "DMT"}, {"FirstName", s(r, "firstname")}, {"MiddleName", s(r, "middlename")},
                {"LastName", s(r, "lastname")}, {"Mobile", s(r, "mobile")}, {"Email", s(r, "email")}, {"Address1", s(r, "address1")},
                {"Address2", s(r, "address2")}, {"MotherMaidenName", s(r, "mothermaidenname")}, {"City", s(r, "city")}, {"State", s(r, "state")},
                {"PinCode", s(r, "pincode")}, {"DateOfBirth", s(r, "dob")}, {"TransactionStatus", "SUCCESS"}};
        for (String[] kv : f) o.addProperty(kv[0], kv[1]);
        return o;
    }

    static Object rblBeneficiaryList(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        if (rblRemitter(c, "RemitterCode") == null) return rbl(c, "1", "Remitter not registered");
        JsonArray list = new JsonArray();
        for (JsonObject b : c.store.table("rbl_beneficiaries")) {
            if (!s(b, "remitter").equals(c.p("RemitterCode"))) continue;
            JsonObject o = new JsonObject();
            String[][] f = {{"Name", "name"}, {"BankName", "bankname"}, {"BankBranch", "branch"}, {"BankCity", "city"}, {"BankIfscode", "ifsc"},
                    {"BankAccountNumber", "account"}, {"BeneficiaryCode", "code"}, {"Status", "status"}, {"OrgTransRefNum", "refno"}, {"OrgAckNo", "ackno"}};
            for (String[] kv : f) o.addProperty(kv[0], s(b, kv[1]));
            o.addProperty("BeneficiaryType", "1");
            list.add(o);
        }
        JsonObject details = new JsonObject(), o = rbl(c, "0", list.size() + " beneficiaries");
        details.add("BeneficiaryDetail", list);
        o.add("BeneficiaryDetails", details);
        return o;
    }

    /** A beneficiary of a registered sender, inactive until the OTP sent now is validated. */
    static Object rblBeneficiaryRegistration(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject r = rblRemitter(c, "RemitterCode");
        if (r == null) return rbl(c, "1", "Remitter not registered");
        String account = c.p("BankAccountNumber").trim(), ifsc = c.p("BankIfscode").trim().toUpperCase();
        if (c.p("Name").trim().isEmpty()) return rbl(c, "1", "Beneficiary name is required");
        if (!MOBILE.matcher(c.p("Mobile")).matches()) return rbl(c, "1", "Invalid beneficiary mobile");
        if (!account.matches("[0-9]{5,20}")) return rbl(c, "1", "Invalid account number");
        if (!IFSC.matcher(ifsc).matches()) return rbl(c, "1", "Invalid IFSC code");
        if (find(c.store, "rbl_beneficiaries", "remitter", s(r, "mobile"), "account", account, "ifsc", ifsc) != null) {
            return rbl(c, "1", "Beneficiary already registered");
        }
        JsonObject b = new JsonObject();
        b.addProperty("code", "RB" + c.store.nextId());
        b.addProperty("remitter", s(r, "mobile"));
        b.addProperty("name", c.p("Name").trim());
        b.addProperty("mobile", c.p("Mobile"));
        b.addProperty("bankname", bankName(c.store, ifsc));
        b.addProperty("branch", "");
        b.addProperty("city", "");
        b.addProperty("ifsc", ifsc);
        b.addProperty("account", account);
        b.addProperty("status", "INACTIVE");
        b.addProperty("refno", "RBT" + c.store.nextId());
        b.addProperty("ackno", "RBA" + c.store.nextId());
        c.store.table("rbl_beneficiaries").add(b);
        c.store.newOtp("rbl-beneficiary:" + s(b, "code"));
        JsonObject o = rbl(c, "0", "OTP sent to remitter mobile " + s(r, "mobile"));
        o.addProperty("TransactionRefNo", s(b, "refno"));
        o.addProperty("AckNo", s(b, "ackno"));
        o.addProperty("BeneficiaryCode", s(b, "code"));
        return o;
    }

    static Object rblResendOtp(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject b = rblBeneficiary(c);
        if (b == null || !s(b, "refno").equals(c.p("TransactionRefNo"))) return rbl(c, "1", "Beneficiary not found");
        if (s(b, "status").equals("ACTIVE")) return rbl(c, "1", "Beneficiary is already active");
        c.store.newOtp("rbl-beneficiary:" + s(b, "code"));
        return rbl(c, "0", "OTP sent to remitter mobile " + s(b, "remitter"));
    }

    static Object rblValidateRegistration(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject b = rblBeneficiary(c);
        if (b == null || !s(b, "refno").equals(c.p("TransactionRefNo"))) return rbl(c, "1", "Beneficiary not found");
        if (!c.store.useOtp("rbl-beneficiary:" + s(b, "code"), c.p("OTP"))) return rbl(c, "1", "Invalid OTP");
        b.addProperty("status", "ACTIVE");
        return rbl(c, "0", "Beneficiary " + s(b, "name") + " activated");
    }

    static Object rblDeactivate(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject b = rblBeneficiary(c);
        if (b == null) return rbl(c, "1", "Beneficiary not found");
        c.store.newOtp("rbl-deactivate:" + s(b, "code"));
        return rbl(c, "0", "OTP sent to remitter mobile " + s(b, "remitter"));
    }

    static Object rblValidateDeactivate(StandInServer.Call c) {
        if (c.user() == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject b = rblBeneficiary(c);
        if (b == null) return rbl(c, "1", "Beneficiary not found");
        if (!c.store.useOtp("rbl-deactivate:" + s(b, "code"), c.p("OTP"))) return rbl(c, "1", "Invalid OTP");
        c.store.table("rbl_beneficiaries").remove(b);
        return rbl(c, "0", "Beneficiary " + s(b, "name") + " deleted");
    }

    /** The user's transfers for the sender (RemitterCode), newest first. */
    static Object rblHistory(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return rbl(c, "1", "Session expired, please login again");
        JsonArray out = new JsonArray();
        for (JsonObject t : newestFirst(c.store.table("rbltransfers"), r -> s(r, "uid").equals(u.uid()) && s(r, "remitter").equals(c.p("RemitterCode")))) {
            JsonObject o = new JsonObject();
            String[][] f = {{"BankAccountNumber", "account"}, {"BankIfscode", "ifsc"}, {"BankName", "bank"}, {"UTR", "utr"}, {"status", "status"},
                    {"amount", "amount"}, {"timestamp", "timestamp"}, {"tranid", "tranid"}, {"AckNo", "ackno"}, {"transfertype", "mode"},
                    {"BeneficiaryCode", "beneficiary"}};
            for (String[] kv : f) o.addProperty(kv[0], s(t, kv[1]));
            out.add(o);
        }
        return out;
    }

    /** op 166, mn sender, field1 name_mobile, field2 IFSC_account: the ₹1 verification of an account. */
    static Object rblVerify(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return recharge(c, "FAILED", "Access denied", "1003", null);
        if (!c.p("op").equals(setting(c.store, "rbldmr", "verifyop"))) return recharge(c, "FAILED", "Unknown operator", "1011", null);
        if (rblRemitter(c, "mn") == null) return recharge(c, "FAILED", "Remitter not registered", "1005", null);
        String[] acc = c.p("field2").split("_", 2);
        if (acc.length < 2) return recharge(c, "FAILED", "Invalid account details", "1011", null);
        BigDecimal charge = amount(setting(c.store, "rbldmr", "verifycharge"));
        if (u.wallet("dmrbalance").compareTo(charge) < 0) return recharge(c, "FAILED", "Insufficient DMR balance", "1015", null);
        JsonObject a = bankAccount(c.store, acc[1], acc[0].toUpperCase());
        if (!open(a)) {
            return recharge(c, "FAILED", a == null ? "Account not found at the bank" : "Account is closed", "1011", "");
        }
        debit(c.store, u, "Account verification", acc[1], charge, "SUCCESS", "RBV" + c.store.nextId(), "");
        return recharge(c, "SUCCESS", "Account verified: " + s(a, "name"), "1000", s(a, "name"));
    }

    /** op 89, mn sender, field1 BeneficiaryCode_OrgAckNo, field2 IMPS|NEFT: the transfer; a refused credit stays FAILED (refundable). */
    static Object rblTransfer(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return recharge(c, "FAILED", "Access denied", "1003", null);
        JsonObject r = rblRemitter(c, "mn");
        if (r == null) return recharge(c, "FAILED", "Remitter not registered", "1005", null);
        String[] ben = c.p("field1").split("_", 2);
        JsonObject b = ben.length < 2 ? null : find(c.store, "rbl_beneficiaries", "code", ben[0], "ackno", ben[1], "remitter", s(r, "mobile"));
        if (b == null || !s(b, "status").equals("ACTIVE")) return recharge(c, "FAILED", "Beneficiary not found or inactive", "1011", null);
        if (!c.p("field2").equals("IMPS") && !c.p("field2").equals("NEFT")) return recharge(c, "FAILED", "Invalid transfer mode", "1011", null);
        if (!WHOLE.matcher(c.p("amt")).matches()) return recharge(c, "FAILED", "Invalid amount", "1006", null);
        BigDecimal amt = amount(c.p("amt")), min = amount(setting(c.store, "rbldmr", "minamt")), max = amount(setting(c.store, "rbldmr", "maxamt"));
        if (amt.compareTo(min) < 0 || amt.compareTo(max) > 0) return recharge(c, "FAILED", setting(c.store, "rbldmr", "validationmessage"), "1006", null);
        BigDecimal avail = amount(s(r, "monthlylimit")).subtract(consumed(c.store, "rbltransfers", s(r, "mobile")));
        if (amt.compareTo(avail) > 0) return recharge(c, "FAILED", "Monthly limit exceeded, available ₹ " + whole(avail), "1006", null);
        if (u.wallet("dmrbalance").compareTo(amt) < 0) return recharge(c, "FAILED", "Insufficient DMR balance", "1015", null);
        JsonObject a = bankAccount(c.store, s(b, "account"), s(b, "ifsc"));
        boolean ok = open(a);
        String tranid = "RBT" + c.store.nextId(), utr = ok ? String.valueOf(400000000000L + c.store.nextId()) : "";
        // A refused credit stays held (PENDING in the wallet's reports) until its refund.
        JsonObject row = debit(c.store, u, setting(c.store, "rbldmr", "name"), s(b, "account"), amt, ok ? "SUCCESS" : "PENDING", tranid, "");
        row.addProperty("optranid", utr);
        JsonObject t = new JsonObject();
        t.addProperty("uid", u.uid());
        t.addProperty("remitter", s(r, "mobile"));
        t.addProperty("beneficiary", s(b, "code"));
        t.addProperty("account", s(b, "account"));
        t.addProperty("ifsc", s(b, "ifsc"));
        t.addProperty("bank", s(b, "bankname"));
        t.addProperty("utr", utr);
        t.addProperty("status", ok ? "SUCCESS" : "FAILED");
        t.addProperty("amount", whole(amt));
        t.addProperty("mode", c.p("field2"));
        t.addProperty("timestamp", Store.now());
        t.addProperty("tranid", tranid);
        t.addProperty("ackno", "RBA" + c.store.nextId());
        c.store.table("rbltransfers").add(t);
        return ok ? recharge(c, "SUCCESS", "₹ " + whole(amt) + " sent to " + s(b, "name") + " by " + c.p("field2") + ", UTR " + utr, "1000", null)
                : recharge(c, "FAILED", "Bank declined the credit to " + s(b, "account") + ", refund it from the transactions", "1011", null);
    }

    /** A FAILED transfer of the sender that matches the request (tran id, ack no, beneficiary, amount), not yet refunded. */
    static JsonObject refundable(StandInServer.Call c, Store.User u) {
        JsonObject t = find(c.store, "rbltransfers", "uid", u.uid(), "tranid", c.p("OriginalTransactionRefNo"), "ackno", c.p("OriginalAckNo"),
                "remitter", c.p("RemitterCode"), "beneficiary", c.p("BeneficiaryCode"));
        return t != null && s(t, "status").equals("FAILED") && s(t, "amount").equals(c.p("Amount")) ? t : null;
    }

    static Object rblRefund(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject t = refundable(c, u);
        if (t == null) return rbl(c, "1", "Transaction is not eligible for refund");
        c.store.newOtp("rbl-refund:" + s(t, "tranid"));
        return rbl(c, "0", "Refund OTP sent to remitter mobile " + s(t, "remitter"));
    }

    static Object rblValidateRefund(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return rbl(c, "1", "Session expired, please login again");
        JsonObject t = refundable(c, u);
        if (t == null) return rbl(c, "1", "Transaction is not eligible for refund");
        if (!c.store.useOtp("rbl-refund:" + s(t, "tranid"), c.p("OTP"))) return rbl(c, "1", "Invalid OTP");
        BigDecimal amt = amount(s(t, "amount"));
        u.credit("dmrbalance", amt);
        t.addProperty("status", "REFUNDED");
        for (Iterator<JsonObject> it = c.store.table("transactions").iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (s(row, "tranid").equals(s(t, "tranid"))) row.addProperty("status", "REFUND");
        }
        return rbl(c, "0", "₹ " + whole(amt) + " refunded to your DMR wallet");
    }
}
