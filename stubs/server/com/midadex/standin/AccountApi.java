/*
 * Backend stand-in: the account calls (login with its profile, login OTP, forgot password,
 * register, change password, logout) and the home screen's settings, sliders and last ten
 * transactions (its operators, provider types, offer and notifications are RechargeApi's and ReportApi's).
 */
package com.midadex.standin;

import static com.midadex.standin.Store.newestFirst;
import static com.midadex.standin.Store.pick;
import static com.midadex.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

final class AccountApi {

    /**
     * Path prefix shared by every route registered below.
     */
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

    /**
     * Binds each path under V5 to its handler. Both slider routes share sliders() and differ only
     * in the slider number they filter on, "1" or "2".
     */
    static void register(StandInServer s) {
        s.route(V5 + "login", AccountApi::login);
        s.route(V5 + "loginOTP", AccountApi::loginOtp);
        s.route(V5 + "getsettings", AccountApi::settings);
        s.route(V5 + "forgot", AccountApi::forgot);
        s.route(V5 + "register", AccountApi::register);
        s.route(V5 + "change", AccountApi::change);
        s.route(V5 + "logout", AccountApi::logout);
        s.route(V5 + "getsliderimages", c -> sliders(c, "1"));
        s.route(V5 + "getsliderimages2", c -> sliders(c, "2"));
        s.route(V5 + "getlasttentxns", AccountApi::lastTen);
    }

    /** A new password of letters and digits, as the backend sends by SMS. */
    static String newPassword(Store store) {
        // The id from store.nextId() is spread by 7919, offset by 100000 and written in base 36.
        // For example, an id of 1 gives 107919, whose base-36 digits are 2, 11, 9 and 27, so the
        // password is "rh2b9r".
        return "rh" + Long.toString(store.nextId() * 7919 + 100000, 36);
    }

    /** uid: a new password for the user, sent to the registered mobile number. */
    static Object forgot(StandInServer.Call c) {
        // An unknown uid fails before anything changes. Otherwise the stored password is replaced;
        // the new one is not put in the response, only the message about it.
        Store.User user = c.store.user(c.p("uid"));
        if (user == null) return status("FAILED", "User not found");
        user.set("password", newPassword(c.store));
        return status("SUCCESS", "New password sent to your registered mobile number");
    }

    /** The registration form: a new Retailer under the referring user (referralcode), login details by SMS. */
    static Object register(StandInServer.Call c) {
        // The mobile number becomes the new user's uid, so it is both validated and checked for
        // duplicates below.
        String mobile = c.p("mobile");
        // Fields are checked in this order, and the first empty one names its key in the message,
        // e.g. "Please enter fname". outletname, referralcode and the others are optional.
        for (String k : new String[]{"fname", "lname", "email", "mobile", "aadhaarnumber", "address", "taluk", "district", "pincode"}) {
            if (c.p(k).isEmpty()) return status("FAILED", "Please enter " + k);
        }
        // Ten digits, the first of them 6 to 9; this runs only after the presence check has
        // passed.
        if (!mobile.matches("[6-9][0-9]{9}")) return status("FAILED", "Invalid mobile number");
        if (c.store.user(mobile) != null) return status("FAILED", "Mobile number already registered");
        String parent = "";
        // Every user is scanned without a break, so when several referral codes match (compared
        // ignoring case), the last one wins. An empty referralcode leaves parent as "".
        for (JsonObject u : c.store.table("users")) {
            if (!c.p("referralcode").isEmpty() && c.p("referralcode").equalsIgnoreCase(str(u, "referralcode", ""))) parent = u.get("uid").getAsString();
        }
        JsonObject row = new JsonObject();
        // A new user always starts as a Retailer with both wallets at "0.00". Only these keys are
        // written; profile() fills in the rest from PROFILE defaults.
        String[][] fields = {{"uid", mobile}, {"password", newPassword(c.store)}, {"role", "Retailer"}, {"parent", parent},
                {"firstname", c.p("fname")}, {"lastname", c.p("lname")}, {"outletname", c.p("outletname")}, {"email", c.p("email")},
                {"aadhaarnumber", c.p("aadhaarnumber")}, {"address", c.p("address")}, {"taluk", c.p("taluk")},
                {"district", c.p("district")}, {"pincode", c.p("pincode")}, {"balance", "0.00"}, {"dmrbalance", "0.00"}};
        for (String[] f : fields) row.addProperty(f[0], f[1]);
        c.store.table("users").add(row);
        return status("SUCCESS", "Registration successful. Your login details are sent to " + mobile);
    }

    /** apiToken + oldpassword + newpassword; the session ends with the old password. */
    static Object change(StandInServer.Call c) {
        // The checks run in this order: session, then old password, then a new password of at
        // least 6 characters. Nothing is changed unless all three pass.
        Store.User user = c.user();
        if (user == null) return status("FAILED", "Session expired, please login again");
        if (!user.get("password").equals(c.p("oldpassword"))) return status("FAILED", "Old password is incorrect");
        if (c.p("newpassword").length() < 6) return status("FAILED", "New password must have at least 6 characters");
        user.set("password", c.p("newpassword"));
        // The token used for this call is signed out after the change, so the app must log in
        // again with the new password.
        c.store.signOut(c.p("apiToken"));
        return status("SUCCESS", "Password changed successfully");
    }

    static Object logout(StandInServer.Call c) {
        // Without a valid session nothing is signed out and FAILED is returned.
        if (c.user() == null) return status("FAILED", "Session expired");
        c.store.signOut(c.p("apiToken"));
        return status("SUCCESS", "Logout successfully");
    }

    static Object sliders(StandInServer.Call c, String slider) {
        JsonArray out = new JsonArray();
        // Without a session this answers an empty array rather than a status object, since the app
        // reads this endpoint as a list.
        if (c.user() == null) return out;
        for (JsonObject row : c.store.table("sliders")) {
            // Rows keep table order. Only rows whose slider field equals the requested number are
            // kept, and only position and bannerurl are sent.
            if (!str(row, "slider", "").equals(slider)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("position", str(row, "position", ""));
            o.addProperty("bannerurl", str(row, "bannerurl", ""));
            out.add(o);
        }
        return out;
    }

    /** The user's ten newest transactions (table "transactions"), every field the home list reads. */
    static Object lastTen(StandInServer.Call c) {
        JsonArray out = new JsonArray();
        Store.User user = c.user();
        if (user == null) return out;
        // newestFirst is given the table and a filter on this user's uid. The loop stops once ten
        // rows are out, so a user with three transactions gets three.
        for (JsonObject t : newestFirst(c.store.table("transactions"), r -> str(r, "uid").equals(user.uid()))) {
            if (out.size() == 10) break;
            JsonObject o = pick(t, "providername", "mn", "amt", "balance", "optranid", "status", "timestamp", "reqid");
            // The fallbacks cover rows seeded without every field. deduction defaults to amt,
            // tranid defaults to the row's id, and the refund flags default to "false".
            o.addProperty("deduction", str(t, "deduction", str(t, "amt", "")));
            o.addProperty("isrefundrequest", str(t, "isrefundrequest", "false"));
            o.addProperty("isrefundprocessed", str(t, "isrefundprocessed", "false"));
            o.addProperty("tranid", str(t, "tranid", str(t, "id", "")));
            out.add(o);
        }
        return out;
    }

    /**
     * The shape every FAILED answer takes and the base that success answers add to.
     */
    static JsonObject status(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", code);
        o.addProperty("status", message);
        return o;
    }

    /** The app's settings (no session needed): support contacts, GST flags, and a section per money-transfer provider (seed *_settings rows). */
    static Object settings(StandInServer.Call c) {
        // There is no session check. The fixed support and GST fields come first, then one nested
        // object per settings row.
        JsonObject o = new JsonObject();
        String[][] fields = {{"websitename", "Retail Hub"}, {"supportcontact", "02040001234"}, {"supportemail", "support@retailhub.example"},
                {"supportaddress", "5 Market Yard, Pune 411037"}, {"supporthrs", "9 AM to 9 PM"}, {"showbackground", "false"},
                {"backgroundimagepath", ""}, {"isusernamemobilenumber", "true"}, {"supportcallbuttonnumber", "02040001234"},
                {"checkgst", "false"}, {"forcegst", "false"}, {"gstfieldsreadonly", "false"}, {"allowgstskip", "true"}, {"whatsappnumber", "9876500099"}};
        for (String[] f : fields) o.addProperty(f[0], f[1]);
        for (String table : new String[]{"dmr_settings", "ipayrbl_settings"}) {
            for (JsonObject row : c.store.table(table)) {
                // The row is deep-copied so that removing "section" from the copy leaves the
                // stored row intact. The removed value becomes the key, so every row needs a
                // section, and a later row with the same section replaces an earlier one.
                JsonObject section = row.deepCopy();
                o.add(section.remove("section").getAsString(), section);
            }
        }
        return o;
    }

    /** uid + pwd; a user marked "loginotp" gets LOGINOTP and an OTP, the others SUCCESS and a token. */
    static Object login(StandInServer.Call c) {
        Store.User user = c.store.user(c.p("uid"));
        // An unknown uid and a wrong password give the same message.
        if (user == null || !user.get("password").equals(c.p("pwd"))) {
            return status("FAILED", "Invalid username or password");
        }
        // The blocked check runs only after the password has matched.
        if (user.get("status").equals("blocked")) {
            return status("FAILED", "Your account is blocked");
        }
        // regid is overwritten only when the app sends a non-empty one.
        if (!c.p("regid").isEmpty()) user.set("regid", c.p("regid"));
        // The login OTP is asked once a device (ip): the app's balance refreshes re-login without a token.
        if (user.get("loginotp").equals("true") && c.store.userByToken(c.p("apiToken")) == null && (c.p("ip").isEmpty() || !c.p("ip").equals(user.get("otpdevice")))) {
            c.store.newOtp(user.uid());
            // The OTP answer still carries the full profile, but apiToken is "0" until loginOtp
            // opens the session.
            JsonObject o = profile(c.store, user, "LOGINOTP", "OTP sent to your registered mobile number");
            o.addProperty("otpstatus", "true");
            o.addProperty("apiToken", "0");
            return o;
        }
        JsonObject o = profile(c.store, user, "SUCCESS", "Login successful");
        o.addProperty("otpstatus", "false");
        // Only this path and loginOtp create a session token.
        o.addProperty("apiToken", c.store.signIn(user));
        return o;
    }

    /** uid + pwd + otp: the OTP sent at login opens the session. */
    static Object loginOtp(StandInServer.Call c) {
        // The password is checked again, because the OTP alone does not identify the user.
        Store.User user = c.store.user(c.p("uid"));
        if (user == null || !user.get("password").equals(c.p("pwd"))) {
            return status("FAILED", "Invalid username or password");
        }
        // The OTP is checked against the one newOtp created for this uid at login.
        if (!c.store.useOtp(user.uid(), c.p("otp"))) {
            return status("FAILED", "Invalid OTP");
        }
        user.set("otpdevice", c.p("ip"));
        JsonObject o = status("SUCCESS", "Login successful");
        o.addProperty("apiToken", c.store.signIn(user));
        return o;
    }

    /** The login answer: status, the user's profile and wallets, notices, last recharge, KYC. */
    static JsonObject profile(Store store, Store.User user, String code, String message) {
        JsonObject o = status(code, message);
        // Each PROFILE key takes the user's own value unless it is absent or JSON null, in which
        // case the default applies. For example, a row without "role" answers "Retailer".
        for (String[] field : PROFILE) {
            JsonElement own = user.row.get(field[0]);
            o.addProperty(field[0], own == null || own.isJsonNull() ? field[1] : own.getAsString());
        }
        // Wallet values are written with toPlainString, so the app reads a plain decimal string
        // rather than a number.
        o.addProperty("balance", user.wallet("balance").toPlainString());
        o.addProperty("dmrbalance", user.wallet("dmrbalance").toPlainString());
        JsonArray notices = new JsonArray();
        // Every notice goes to every user; the notices table is not filtered by user.
        for (JsonObject n : store.table("notices")) {
            JsonObject notice = new JsonObject();
            notice.addProperty("message", n.get("message").getAsString());
            notice.addProperty("type", n.get("type").getAsString());
            notices.add(notice);
        }
        o.add("notices", notices);
        JsonObject last = null;
        List<JsonObject> txns = store.table("transactions");
        // The last matching row in table order is used, not the newest by timestamp as lastTen
        // uses. Any missing key is sent as "".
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
        // A user with no kyc field gets JSON null rather than an empty object.
        o.add("kyc", kyc == null ? JsonNull.INSTANCE : kyc);
        return o;
    }
}
