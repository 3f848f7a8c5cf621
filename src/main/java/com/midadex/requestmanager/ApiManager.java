/*
 * Sends POST requests through a shared Volley queue and turns each JSON reply into saved session
 * data and a status callback. A caller gets the single shared object from getInstance and calls
 * sendRequest. That stores the listener, mobile number, OTP and login flag in fields, and wraps
 * the reply handlers so each reply first puts that call's values back. onResponse then branches on
 * the reply's statuscode: SUCCESS and LOGINOTP replies are read key by key, their notices are
 * collected, and everything goes to SessionManager.saveProfile before the listener is told. FAILED
 * replies, unknown codes, parse exceptions and network errors reach the listener as status
 * strings, and exceptions and network errors are also recorded in Crashlytics.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.StatusListener;
import com.midadex.model.Notice;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object handles the success and error replies for every request it sends. It keeps the
 * caller's listener, mobile number and OTP in fields, and each request puts its own values back
 * there before its reply is handled.
 */
public class ApiManager implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Log tag for every Log.e call below; each of those calls is gated on AppConfig.isEnabled, so
     * nothing is logged while that flag is off.
     */
    public static final String TAG = "b0";
    /**
     * Set by getInstance on its first call, and returned unchanged by every later call.
     */
    public static ApiManager instance;
    /**
     * Passed as the first argument to saveProfile on every profile save made while handling a
     * reply.
     */
    public Context context;
    /**
     * The app-wide queue taken from VolleyManager; sendRequest adds every request it builds to
     * this queue.
     */
    public RequestQueue requestQueue;
    /**
     * Written into the saved profile on a SUCCESS reply. sendRequest sets it to "login" when
     * isLogin is true and to "logout" otherwise, and restoreRequest puts the sending call's value
     * back before the reply is read.
     */
    public String actionType = "logout";
    /**
     * Copied from each sendRequest call and restored with its reply. Reply handling reads
     * actionType, which sendRequest derives from this flag, not the flag itself.
     */
    public boolean isLogin = false;
    /**
     * Receives every status the handlers report. It must be set before a reply arrives, because
     * each branch calls it without a null check.
     */
    public StatusListener listener;
    /**
     * Static, and assigned only inside getInstance together with the first instance. saveProfile
     * and saveNotices both go through it.
     */
    public static SessionManager session;
    /**
     * Copied from each sendRequest call and restored before that call's reply is handled. Both
     * values go unchanged into saveProfile.
     */
    public String mobileNumber, otp;
    /**
     * Prefixed to every Crashlytics report. Once sendRequest has run, it holds the request URL
     * followed by the parameter names only, because it is built from keySet and never from the
     * values.
     */
    public String requestDetails = "blank";
    /**
     * Replaced with a new empty list at the start of every reply, then filled from the reply's
     * notices array in the SUCCESS and LOGINOTP branches.
     */
    public List<Notice> notices;

    /**
     * Takes the shared queue from VolleyManager. The static session is not set here; only
     * getInstance assigns it.
     */
    public ApiManager(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single object and its SessionManager on the first call. A context passed on any
     * later call is ignored, and the first one stays in use.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            // instance and session are assigned in the same block, so once getInstance has
            // returned, session is set as well.
            instance = new ApiManager(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Turns a Volley failure into one ERROR status for the listener, then files a Crashlytics
     * report. Example: a 503 reply with a body sends AppConfig.maintenanceMessage. A timeout or
     * lost connection carries no networkResponse, so it sends INTERNAL_SERVER_ERROR_MESSAGE
     * through the outer else.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A status-specific message is chosen only when the error carries a response with a
            // body. The crash report at the end of this method is recorded in every case.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Only 404, 500, 503 and 504 have messages of their own. The status is compared
                // against each in turn.
                if (error.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    // Any other status that carries a body, such as 401 or 502, gets the generic
                    // internal error text.
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                // The debug log line is written only for errors that carried a response body.
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // If choosing or sending the message throws, the listener is still given the generic
            // internal error message before the report below is filed.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Runs for every error, after the message sent above. The report pairs the
        // request URL and parameter names with the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDetails + " " + error.toString()));
    }

    /**
     * Parses the reply as a JSON object and branches on its statuscode. SUCCESS and LOGINOTP save
     * a full profile, FAILED passes the server's status through, and any other code becomes ERROR.
     * An absent key, a wrong type or a body that does not parse throws a JSONException into the
     * catch at the end.
     */
    @Override
    public void onResponse(String response) {
        try {
            // A fresh list for each reply, so notices from an earlier reply are never carried into
            // this one, even if this reply fails to parse.
            notices = new ArrayList<>();
            // Parsing comes first. A body that is not a JSON object throws here and is handled by
            // the catch at the end of the method.
            JSONObject baseObj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onStatus("ELSE", "Server not Responding!");
            } else {
                // Every reply must have both keys. If either is absent, getString throws and the
                // listener gets the generic ERROR message instead of the server's.
                String statuscode = baseObj.getString("statuscode");
                String status = baseObj.getString("status");
                // All locals are declared ahead of the switch, so both the SUCCESS and LOGINOTP
                // branches assign and pass the same names. org.json getString turns numbers and
                // booleans into text, so a JSON true is kept as "true" and an amount as its
                // digits.
                String balance;
                String dmrBalance;
                String lastLogin;
                String email;
                String showAd;
                String addUniId;

                String firstname;
                String lastname;
                String outletName;
                String lastactivity;
                String pincode;
                String address;
                String district;
                String state;
                String dob;
                String role;
                String rechargeProviderName;
                String rechargeMn;
                String rechargeAmt;
                String rechargeTimestamp;
                String rechargeStatus;
                String allowaddbalance;
                String allowreversebalance;
                String allowrequestpayment;
                String allowupdatepaymentrequests;
                String otpstatus;
                String showbackground;
                String backgroundimagepath;
                String enableclareimps;
                String separatedmrbalance;
                String iconpath;
                String enablemembers;
                String aadharnumber;
                String pancard;
                String gstin;
                String isaadharverified;
                String ispancardverified;
                String isgstinverified;
                String aadharfilepath;
                String pancardfilepath;
                String validateaadharandpan;
                String showcustomermobileinelectricity;
                String enabletranservedmr;
                String downlineMasterDist;
                String downlineDistibutor;
                String downlineRetailer;
                String enableEkoImps;
                String allowCreateVendor;
                String allowCreateDealer;
                String allowCreateMDealer;
                String allowCreateSDealer;

                String saleTarget;
                String totalSales;
                String remainingTarget;
                String totalSuccess;
                String totalFailed;
                String totalPending;
                String totalRefund;

                String enableinstantpaydmr;

                String enableMPlan;

                String enablePg;
                String pgMinAmt;
                String pgMaxAmt;
                String enablePgMain;
                String enablePgDmr;
                String razorPayKey;
                String razorPayKeyDmr;

                String enableAeps;
                String enableAepsSettlement;
                String enableEkoSettlement;

                String enableUpiNative;
                String enableRazorpayUpiIntent;
                String enableScanToPay;
                String upiNativeApi;
                String showQrCode;
                String pgUpiNativeMinAmt;
                String pgUpiNativeMaxAmt;
                String enableLandline;

                String enableLoan;
                String enableFastag;
                String enableCableTv;
                String enableClubsAndAssociations;
                String enableCreditCard;
                String enableEducationFees;
                String enableHealthInsurance;
                String enableHospital;
                String enableHousingSociety;
                String enableLifeInsurance;
                String enableLpgGas;
                String enableMunicipalServies;
                String enableMunicipalTaxes;
                String enableMutualFund;
                String enableSubscriptionFees;

                String utiUserName;
                String utiPassword;
                String enablePancardApplication;
                String pancardBookingOpCode;
                String pancardBookingAmount;

                String enableJioPhoneBooking;
                String jioPhoneBookingOpCode;
                String jioPhoneBookingAmount;

                // values from the nested "kyc" object
                String kycAadhaarNumber;
                String kycPancard;
                String kycGstin;
                String kycAadhaarFilePath;
                String kycAadhaarFile2Path;
                String kycPancardFilePath;
                String gstFilePath;
                String profilePicturePath;
                String shopPicturePath;
                String enableKyc;
                String kycStatus;
                String kycRemark;
                String bulkPayToken;

                String filesDomain;

                String fingpayMerchantLoginPin;
                String enableIpayAeps;
                String enableFingpayAeps;
                String enableVoiceNotification;
                String myReferralCode;
                String referralMessage;

                String payuMerchantKey;
                String payuMerchantSalt;

                String isEkoKycApproved;
                // A String switch compares with equals, so the codes are case-sensitive. A reply
                // with "success" goes to the default branch and is reported as ERROR.
                switch (statuscode) {
                    case "SUCCESS":
                        // Reads the full profile. Every key below is required: a single absent one
                        // throws before saveProfile is reached, so nothing from this reply is
                        // saved and the listener gets ERROR.
                        balance = baseObj.getString("balance");
                        dmrBalance = baseObj.getString("dmrbalance");
                        lastLogin = baseObj.getString("lastlogin");
                        lastactivity = baseObj.getString("lastactivity");
                        email = baseObj.getString("email");
                        showAd = baseObj.getString("showad");
                        addUniId = baseObj.getString("addunitid");
                        // enablemobile and the other locals declared in this case share one scope
                        // with the whole switch body. LOGINOTP reuses these names and assigns them
                        // itself, because this case's assignments do not run there.
                        String enablemobile = baseObj.getString("enablemobile");
                        String enableDth = baseObj.getString("enabledth");
                        String enableDataCard = baseObj.getString("enabledatacard");
                        String enablePostpaid = baseObj.getString("enablepostpaid");
                        String enableElectricity = baseObj.getString("enableelectricity");
                        String enableGas = baseObj.getString("enablegas");
                        String enableBroadband = baseObj.getString("enablebroadband");
                        String enableInsurance = baseObj.getString("enableinsurance");
                        String enableMoneyTransfer = baseObj.getString("enablemoneytransferimps");
                        String enableDthConnection = baseObj.getString("enabledthconnection");
                        String enableBusBooking = baseObj.getString("enablebusbooking");
                        enableLandline = baseObj.getString("enablelandline");
                        String enableWaterBill = baseObj.getString("enablewaterbill");
                        String enableTrafficChallan = baseObj.getString("enabletrafficchallan");
                        String enableWalletRecharge = baseObj.getString("enablewalletrecharge");
                        enablePancardApplication = baseObj.getString("enablepancardapplication");
                        enableJioPhoneBooking = baseObj.getString("enablejiophonebooking");
                        enableLoan = baseObj.getString("enableloan");
                        enableFastag = baseObj.getString("enablefastag");
                        enableCableTv = baseObj.getString("enablecabletv");
                        enableClubsAndAssociations = baseObj.getString("enableclubsandassociations");
                        enableCreditCard = baseObj.getString("enablecreditcard");
                        enableEducationFees = baseObj.getString("enableeducationfees");
                        enableHealthInsurance = baseObj.getString("enablehealthinsurance");
                        enableHospital = baseObj.getString("enablehospital");
                        enableHousingSociety = baseObj.getString("enablehousingsociety");
                        enableLifeInsurance = baseObj.getString("enablelifeinsurance");
                        enableLpgGas = baseObj.getString("enablelpggas");
                        enableMunicipalServies = baseObj.getString("enablemunicipalservices");
                        enableMunicipalTaxes = baseObj.getString("enablemunicipaltaxes");
                        enableMutualFund = baseObj.getString("enablemutualfund");
                        enableSubscriptionFees = baseObj.getString("enablesubscriptionfees");
                        firstname = baseObj.getString("firstname");
                        lastname = baseObj.getString("lastname");
                        outletName = baseObj.getString("outletname");
                        pincode = baseObj.getString("pincode");
                        address = baseObj.getString("address");
                        district = baseObj.getString("district");
                        state = baseObj.getString("state");
                        dob = baseObj.getString("dob");
                        role = baseObj.getString("role");


                        allowaddbalance = baseObj.getString("allowaddbalance");
                        allowreversebalance = baseObj.getString("allowreversebalance");
                        allowrequestpayment = baseObj.getString("allowrequestpayment");
                        allowupdatepaymentrequests = baseObj.getString("allowupdatepaymentrequests");


                        otpstatus = baseObj.getString("otpstatus");
                        // apiToken is read only in this branch. In LOGINOTP, "0" is passed in the
                        // same argument position instead.
                        String apiToken = baseObj.getString("apiToken");
                        showbackground = baseObj.getString("showbackground");
                        backgroundimagepath = baseObj.getString("backgroundimagepath");
                        enableclareimps = baseObj.getString("enableclareimps");
                        separatedmrbalance = baseObj.getString("separatedmrbalance");
                        iconpath = baseObj.getString("iconpath");
                        enablemembers = baseObj.getString("enablemembers");
                        aadharnumber = baseObj.getString("aadhaarnumber");
                        pancard = baseObj.getString("pancard");
                        gstin = baseObj.getString("gstin");
                        isaadharverified = baseObj.getString("isaadharverified");
                        ispancardverified = baseObj.getString("ispancardverified");
                        isgstinverified = baseObj.getString("isgstinverified");
                        aadharfilepath = baseObj.getString("aadhaarfilepath");
                        pancardfilepath = baseObj.getString("pancardfilepath");
                        validateaadharandpan = baseObj.getString("validateaadharandpan");
                        showcustomermobileinelectricity = baseObj.getString("showcustomermobileinelectricity");
                        enabletranservedmr = baseObj.getString("enabletranservedmr");
                        downlineMasterDist = baseObj.getString("downlinemasterdistpackage");
                        downlineDistibutor = baseObj.getString("downlinedistributorpackage");
                        downlineRetailer = baseObj.getString("downlineretailerpackage");

                        enableEkoImps = baseObj.getString("enableekoimps");


                        allowCreateVendor = baseObj.getString("allowcreatevendor");
                        allowCreateDealer = baseObj.getString("allowcreatedealer");
                        allowCreateMDealer = baseObj.getString("allowcreatemdealer");
                        allowCreateSDealer = baseObj.getString("allowcreatesdealer");


                        saleTarget = baseObj.getString("saletarget");
                        totalSales = baseObj.getString("totalsales");
                        remainingTarget = baseObj.getString("remainingtarget");
                        totalSuccess = baseObj.getString("totalsuccess");
                        totalFailed = baseObj.getString("totalfailed");
                        totalPending = baseObj.getString("totalpending");
                        totalRefund = baseObj.getString("totalrefund");


                        enableinstantpaydmr = baseObj.getString("enableinstantpaydmr");


                        enableMPlan = baseObj.getString("enablemplan");


                        enablePg = baseObj.getString("enablepg");
                        pgMinAmt = baseObj.getString("pgminamt");
                        pgMaxAmt = baseObj.getString("pgmaxamt");
                        enablePgMain = baseObj.getString("enablepgmain");
                        enablePgDmr = baseObj.getString("enablepgdmr");
                        razorPayKey = baseObj.getString("razorpay_key");
                        razorPayKeyDmr = baseObj.getString("razorpay_key_dmr");

                        enableAeps = baseObj.getString("enableaeps");
                        enableAepsSettlement = baseObj.getString("enableaepssettlement");
                        enableEkoSettlement = baseObj.getString("enableekosettlement");


                        enableUpiNative = baseObj.getString("enableupinative");
                        enableRazorpayUpiIntent = baseObj.getString("enablerazorpayupiintent");
                        enableScanToPay = baseObj.getString("enablescantopay");
                        upiNativeApi = baseObj.getString("upinativeapi");
                        showQrCode = baseObj.getString("showqrcode");
                        pgUpiNativeMinAmt = baseObj.getString("pgupinativeminamt");
                        pgUpiNativeMaxAmt = baseObj.getString("pgupinativemaxamt");


                        utiUserName = baseObj.getString("utiusername");
                        utiPassword = baseObj.getString("utipassword");


                        pancardBookingOpCode = baseObj.getString("pancardbookingopcode");
                        pancardBookingAmount = baseObj.getString("pancardbookingamount");


                        jioPhoneBookingOpCode = baseObj.getString("jiophonebookingopcode");
                        jioPhoneBookingAmount = baseObj.getString("jiophonebookingamount");


                        bulkPayToken = baseObj.getString("bulkpaytoken");
                        filesDomain = baseObj.getString("filesdomain");

                        fingpayMerchantLoginPin = baseObj.getString("fingpay_merchantLoginPin");
                        enableIpayAeps = baseObj.getString("enableipayaeps");
                        enableFingpayAeps = baseObj.getString("enablefingpayaeps");

                        enableVoiceNotification = baseObj.getString("enablevoicenotification");
                        myReferralCode = baseObj.getString("referralcode");
                        referralMessage = baseObj.getString("referralmessage");

                        payuMerchantKey = baseObj.getString("payumerchantkey");
                        payuMerchantSalt = baseObj.getString("payumerchantsalt");

                        isEkoKycApproved = baseObj.getString("isekokycapproved");

                        enableKyc = baseObj.getString("enablekyc");
                        kycStatus = baseObj.getString("kycstatus");
                        kycRemark = baseObj.getString("kycremark");

                        // kyc may be absent or JSON null. getString renders a JSON null as the
                        // text "null", so either case gives all nine kyc values an empty string.
                        // When kyc is an object, all nine keys inside it are required.
                        if (baseObj.has("kyc") && !baseObj.getString("kyc").equals("null")) {
                            JSONObject kycJson = baseObj.getJSONObject("kyc");
                            kycAadhaarNumber = kycJson.getString("aadhaarnumber");
                            kycPancard = kycJson.getString("pancard");
                            kycGstin = kycJson.getString("gstin");
                            kycAadhaarFilePath = kycJson.getString("aadhaarfilepath");
                            kycAadhaarFile2Path = kycJson.getString("aadhaarfile2path");
                            kycPancardFilePath = kycJson.getString("pancardfilepath");
                            profilePicturePath = kycJson.getString("profilepicturepath");
                            shopPicturePath = kycJson.getString("shoppicturepath");
                            gstFilePath = kycJson.getString("gstfilepath");
                        } else {
                            kycAadhaarNumber = kycPancard = kycGstin = kycAadhaarFilePath = kycAadhaarFile2Path = kycPancardFilePath = profilePicturePath = shopPicturePath = gstFilePath = "";
                        }
                        // notices is required and must be an array. Each element needs message and
                        // type, and elements are added in array order; an empty array leaves the
                        // list empty.
                        JSONArray noticeArray = baseObj.getJSONArray("notices");
                        for (int i = 0; i < noticeArray.length(); i++) {
                            JSONObject eachArticle = noticeArray.getJSONObject(i);
                            Notice record = new Notice();
                            record.setMessage(eachArticle.getString("message"));
                            record.setType(eachArticle.getString("type"));
                            this.notices.add(record);
                        }

                        // lastrecharge must be present, and a JSON null reads as "null" and takes
                        // the defaults. Example: with null, the amount becomes "0.0", the
                        // timestamp becomes the text "null", and the provider, number and status
                        // are empty.
                        if (!baseObj.getString("lastrecharge").equals("null")) {
                            JSONObject eachRecharge = baseObj.getJSONObject("lastrecharge");
                            rechargeProviderName = eachRecharge.getString("providername");
                            rechargeMn = eachRecharge.getString("mn");
                            rechargeAmt = eachRecharge.getString("amt");
                            rechargeTimestamp = eachRecharge.getString("timestamp");
                            rechargeStatus = eachRecharge.getString("status");
                        } else {
                            rechargeAmt = "0.0";
                            rechargeProviderName = rechargeMn = rechargeStatus = "";
                            rechargeTimestamp = "null";
                        }
                        // The profile is saved and the listener told only when otpstatus is
                        // exactly "false". Any other value ends this branch with nothing saved and
                        // no callback.
                        if (otpstatus.equals("false")) {
                            // Saves under the sending call's action type, mobile number and OTP,
                            // plus the apiToken from the reply. Arguments are matched by position
                            // and nearly all are strings, so a swapped pair still compiles; keep
                            // this order in step with saveProfile's parameter list.
                            session.saveProfile(context, actionType, mobileNumber, otp, balance,
                                    lastLogin, lastactivity, email, showAd, addUniId, apiToken, "hi",
                                    firstname, lastname, pincode, address, district, state, outletName,
                                    enablemobile, enablePostpaid, enableDth, enableDataCard, enableElectricity,
                                    enableGas, enableBroadband, enableInsurance, enableMoneyTransfer,
                                    enableDthConnection, enableBusBooking, enableLandline, enableWaterBill,
                                    enableTrafficChallan, enableWalletRecharge, dob, role, rechargeProviderName,
                                    rechargeMn, rechargeAmt, rechargeTimestamp, rechargeStatus, allowaddbalance,
                                    allowreversebalance, allowrequestpayment, allowupdatepaymentrequests,
                                    showbackground, backgroundimagepath, enableclareimps, separatedmrbalance,
                                    dmrBalance, iconpath, enablemembers, aadharnumber, pancard, gstin, isaadharverified,
                                    ispancardverified, isgstinverified, aadharfilepath, pancardfilepath, validateaadharandpan, "",
                                    showcustomermobileinelectricity, enabletranservedmr, downlineMasterDist, downlineDistibutor,
                                    downlineRetailer, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer,
                                    enableinstantpaydmr, enableEkoImps, kycAadhaarNumber, kycPancard, kycGstin, kycAadhaarFilePath, kycAadhaarFile2Path,
                                    kycPancardFilePath, profilePicturePath, shopPicturePath, gstFilePath,
                                    enableKyc, kycStatus, kycRemark, enableMPlan, saleTarget, totalSales,
                                    remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund, pgMinAmt, pgMaxAmt, enablePg, enableAeps, enableAepsSettlement, enableEkoSettlement, enablePgMain, enablePgDmr, razorPayKey, razorPayKeyDmr, enableUpiNative, enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt, enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations, enableCreditCard, enableEducationFees, enableHealthInsurance,
                                    enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServies, enableMunicipalTaxes, enableMutualFund, enableSubscriptionFees, enablePancardApplication, enableJioPhoneBooking,
                                    utiUserName, utiPassword, pancardBookingOpCode, pancardBookingAmount, jioPhoneBookingOpCode,
                                    jioPhoneBookingAmount, enableRazorpayUpiIntent, upiNativeApi, bulkPayToken, filesDomain, fingpayMerchantLoginPin, enableIpayAeps, enableFingpayAeps, enableVoiceNotification, myReferralCode, referralMessage, payuMerchantKey, payuMerchantSalt, isEkoKycApproved);
                            // Notices are published to ModelStore and persisted only after
                            // saveProfile has returned without throwing, so both come from the
                            // same reply.
                            ModelStore.noticeRecords = this.notices;
                            session.saveNotices(ModelStore.noticeRecords);
                            // The listener receives the server's own code, SUCCESS, and its status
                            // text.
                            listener.onStatus(statuscode, status);
                        }
                        break;
                    // A FAILED reply needs only statuscode and status. Nothing is saved, and
                    // notices stays the empty list created for this reply.
                    case "FAILED":
                        listener.onStatus(statuscode, status);
                        break;
                    // Reads the same keys as SUCCESS except apiToken, and the reply must carry
                    // every one of them or the catch below takes over.
                    case "LOGINOTP":
                        balance = baseObj.getString("balance");
                        dmrBalance = baseObj.getString("dmrbalance");
                        lastLogin = baseObj.getString("lastlogin");
                        lastactivity = baseObj.getString("lastactivity");
                        email = baseObj.getString("email");
                        showAd = baseObj.getString("showad");
                        addUniId = baseObj.getString("addunitid");


                        // These names were declared in the SUCCESS case. The compiler requires
                        // each to be assigned in this case before use, so any key added to SUCCESS
                        // needs its own read here as well.
                        enablemobile = baseObj.getString("enablemobile");
                        enableDth = baseObj.getString("enabledth");
                        enableDataCard = baseObj.getString("enabledatacard");
                        enablePostpaid = baseObj.getString("enablepostpaid");
                        enableElectricity = baseObj.getString("enableelectricity");
                        enableGas = baseObj.getString("enablegas");
                        enableBroadband = baseObj.getString("enablebroadband");
                        enableInsurance = baseObj.getString("enableinsurance");
                        enableMoneyTransfer = baseObj.getString("enablemoneytransferimps");
                        enableDthConnection = baseObj.getString("enabledthconnection");
                        enableBusBooking = baseObj.getString("enablebusbooking");
                        enableLandline = baseObj.getString("enablelandline");


                        enableWaterBill = baseObj.getString("enablewaterbill");
                        enableTrafficChallan = baseObj.getString("enabletrafficchallan");
                        enableWalletRecharge = baseObj.getString("enablewalletrecharge");

                        enablePancardApplication = baseObj.getString("enablepancardapplication");

                        enableJioPhoneBooking = baseObj.getString("enablejiophonebooking");

                        enableLoan = baseObj.getString("enableloan");
                        enableFastag = baseObj.getString("enablefastag");
                        enableCableTv = baseObj.getString("enablecabletv");

                        enableClubsAndAssociations = baseObj.getString("enableclubsandassociations");
                        enableCreditCard = baseObj.getString("enablecreditcard");
                        enableEducationFees = baseObj.getString("enableeducationfees");

                        enableHealthInsurance = baseObj.getString("enablehealthinsurance");
                        enableHospital = baseObj.getString("enablehospital");
                        enableHousingSociety = baseObj.getString("enablehousingsociety");
                        enableLifeInsurance = baseObj.getString("enablelifeinsurance");
                        enableLpgGas = baseObj.getString("enablelpggas");
                        enableMunicipalServies = baseObj.getString("enablemunicipalservices");
                        enableMunicipalTaxes = baseObj.getString("enablemunicipaltaxes");
                        enableMutualFund = baseObj.getString("enablemutualfund");
                        enableSubscriptionFees = baseObj.getString("enablesubscriptionfees");



                        firstname = baseObj.getString("firstname");
                        lastname = baseObj.getString("lastname");
                        outletName = baseObj.getString("outletname");
                        pincode = baseObj.getString("pincode");
                        address = baseObj.getString("address");
                        district = baseObj.getString("district");
                        state = baseObj.getString("state");
                        dob = baseObj.getString("dob");
                        role = baseObj.getString("role");


                        allowaddbalance = baseObj.getString("allowaddbalance");
                        allowreversebalance = baseObj.getString("allowreversebalance");
                        allowrequestpayment = baseObj.getString("allowrequestpayment");
                        allowupdatepaymentrequests = baseObj.getString("allowupdatepaymentrequests");


                        // otpstatus decides below whether anything is saved. This branch saves on
                        // "true", the opposite of the value SUCCESS requires.
                        otpstatus = baseObj.getString("otpstatus");
                        showbackground = baseObj.getString("showbackground");
                        backgroundimagepath = baseObj.getString("backgroundimagepath");
                        enableclareimps = baseObj.getString("enableclareimps");
                        separatedmrbalance = baseObj.getString("separatedmrbalance");
                        iconpath = baseObj.getString("iconpath");
                        enablemembers = baseObj.getString("enablemembers");
                        aadharnumber = baseObj.getString("aadhaarnumber");
                        pancard = baseObj.getString("pancard");
                        gstin = baseObj.getString("gstin");
                        isaadharverified = baseObj.getString("isaadharverified");
                        ispancardverified = baseObj.getString("ispancardverified");
                        isgstinverified = baseObj.getString("isgstinverified");
                        aadharfilepath = baseObj.getString("aadhaarfilepath");
                        pancardfilepath = baseObj.getString("pancardfilepath");
                        validateaadharandpan = baseObj.getString("validateaadharandpan");
                        showcustomermobileinelectricity = baseObj.getString("showcustomermobileinelectricity");
                        enabletranservedmr = baseObj.getString("enabletranservedmr");
                        downlineMasterDist = baseObj.getString("downlinemasterdistpackage");
                        downlineDistibutor = baseObj.getString("downlinedistributorpackage");
                        downlineRetailer = baseObj.getString("downlineretailerpackage");

                        enableEkoImps = baseObj.getString("enableekoimps");


                        allowCreateVendor = baseObj.getString("allowcreatevendor");
                        allowCreateDealer = baseObj.getString("allowcreatedealer");
                        allowCreateMDealer = baseObj.getString("allowcreatemdealer");
                        allowCreateSDealer = baseObj.getString("allowcreatesdealer");


                        saleTarget = baseObj.getString("saletarget");
                        totalSales = baseObj.getString("totalsales");
                        remainingTarget = baseObj.getString("remainingtarget");
                        totalSuccess = baseObj.getString("totalsuccess");
                        totalFailed = baseObj.getString("totalfailed");
                        totalPending = baseObj.getString("totalpending");
                        totalRefund = baseObj.getString("totalrefund");

                        enableinstantpaydmr = baseObj.getString("enableinstantpaydmr");


                        enableMPlan = baseObj.getString("enablemplan");


                        enablePg = baseObj.getString("enablepg");
                        pgMinAmt = baseObj.getString("pgminamt");
                        pgMaxAmt = baseObj.getString("pgmaxamt");
                        enablePgMain = baseObj.getString("enablepgmain");
                        enablePgDmr = baseObj.getString("enablepgdmr");
                        razorPayKey = baseObj.getString("razorpay_key");
                        razorPayKeyDmr = baseObj.getString("razorpay_key_dmr");

                        enableAeps = baseObj.getString("enableaeps");
                        enableAepsSettlement = baseObj.getString("enableaepssettlement");
                        enableEkoSettlement = baseObj.getString("enableekosettlement");


                        enableUpiNative = baseObj.getString("enableupinative");
                        enableRazorpayUpiIntent = baseObj.getString("enablerazorpayupiintent");
                        enableScanToPay = baseObj.getString("enablescantopay");
                        upiNativeApi = baseObj.getString("upinativeapi");
                        showQrCode = baseObj.getString("showqrcode");
                        pgUpiNativeMinAmt = baseObj.getString("pgupinativeminamt");
                        pgUpiNativeMaxAmt = baseObj.getString("pgupinativemaxamt");


                        utiUserName = baseObj.getString("utiusername");
                        utiPassword = baseObj.getString("utipassword");


                        pancardBookingOpCode = baseObj.getString("pancardbookingopcode");
                        pancardBookingAmount = baseObj.getString("pancardbookingamount");


                        jioPhoneBookingOpCode = baseObj.getString("jiophonebookingopcode");
                        jioPhoneBookingAmount = baseObj.getString("jiophonebookingamount");

                        bulkPayToken = baseObj.getString("bulkpaytoken");
                        filesDomain = baseObj.getString("filesdomain");

                        fingpayMerchantLoginPin = baseObj.getString("fingpay_merchantLoginPin");
                        enableIpayAeps = baseObj.getString("enableipayaeps");
                        enableFingpayAeps = baseObj.getString("enablefingpayaeps");

                        enableVoiceNotification = baseObj.getString("enablevoicenotification");
                        myReferralCode = baseObj.getString("referralcode");
                        referralMessage = baseObj.getString("referralmessage");

                        payuMerchantKey = baseObj.getString("payumerchantkey");
                        payuMerchantSalt = baseObj.getString("payumerchantsalt");

                        isEkoKycApproved = baseObj.getString("isekokycapproved");

                        enableKyc = baseObj.getString("enablekyc");
                        kycStatus = baseObj.getString("kycstatus");
                        kycRemark = baseObj.getString("kycremark");

                        // Same rule as in SUCCESS: an absent or null kyc gives nine empty strings,
                        // and a kyc object must hold all nine keys.
                        if (baseObj.has("kyc") && !baseObj.getString("kyc").equals("null")) {
                            JSONObject kycJson = baseObj.getJSONObject("kyc");
                            kycAadhaarNumber = kycJson.getString("aadhaarnumber");
                            kycPancard = kycJson.getString("pancard");
                            kycGstin = kycJson.getString("gstin");
                            kycAadhaarFilePath = kycJson.getString("aadhaarfilepath");
                            kycAadhaarFile2Path = kycJson.getString("aadhaarfile2path");
                            kycPancardFilePath = kycJson.getString("pancardfilepath");
                            profilePicturePath = kycJson.getString("profilepicturepath");
                            shopPicturePath = kycJson.getString("shoppicturepath");
                            gstFilePath = kycJson.getString("gstfilepath");
                        } else {
                            kycAadhaarNumber = kycPancard = kycGstin = kycAadhaarFilePath = kycAadhaarFile2Path = kycPancardFilePath = profilePicturePath = shopPicturePath = gstFilePath = "";
                        }
                        // Built the same way as in SUCCESS, appending to the list created for this
                        // reply.
                        JSONArray opArray = baseObj.getJSONArray("notices");
                        for (int i = 0; i < opArray.length(); i++) {
                            JSONObject eachOp = opArray.getJSONObject(i);
                            Notice record = new Notice();
                            record.setMessage(eachOp.getString("message"));
                            record.setType(eachOp.getString("type"));
                            this.notices.add(record);
                        }

                        if (!baseObj.getString("lastrecharge").equals("null")) {
                            JSONObject eachRecharge = baseObj.getJSONObject("lastrecharge");
                            rechargeProviderName = eachRecharge.getString("providername");
                            rechargeMn = eachRecharge.getString("mn");
                            rechargeAmt = eachRecharge.getString("amt");
                            rechargeTimestamp = eachRecharge.getString("timestamp");
                            rechargeStatus = eachRecharge.getString("status");
                        } else {
                            rechargeAmt = "0.0";
                            rechargeProviderName = rechargeMn = rechargeStatus = "";
                            rechargeTimestamp = "null";
                        }
                        // Saves only when otpstatus is "true". The profile is stored with action
                        // "logout" and apiToken "0" regardless of the caller's login flag, while
                        // the mobile number and OTP still come from the sending call.
                        if (otpstatus.equals("true")) {
                            session.saveProfile(context, "logout", mobileNumber, otp, balance,
                                    lastLogin, lastactivity, email, showAd, addUniId, "0", "hi",
                                    firstname, lastname, pincode, address, district, state,
                                    outletName, enablemobile, enablePostpaid, enableDth,
                                    enableDataCard, enableElectricity, enableGas, enableBroadband,
                                    enableInsurance, enableMoneyTransfer, enableDthConnection,
                                    enableBusBooking, enableLandline, enableWaterBill, enableTrafficChallan,
                                    enableWalletRecharge, dob, role, rechargeProviderName, rechargeMn,
                                    rechargeAmt, rechargeTimestamp, rechargeStatus, allowaddbalance,
                                    allowreversebalance, allowrequestpayment, allowupdatepaymentrequests,
                                    showbackground, backgroundimagepath, enableclareimps, separatedmrbalance,
                                    dmrBalance, iconpath, enablemembers, aadharnumber, pancard, gstin, isaadharverified,
                                    ispancardverified, isgstinverified, aadharfilepath, pancardfilepath,
                                    validateaadharandpan, "", showcustomermobileinelectricity, enabletranservedmr,
                                    downlineMasterDist, downlineDistibutor, downlineRetailer, allowCreateVendor,
                                    allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableinstantpaydmr, enableEkoImps, kycAadhaarNumber, kycPancard, kycGstin, kycAadhaarFilePath, kycAadhaarFile2Path, kycPancardFilePath, profilePicturePath, shopPicturePath, gstFilePath, enableKyc, kycStatus, kycRemark, enableMPlan,
                                    saleTarget, totalSales, remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund, pgMinAmt,
                                    pgMaxAmt, enablePg, enableAeps, enableAepsSettlement, enableEkoSettlement, enablePgMain, enablePgDmr, razorPayKey, razorPayKeyDmr, enableUpiNative,
                                    enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt, enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations, enableCreditCard, enableEducationFees, enableHealthInsurance, enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServies,
                                    enableMunicipalTaxes, enableMutualFund, enableSubscriptionFees, enablePancardApplication, enableJioPhoneBooking, utiUserName, utiPassword, pancardBookingOpCode, pancardBookingAmount, jioPhoneBookingOpCode, jioPhoneBookingAmount, enableRazorpayUpiIntent, upiNativeApi, bulkPayToken, filesDomain, fingpayMerchantLoginPin, enableIpayAeps, enableFingpayAeps, enableVoiceNotification, myReferralCode, referralMessage, payuMerchantKey, payuMerchantSalt, isEkoKycApproved);
                            // The listener is told LOGINOTP and the status text only after the
                            // notices have been stored.
                            ModelStore.noticeRecords = this.notices;
                            session.saveNotices(ModelStore.noticeRecords);
                            listener.onStatus(statuscode, status);
                        }
                        break;
                    // Any other statuscode reaches the listener as ERROR, with the server's status
                    // text as the message.
                    default:
                        listener.onStatus("ERROR", status);
                        break;
                }
            }

        } catch (Exception e) {
            // Every exception thrown while parsing or saving lands here. The report carries
            // requestDetails and only the exception's class name, such as JSONException, so the
            // reply body is not sent to Crashlytics.
            listener.onStatus("ERROR", "Something wrong happening!!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDetails + " " + e.getClass().getSimpleName()));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every branch, including the catch, and prints the whole reply text while
        // AppConfig.isEnabled is on.
        if (AppConfig.isEnabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Sends a POST to apiUrl and routes the reply to listener. Each call overwrites the stored
     * listener, credentials and action type. Each reply is handled with the values of the call
     * that sent it.
     */
    public void sendRequest(StatusListener listener, String mobileNumber, String otp, boolean isLogin,
                            String apiUrl, Map<String, String> params) {
        // Adds the app version to the caller's own map, so the map passed in is changed. The
        // version is sent with every request and is counted among the names in requestDetails.
        params.put(AppConfig.versionKey, AppConfig.appVersion);
        // Replaced further down by the URL followed by these same names once the request has been
        // built.
        requestDetails = params.keySet().toString();
        this.listener = listener;
        this.mobileNumber = mobileNumber;
        this.otp = otp;
        this.isLogin = isLogin;
        if (isLogin) {
            actionType = "login";
        } else {
            actionType = "logout";
        }
        // Each reply first restores this call's values, then arrives at onResponse or
        // onErrorResponse above.
        final StatusListener sentListener = listener;
        final String sentMobile = mobileNumber;
        final String sentOtp = otp;
        final boolean sentIsLogin = isLogin;
        final String sentAction = actionType;
        // The same text that requestDetails receives below, so reports filed for this reply name
        // this request.
        final String sentDetails = apiUrl.toString() + params.keySet().toString();
        // Replies go through these wrappers instead of straight to this object, so restoring this
        // call's values always happens before the shared handling runs.
        Response.Listener<String> replyListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                restoreRequest(sentListener, sentMobile, sentOtp, sentIsLogin, sentAction, sentDetails);
                // Qualified with ApiManager.this because an unqualified onResponse here would call
                // this anonymous listener's own method again.
                ApiManager.this.onResponse(response);
            }
        };
        Response.ErrorListener replyErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreRequest(sentListener, sentMobile, sentOtp, sentIsLogin, sentAction, sentDetails);
                // Runs the shared error handling once this call's listener and request details are
                // back in the fields.
                ApiManager.this.onErrorResponse(error);
            }
        };
        // PostRequest receives the URL, the params now holding the version key, and the two
        // wrapping listeners.
        Request<String> postRequest = new PostRequest(apiUrl, params, replyListener, replyErrorListener);
        if (AppConfig.isEnabled) {
            // Unlike requestDetails, this debug line includes the parameter values; it is written
            // only while AppConfig.isEnabled is on.
            Log.e(TAG, apiUrl.toString() + params.toString());
        }
        requestDetails = apiUrl.toString() + params.keySet().toString();
        // First timeout of 300000 ms, one retry, and a backoff multiplier of 1.0. Volley's
        // DefaultRetryPolicy adds timeout times multiplier before retrying, so the retry waits
        // 600000 ms, and one call can take up to 900000 ms before onErrorResponse sees the
        // timeout. A retry sends the same POST again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0f));
        // Add the request to the RequestQueue.
        requestQueue.add(postRequest);
    }

    /**
     * Puts one call's values back into the shared fields. Each wrapper calls it first, so
     * onResponse, onErrorResponse and the Crashlytics reports use the values of the request being
     * answered rather than those of the latest sendRequest.
     */
    private void restoreRequest(StatusListener listener, String mobileNumber, String otp,
                                boolean isLogin, String actionType, String requestDetails) {
        this.listener = listener;
        this.mobileNumber = mobileNumber;
        this.otp = otp;
        this.isLogin = isLogin;
        this.actionType = actionType;
        this.requestDetails = requestDetails;
    }

}
