/*
 * Backend stand-in: the account calls (login with its profile, login OTP).
 */
package com.midadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

final class AccountApi {

    static final String V5 = "/ws/mobile/v5/";

    /** Every profile field the app's login parser reads, with the value a user gets unless its row sets one. */
    private static final String[][] PROFILE = {
            {"lastlogin", ""}, {"lastactivity", ""}, {"email", ""}, {"showad", "false"}, {"addunitid", ""},
            {"firstname", ""}, {"lastname", ""}, {"pincode", ""}, {"address", ""}, {"district", ""},
            {"state", ""}, {"outletname", ""}, {"dob", ""}, {"role", "Retailer"}, {"iconpath", "/images/operators/"},
            {"filesdomain", "https://www.retailhub.example"}, {"showbackground", "false"}, {"backgroundimagepath", ""},
            {"allowaddbalance", "true"}, {"allowreversebalance", "true"}, {"allowrequestpayment", "true"},
            {"allowupdatepaymentrequests", "true"}, {"separatedmrbalance", "true"}, {"enablemembers", "true"},
            {"aadhaarnumber", ""}, {"pancard", ""}, {"gstin", ""}, {"isaadharverified", "false"},
            {"ispancardverified", "false"}, {"isgstinverified", "false"}, {"aadhaarfilepath", ""}, {"pancardfilepath", ""},
            {"validateaadharandpan", "false"}, {"showcustomermobileinelectricity", "false"}, {"enabletranservedmr", "false"},
            {"downlinemasterdistpackage", ""}, {"downlinedistributorpackage", ""}, {"downlineretailerpackage", ""},
            {"allowcreatevendor", "false"}, {"allowcreatedealer", "false"}, {"allowcreatemdealer", "false"},
            {"allowcreatesdealer", "false"}, {"enableinstantpaydmr", "true"}, {"enableekoimps", "true"},
            {"enableclareimps", "true"}, {"enablemoneytransferimps", "true"}, {"enablekyc", "true"}, {"kycstatus", "APPROVED"},
            {"kycremark", ""}, {"enablemplan", "true"}, {"saletarget", "0"}, {"totalsales", "0"}, {"remainingtarget", "0"},
            {"totalsuccess", "0"}, {"totalfailed", "0"}, {"totalpending", "0"}, {"totalrefund", "0"},
            {"pgminamt", "10"}, {"pgmaxamt", "50000"}, {"enablepg", "true"}, {"enableaeps", "true"},
            {"enableaepssettlement", "true"}, {"enableekosettlement", "true"}, {"enablepgmain", "true"}, {"enablepgdmr", "true"},
            {"razorpay_key", "rzp_standin_main"}, {"razorpay_key_dmr", "rzp_standin_dmr"}, {"enableupinative", "true"},
            {"enablescantopay", "true"}, {"showqrcode", "SUPER"}, {"pgupinativeminamt", "10"}, {"pgupinativemaxamt", "50000"},
            {"enablemobile", "true"}, {"enablepostpaid", "true"}, {"enabledth", "true"}, {"enabledatacard", "true"},
            {"enableelectricity", "true"}, {"enablegas", "true"}, {"enablebroadband", "true"}, {"enableinsurance", "true"},
            {"enabledthconnection", "true"}, {"enablebusbooking", "false"}, {"enablelandline", "true"}, {"enablewaterbill", "true"},
            {"enabletrafficchallan", "false"}, {"enablewalletrecharge", "true"}, {"enableloan", "true"}, {"enablefastag", "true"},
            {"enablecabletv", "true"}, {"enableclubsandassociations", "true"}, {"enablecreditcard", "true"},
            {"enableeducationfees", "true"}, {"enablehealthinsurance", "true"}, {"enablehospital", "true"},
            {"enablehousingsociety", "true"}, {"enablelifeinsurance", "true"}, {"enablelpggas", "true"},
            {"enablemunicipalservices", "true"}, {"enablemunicipaltaxes", "true"}, {"enablemutualfund", "true"},
            {"enablesubscriptionfees", "true"}, {"enablepancardapplication", "true"}, {"enablejiophonebooking", "true"},
            {"utiusername", ""}, {"utipassword", ""}, {"pancardbookingopcode", "PAN"}, {"pancardbookingamount", "107"},
            {"jiophonebookingopcode", "JIOPHONE"}, {"jiophonebookingamount", "1499"}, {"enablerazorpayupiintent", "true"},
            {"upinativeapi", "razorpaypg|razorpayqr"}, {"bulkpaytoken", ""}, {"fingpay_merchantLoginPin", ""},
            {"enableipayaeps", "true"}, {"enablefingpayaeps", "false"}, {"enablevoicenotification", "true"},
            {"referralcode", ""}, {"referralmessage", "Join me on Retail Hub"}, {"payumerchantkey", "payu_standin_key"},
            {"payumerchantsalt", "payu_standin_salt"}, {"isekokycapproved", "1"},
    };

    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.route(V5 + "login", AccountApi::login);
        s.route(V5 + "loginOTP", AccountApi::loginOtp);
    }

    static JsonObject status(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", code);
        o.addProperty("status", message);
        return o;
    }

    /** uid + pwd; a user marked "loginotp" gets LOGINOTP and an OTP, the others SUCCESS and a token. */
    static Object login(StandInServer.Call c) {
        Store.User user = c.store.user(c.p("uid"));
        if (user == null || !user.get("password").equals(c.p("pwd"))) {
            return status("FAILED", "Invalid username or password");
        }
        if (user.get("status").equals("blocked")) {
            return status("FAILED", "Your account is blocked");
        }
        if (user.get("loginotp").equals("true") && c.store.userByToken(c.p("apiToken")) == null) {
            c.store.newOtp(user.uid());
            JsonObject o = profile(c.store, user, "LOGINOTP", "OTP sent to your registered mobile number");
            o.addProperty("otpstatus", "true");
            o.addProperty("apiToken", "0");
            return o;
        }
        JsonObject o = profile(c.store, user, "SUCCESS", "Login successful");
        o.addProperty("otpstatus", "false");
        o.addProperty("apiToken", c.store.signIn(user));
        return o;
    }

    /** uid + pwd + otp: the OTP sent at login opens the session. */
    static Object loginOtp(StandInServer.Call c) {
        Store.User user = c.store.user(c.p("uid"));
        if (user == null || !user.get("password").equals(c.p("pwd"))) {
            return status("FAILED", "Invalid username or password");
        }
        if (!c.store.useOtp(user.uid(), c.p("otp"))) {
            return status("FAILED", "Invalid OTP");
        }
        JsonObject o = status("SUCCESS", "Login successful");
        o.addProperty("apiToken", c.store.signIn(user));
        return o;
    }

    /** The login answer: status, the user's profile and wallets, notices, last recharge, KYC. */
    static JsonObject profile(Store store, Store.User user, String code, String message) {
        JsonObject o = status(code, message);
        for (String[] field : PROFILE) {
            JsonElement own = user.row.get(field[0]);
            o.addProperty(field[0], own == null || own.isJsonNull() ? field[1] : own.getAsString());
        }
        o.addProperty("balance", user.wallet("balance").toPlainString());
        o.addProperty("dmrbalance", user.wallet("dmrbalance").toPlainString());
        JsonArray notices = new JsonArray();
        for (JsonObject n : store.table("notices")) {
            JsonObject notice = new JsonObject();
            notice.addProperty("message", n.get("message").getAsString());
            notice.addProperty("type", n.get("type").getAsString());
            notices.add(notice);
        }
        o.add("notices", notices);
        JsonObject last = null;
        List<JsonObject> txns = store.table("transactions");
        for (JsonObject t : txns) {
            if (t.get("uid").getAsString().equals(user.uid())) last = t;
        }
        if (last == null) {
            o.add("lastrecharge", JsonNull.INSTANCE);
        } else {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"providername", "mn", "amt", "timestamp", "status"}) {
                r.addProperty(k, last.has(k) ? last.get(k).getAsString() : "");
            }
            o.add("lastrecharge", r);
        }
        JsonElement kyc = user.row.get("kyc");
        o.add("kyc", kyc == null ? JsonNull.INSTANCE : kyc);
        return o;
    }
}
