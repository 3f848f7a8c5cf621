package com.midadex.config;

import android.content.Context;

import com.midadex.listener.MessageListener;
import com.midadex.listener.OnResultListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.plan.planlistener.PlanListener;
import com.midadex.rbldmr.listener.RblResultListener;
import com.midadex.secure.SessionUpdater;

/**
 * Holds the app's shared constants and the shared callback slots. Fields initialise once, top to
 * bottom, when the class first loads. A derived URL copies its base at that moment, so reassigning
 * API_BASE_URL or baseUrl later leaves LOGIN, RBL_LOGIN_END_POINT and the like unchanged. A field
 * can only read fields declared above it; reading a later one by its simple name will not compile.
 * Most fields are not final, so none of them, and no final one built from them, is a compile-time
 * constant. They cannot be switch case labels or annotation values.
 */
public class AppConfig {

    // app related keys
    public static String REFUND_CODE = "REFUND";
    public static String FAILED_STATUS = "FAILED";

    public static String RECHARGECOM_CODE = "RECHARGECOM";

    // colors
    public static String GREEN_COLOR = "#ff43ba02";
    public static String BLUE_COLOR = "#ff33b5e5";
    /**
     * Six digits carry no alpha byte and are parsed as fully opaque, the same as the ff-prefixed
     * eight-digit values around it.
     */
    public static String PURPLE_COLOR = "#9C27B0";
    public static String RED_COLOR = "#ffff4444";
    public static String WHITE_COLOR = "#FFFFFF";
    public static String AMBER_COLOR = "#f4b400";
    public static String GREY_COLOR = "#FFA9A7A8";
    public static String LIME_COLOR = "#22BB00";

    // playstore url
    public static String PLAYSTORE_URL = "http://play.google.com/store/apps/details?id=";

    /**
     * The message is appended after "text=" and has to be URL-encoded first. The phone parameter
     * holds the literal TEXT as written.
     */
    public static String WHATSAPP_URL = "https://api.whatsapp.com/send?phone=TEXT&text=";
    /**
     * The market scheme needs an installed app that handles it. PLAYSTORE_URL is the web form of
     * the same "id=" lookup, with the package name appended.
     */
    public static String MARKET_URL = "market://details?id=";

    // website url
    public static String WEBSITE_URL = "https://www.retailhub.example";

    // content type related keys
    public static String PNG_EXTENSION = ".png";
    /**
     * The leading dot is part of the value, so join it straight onto a base name: "photo" +
     * JPG_EXTENSION gives "photo.jpg".
     */
    public static String JPG_EXTENSION = ".jpg";

    /**
     * No leading slash and a trailing slash, because it is joined after baseUrl, which already
     * ends in "/". It has the same value as API_PATH.
     */
    public static String MOBILE_V5_API_PATH = "ws/mobile/v5/";

    // base urls
    public static String API_BASE_URL = "https://www.retailhub.example/ws/mobile/v5";

    // view bill url
    public static String VIEW_BILL_URL = WEBSITE_URL + "/ws/viewbill";

    public static boolean CHECK_UPDATE = false;
    /**
     * The version is text. Compare it part by part as numbers, because as strings "3.10" sorts
     * before "3.8".
     */
    public static String APP_VERSION = "3.8";
    public static String VERSION_KEY = "version";


    // ViewBill and DTH Plan Related Urls
    public static String DTH_BASE_URL = "https://www.retailhub.example/ws/dthcon";


    // extra constants
    public static String HTML_DATE_FORMAT = "dd-MM-yyyy";
    /**
     * Year first with zero-padded month and day, so these strings sort in date order. In both
     * patterns MM is month; mm would mean minutes.
     */
    public static String HTML_DATE_FORMAT2 = "yyyy-MM-dd";
    public static String HTML_LINE_BREAK_TAG = "<br/>";
    public static Context context;
    /**
     * This is the four-letter text "null", the same text Java gives when a null reference is
     * concatenated into a string. It is not a null reference.
     */
    public static String NULL_STR = "null";
    /**
     * All listener fields start as null and hold one callback each. Assigning again replaces the
     * previous one, so check for null before calling.
     */
    public static OnSessionResultListener listenerOne;
    public static OnResultListener listenerBridge;


    public static OnSessionResultListener listenerTwo;
    public static OnSessionResultListener listenerThree;
    public static OnSessionResultListener listenerFour;
    public static OnSessionResultListener listenerFive;
    public static String LOGOUT_ACTION = "logout";

    // messages
    public static String NOT_FOUND_MESSAGE = "The requested resource could not be found but may be available in the future.";
    public static String GENERIC_ERROR_MESSAGE = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    /**
     * Contains the same "<br/>" as HTML_LINE_BREAK_TAG, so it only breaks into lines when rendered
     * as HTML.
     */
    public static String MAINTAINANCE_MESSAGE = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String GATEWAY_TIMEOUT_MESSAGE = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String INTERNAL_SERVER_ERROR_MESSAGE = "Internal Server Error";
    public static String UPLOAD_ERROR_MESSAGE = "Oops! Failed create  Android File Upload directory";

    // success code
    public static String SUCCESS_CODE = "00";

    // pls wait message
    public static String PLEASE_WAIT_MESSAGE = "please wait...";

    // version
    public static String VERSION_PREFIX = "Version ";


    // success status
    public static String SUCCESS_STATUS = "SUCCESS";
    /**
     * Status values are upper case and matched as exact text, so "Success" would not equal
     * SUCCESS_STATUS.
     */
    public static String PENDING_STATUS = "PENDING";

    // API END POINTS
    public static String LOGIN = API_BASE_URL + "/login";
    public static String LOGIN_OTP = API_BASE_URL + "/loginOTP";
    public static String LOGOUT = API_BASE_URL + "/logout";
    public static String FORGOT = API_BASE_URL + "/forgot";
    public static String REGISTER = API_BASE_URL + "/register";
    public static String OPERATORS = API_BASE_URL + "/operators";
    public static String GETOPERATOR = API_BASE_URL + "/getoperator";
    public static String TRANSACTIONS = API_BASE_URL + "/transactions";
    public static String TRANSACTIONS_DMR = API_BASE_URL + "/transactionsdmr";
    /**
     * The path is lower-case "recharge". RBL_RECHARGE_URL and RECHARGE_URL end in "Recharge" under
     * the same prefix, so the strings differ in case only.
     */
    public static String RECHARGE = API_BASE_URL + "/recharge";
    public static String TRANSACTION_SEARCH = API_BASE_URL + "/tranSearch";
    public static String COMPLAINT = API_BASE_URL + "/complaint";
    public static String CHANGE = API_BASE_URL + "/change";
    public static String COMMISSION = API_BASE_URL + "/commission";
    public static String BANKS = API_BASE_URL + "/banks";
    public static String GETSETTINGS = API_BASE_URL + "/getsettings";
    public static String FEEDBACK = API_BASE_URL + "/feedback";
    public static String LASTTENTXNS = API_BASE_URL + "/getlasttentxns";
    public static String CREATEUSER = API_BASE_URL + "/createuser";
    public static String PACKAGES = API_BASE_URL + "/packages";
    public static String PROVIDERTYPES = API_BASE_URL + "/providertypes";
    public static String PAYMENTMODES = API_BASE_URL + "/paymentmodes";
    public static String ADDBALANCE = API_BASE_URL + "/addbalance";
    public static String REVERSEBALANCE = API_BASE_URL + "/reversebalance";
    public static String USERS = API_BASE_URL + "/users";
    public static String SEARCHUSER = API_BASE_URL + "/searchuser";
    public static String PAYMENTREQUEST = API_BASE_URL + "/paymentrequest";
    public static String MYPAYMENTREQUESTS = API_BASE_URL + "/mypaymentrequests";
    public static String DELETEPAYMENTREQUEST = API_BASE_URL + "/paymentrequestdelete";
    public static String PAYMENTREQUESTS = API_BASE_URL + "/paymentrequests";
    public static String UPDATEPAYMENTREQUESTSTATUS = API_BASE_URL + "/updatepaymentrequeststatus";
    public static String MYSTATEMENT = API_BASE_URL + "/mystatement";
    public static String MYSTATEMENTNEW = API_BASE_URL + "/mystatementnew";
    public static String UPDATEPROFILE = API_BASE_URL + "/updateprofile";
    public static String GETDOWNLINEUSERS = API_BASE_URL + "/getdownlineusers";
    public static String GETDOWNLINETRANSACTIONS = API_BASE_URL + "/getdownlinetransactions";
    public static String MYSTATEMENTNEWDMR = API_BASE_URL + "/mystatementnewdmr";
    public static String NOTIFICATIONS = API_BASE_URL + "/notifications";
    public static String CLEARNOTIFICATIONS = API_BASE_URL + "/clearnotifications";
    public static String NOTIFICATIONS_V2 = API_BASE_URL + "/notifications_v2";
    public static String READNOTIFICATIONS = API_BASE_URL + "/readnotifications";
    public static String TODAYSREPORT = API_BASE_URL + "/todaysreport";
    public static String TODAYSREPORTDMR = API_BASE_URL + "/todaysreportdmr";
    public static String FUNDTRANSFERSTATEMENT = API_BASE_URL + "/fundtransferstatement";
    public static String FUNDTRANSFERSTATEMENTDMR = API_BASE_URL + "/fundtransferstatementdmr";
    public static String FUNDRECEIVEDSTATEMENT = API_BASE_URL + "/fundreceivedstatement";
    public static String FUNDRECEIVEDSTATEMENTDMR = API_BASE_URL + "/fundreceivedstatementdmr";
    public static String UPDATEKYC = API_BASE_URL + "/updatekyc";
    public static String GETSLIDERIMAGES = API_BASE_URL + "/getsliderimages";
    public static String GETSLIDERIMAGES2 = API_BASE_URL + "/getsliderimages2";
    public static String GETNAMEBYUSERNAME = API_BASE_URL + "/getnamebyusername";
    public static String ADDBALANCEQRCODE = API_BASE_URL + "/addbalanceqrcode";
    public static String CALLME = API_BASE_URL + "/callme";
    public static String GETOFFERDATA = API_BASE_URL + "/getofferdata";
    /**
     * The path ends in "getwinnersdata2" although the field name has no 2.
     */
    public static String GETWINNERSDATA = API_BASE_URL + "/getwinnersdata2";
    public static String MOVEWALLET = API_BASE_URL + "/movewallet";
    public static String MOVEWALLETMAINDMR = API_BASE_URL + "/movewallet_main_dmr";
    public static String GETIPAYDMRHISTORY = API_BASE_URL + "/getipaydmrhistory";
    public static String JIOPHONEREQUESTOTP = API_BASE_URL + "/jiophonerequestotp";
    public static String JIOPHONEVALIDATEOTP = API_BASE_URL + "/jiophonevalidateotp";
    public static String INITIATEEKOAEPS = API_BASE_URL + "/initiateekoaeps";
    public static String GENERATEQRRAZORPAY = API_BASE_URL + "/generatemyqr_razorpay";
    public static String GENERATEQRUPINATIVE = API_BASE_URL + "/generatororderupinative_v5";
    public static String GENERATEQRICICI = API_BASE_URL + "/generatemyqr_icici";
    public static String GENERATEQRUPINATIVEV3 = API_BASE_URL + "/generatororderupinative_v3";
    public static String GENERATEQRUPINATIVEMG = API_BASE_URL + "/generatororderupinative_mg";
    public static String GENERATEQRCASHFREE = API_BASE_URL + "/generatemyqr_cashfree";
    public static String GENERATEQRUPINATIVEV6 = API_BASE_URL + "/generatororderupinative_v6";
    public static String INITIATEFINGPAYMATMTXN = API_BASE_URL + "/initiatefingpaymatmtxn";
    public static String FINGPAYGETMATMTXNS = API_BASE_URL + "/fingpay_getmatmtxns";
    public static String GETAEPTXNS = API_BASE_URL + "/getaeptxns";
    // DTH RELATED ENDPOINTS

    public static String DTH_PLANS = DTH_BASE_URL + "/getplans";

    // spaisa dmr endpoints
    public static String SPAISA_DMR_BASE_URL = "https://www.retailhub.example/ws/dmrSPaisa";
    /**
     * The host is written out again here instead of being built from WEBSITE_URL, so a host change
     * has to edit each literal base URL.
     */
    public static String SPAISA_GET_BALANCE = SPAISA_DMR_BASE_URL + "/getBalance";
    public static String SPAISA_VALIDATECUSTOMER = SPAISA_DMR_BASE_URL + "/validateCustomer";
    public static String SPAISA_REGISTERCUSTOMER = SPAISA_DMR_BASE_URL + "/registerCustomer";
    public static String SPAISA_ADDBENEFICIARY = SPAISA_DMR_BASE_URL + "/addBeneficiary";
    public static String SPAISA_ADDBENEFICIARYOTC = SPAISA_DMR_BASE_URL + "/addBeneficiaryOTC";
    public static String SPAISA_ADDBENEFICIARYOTCRESEND = SPAISA_DMR_BASE_URL + "/addBeneficiaryOTCResend";
    public static String SPAISA_GETBENEFICIARIES = SPAISA_DMR_BASE_URL + "/getBeneficiaries";
    public static String SPAISA_REMIT = SPAISA_DMR_BASE_URL + "/remit";
    public static String SPAISA_DELETEBENEFICIARY = SPAISA_DMR_BASE_URL + "/deleteBeneficiary";
    public static String SPAISA_REINITIALIZE = SPAISA_DMR_BASE_URL + "/reInitialize";
    public static String SPAISA_GETBANKS = SPAISA_DMR_BASE_URL + "/getbanks";
    public static String SPAISA_GETHISTORY = SPAISA_DMR_BASE_URL + "/getTransactionHistory";
    public static String SPAISA_VALIDATEBENEFICIARY = SPAISA_DMR_BASE_URL + "/validateBeneficiary";

    // PAYU ENDPOINTS
    public static String WEBSERVICES_URL = WEBSITE_URL + "/ws";
    public static String PAYU_SUCCESS_CALLBACK_URL = WEBSITE_URL + "/integrations/PayUMoney/callbackPayUSuccess.ashx";
    public static String PAYU_FAIL_CALLBACK_URL = WEBSITE_URL + "/integrations/PayUMoney/callbackPayUFail.ashx";
    /**
     * Built through WEBSERVICES_URL, which gives ".../ws/getPayUData", not under the mobile v5
     * path. The next line does use API_BASE_URL.
     */
    public static String GET_PAYU_DATA_URL = WEBSERVICES_URL + "/getPayUData";
    public static String GENERATE_PAYU_ORDER_URL = API_BASE_URL + "/generatororderpayumoney";


    // RECHARGE RELATED KEYS
    // top option keys
    public static String TOLLFREE_NUMBERS_KEY = "Tollfree Numbers";
    public static String UTILITIES_KEY = "Utilities";
    public static String LPG_GAS_KEY = "LPG Gas";
    public static String ELECTRICITY_KEY = "Electricity";
    public static String LANDLINE_KEY = "Landline";
    public static String WATER_BILL_KEY = "Water Bill";
    public static String BANKING_KEY = "Banking";
    public static String POSTPAID_KEY = "Postpaid";
    public static String MUTUAL_FUND_KEY = "Mutual Fund";
    public static String DATA_CARD_KEY = "Data Card";
    public static String GIFT_VOUCHERS_KEY = "Gift Vouchers";
    public static String FASTAG_KEY = "FASTag";
    public static String BROADBAND_KEY = "Broadband";
    public static String FLIGHT_KEY = "Flight";
    public static String WALLETS_KEY = "Wallets";
    public static String INSURANCE_PAYMENT_KEY = "Insurance Payment API";
    public static String HEALTH_INSURANCE_KEY = "Health Insurance";
    public static String BUS_TICKET_KEY = "Bus Ticket";

    // bottom option keys
    public static String PAYOUTS_KEY = "Payouts";
    public static String HOSPITAL_KEY = "Hospital";
    public static String ANTIVIRUS_KEY = "Antivirus";
    public static String TRAFFIC_CHALLAN_KEY = "Traffic Challan";
    public static String CMS_KEY = "CMS";
    public static String EDUCATION_FEES_KEY = "Education Fees";
    public static String HOTEL_KEY = "Hotel";
    public static String MUNICIPAL_SERVICES_KEY = "Municipal Services";
    public static String CABLE_TV_KEY = "Cable TV";
    public static String MUNICIPAL_TAXES_KEY = "Municipal Taxes";
    /**
     * Same text as UTILITIES_KEY. Used as a map key, the two land on one entry.
     */
    public static String UTILITIES_KEY2 = "Utilities";
    public static String CREDIT_CARD_BILL_KEY = "Credit Card Bill";
    public static String SUBSCRIPTION_FEES_KEY = "Subscription Fees";
    public static String LOAN_REPAYMENT_KEY = "Loan Repayment";
    public static String AEPS_KEY = "AEPS";
    public static String PREPAID_KEY = "Prepaid";
    public static String METRO_KEY = "Metro";
    public static String DTH_KEY = "DTH";
    public static String TRAIN_KEY = "Train";
    public static String MOVIE_TICKETS_KEY = "Movie Tickets";
    public static String LIFE_INSURANCE_KEY = "Life Insurance";
    public static String HOUSING_SOCIETY_KEY = "Housing Society";
    public static String CLUBS_AND_ASSOCIATIONS_KEY = "Clubs and Associations";
    public static String GAS_KEY = "Gas";
    /**
     * Upper case, and distinct from DTH_KEY and NEW_DTH_CONNECTION_KEY. Exact text matching treats
     * all three as different keys.
     */
    public static String DTH_CONNECTION_KEY = "DTH CONNECTION";

    // other constants
    public static String ROFFER_KEY = "R-Offer";
    public static String CASHBACK_KEY = "CashBack";
    public static String JIOPHONE_KEY = "JioPhone";


    /**
     * The "\n" splits these labels over two lines. The split forms do not equal their one-line
     * keys: "Bus\nTicket" is not "Bus Ticket".
     */
    public static String CASHBACK_LINEBREAK = "CashBack\n";
    public static String PANAPPLICATION_KEY = "PAN\nApplication";
    public static String PAN_SERVICE_AGENT_KEY = "PAN Service Agent (PSA)";

    public static String PREMIUM_PAYMENTS_KEY = "Premium\nPayments";

    public static String BUS_TICKET_LINEBREAK = "Bus\nTicket";
    public static String JIOPHONE_BOOKING_KEY = "Jio Phone\nBooking";
    public static String RAILWAY_TICKET_KEY = "Railway\nTicket";
    public static String CASH_WITHDRAWAL_KEY = "Cash\nWithdrawal";
    public static String SHOPPING_MALL_KEY = "Shopping\nMall";
    public static String NEW_DTH_CONNECTION_KEY = "New DTH\nConnection";

    // app level messages
    public static String ACCOUNT_BALANCE_MESSAGE = "Account Balance is \n \u20B9 ";
    /**
     * Ends with the rupee sign and a space, so the amount is appended directly: "Balance : ₹ 120".
     */
    public static String BALANCE_MESSAGE = "Balance : \u20B9 ";

    // base document keys
    public static String TITLE_KEY = "title";
    public static String MESSAGE_KEY = "message";
    public static String JSON_KEY = "json";


    // base params keys
    public static String UID_KEY = "uid";
    public static String PWD_KEY = "pwd";
    public static String IP_KEY = "ip";
    public static String LOCATION_KEY = "location";
    public static String REGID_KEY = "regid";

    public static String OTP_KEY = "otp";

    //update profile keys
    public static String MOBILE_KEY = "mobile";
    public static String EMAIL_KEY = "email";
    public static String NAME_KEY = "name";
    public static String OUTLETNAME_KEY = "outletname";

    public static String FNAME_KEY = "fname";
    public static String MNAME_KEY = "mname";
    public static String LNAME_KEY = "lname";
    public static String PROFILEIMAGE_KEY = "profileimage";
    public static String DOB_KEY = "dob";

    //KYC Keys(AadhaarNumber, pancard, gstin)
    public static String AADHAAR_NUMBER_KEY = "aadhaarnumber";
    public static String PANCARD_KEY = "pancard";
    public static String GSTIN_KEY = "gstin";

    public static String AADHAAR_COPY_KEY = "aadhaarcopy";
    public static String PANCOPY_KEY = "pancopy";

    public static String CITY_KEY = "city";
    public static String TALUK_KEY = "taluk";
    public static String DISTRICT_KEY = "district";
    public static String PINCODE_KEY = "pincode";

    // base params values
    public static String API_TOKEN_KEY = "apiToken";
    public static String OFFSET_KEY = "offset";
    public static String ROWS_KEY = "rows";
    /**
     * The parameter names are "dt1" and "dt2", not "from" and "to"; FROM_KEY and TO_KEY below are
     * separate names.
     */
    public static String FROM_DATE_KEY = "dt1";
    public static String TO_DATE_KEY = "dt2";
    /**
     * Held as text, like ZERO_TEXT and ten. Parse it before doing any arithmetic.
     */
    public static String DEFAULT_ROWS = "50";
    public static String ZERO_TEXT = "0";
    public static int ZERO = 0;
    public static String ten = "10";
    public static boolean flagOn = true;
    public static boolean flagOff = false;

    /**
     * Plain ints, unlike the text values above. twentyCount and zeroCount are not tied to
     * DEFAULT_ROWS.
     */
    public static int twentyCount = 20;
    public static int zeroCount = 0;

    // recharge related params keys
    public static String MOBILE_KEY_1 = "mn";
    /**
     * Recharge requests name the number "mn", while profile updates use MOBILE_KEY ("mobile").
     * Each request needs its own name.
     */
    public static String PROVIDERTYPE_KEY = "providertype";
    public static String FORMAT_KEY = "format";
    public static String OP_KEY = "op";
    public static String AMT_KEY = "amt";
    public static String CUSTMN_KEY = "custmn";
    public static String FIELD1_KEY = "field1";
    public static String FIELD2_KEY = "field2";

    public static String FIELD3_KEY = "field3";
    public static String FIELD4_KEY = "field4";
    public static String FIELD5_KEY = "field5";
    public static String FIELD6_KEY = "field6";
    public static String FIELD7_KEY = "field7";
    public static String FIELD8_KEY = "field8";
    public static String FIELD9_KEY = "field9";
    public static String FIELD10_KEY = "field10";

    // tranSearch related keys
    public static String TEXT_KEY = "text";
    public static String REQID_KEY = "reqid";

    // complaint related keys
    public static String REASON_KEY = "reason";

    // change password keys

    public static String OLDPASSWORD_KEY = "oldpassword";
    public static String NEWPASSWORD_KEY = "newpassword";

    public static int FIVETHOUSAND = 5000;

    /**
     * Same text as ZERO_TEXT.
     */
    public static String ZERO_STR = "0";

    public static boolean FLAG_YES = true;
    public static String ONE_KEY = "ONE";

    // dashboard constants
    public static String COLON_TEXT = ":";
    public static String REPORTS_TITLE = "Reports";
    public static String DASHBOARD_TITLE = "DashBoard";
    public static String TXN_REPORTS_TITLE = "Transaction Reports";
    public static String RECHARGE_REPORTS_TITLE = "Recharge Reports";
    public static String DMR_TXN_REPORTS_TITLE = "DMR Transaction Reports";
    public static String DOWLINE_HISTORY_TITLE = "DownLine Transaction History";
    public static String TXN_SEARCH_TITLE = "Transaction Search";
    public static String RECHARGE_COMMISSION_TITLE = "Recharge Commission ";
    public static String BANK_DETAILS_TITLE = "Bank Details";
    public static String PAYMENT_REQUEST_TITLE = "Payment Request";
    public static String ACCOUNT_FILLS_TITLE = "Account Fills";
    public static String DMR_ACCOUNT_FILLS_TITLE = "DMR Account Fills";

    public static String USER_PAYMENT_REQUEST_TITLE = "User Payment Request";
    public static String VIEW_BILL_TITLE = "View Bill";
    public static String KYC_UPDATE_TITLE = "KYC Update";
    public static String PROFILE_TITLE = "Profile";
    public static String CHANGE_PASSWORD_TITLE = "Change Password";
    public static String NEW_NOTIFICATIONS_TITLE = "Notifications";
    public static String CONTACT_US_TITLE = "Contact Us";
    public static String ABOUT_US_TITLE = "About Us";
    public static String FEEDBACK_TITLE = "Share Your Feedback";
    public static String LOG_OUT_TITLE = "Logout";
    public static String SPACE_TEXT = " ";

    public static String FUND_TRANSFER_STATEMENT_TITLE = "Fund Transfer Statement";
    public static String DMR_FUND_TRANSFER_STATEMENT_TITLE = "DMR Fund Transfer Statement";
    public static String FUND_RECEIVED_STATEMENT_TITLE = "Fund Received Statement";
    public static String DMR_FUND_RECEIVED_STATEMENT_TITLE = "DMR Fund Received Statement";

    public static String RETAILER_PANEL_TITLE = "Retailer Panel";
    public static String DISTRIBUTOR_PANEL_TITLE = "Distributor Panel";
    public static String MASTER_DISTRIBUTOR_PANEL_TITLE = "Master Distributor Panel";
    public static String SUPER_DISTRIBUTOR_PANEL_TITLE = "Super Distributor Panel";
    /**
     * These labels carry the same text as the panel titles above but are separate fields, so
     * changing one does not change the other.
     */
    public static String RETAILER_PANEL_LABEL = "Retailer Panel";
    public static String DISTRIBUTOR_PANEL_LABEL = "Distributor Panel";
    public static String MASTER_DISTRIBUTOR_PANEL_LABEL = "Master Distributor Panel";
    public static String SUPER_DISTRIBUTOR_PANEL_LABEL = "Super Distributor Panel";

    // method name labels
    public static String ON_CREATE_TAG = "oncreate()";
    /**
     * These tags are plain text naming methods. Renaming a method does not update them.
     */
    public static String SET_ANIMATION_LOGIN_TAG = "setAnimationLogin()";
    public static String ANIMATION_LOGIN2_TAG = "animationLogin2()";
    public static String ANIMATION_LOGIN3_TAG = "animationLogin3()";

    // text related constants
    public static String RUPEE_SYMBOL_WITH_SPACE_RETAILER = "\u20B9 ";
    public static String RETAILER_PREFIX = "Main ";
    public static String DMR_PREFIX = "DMR ";
    /**
     * The leading space lets the suffix follow an amount directly: "100" + CR_SUFFIX gives "100
     * CR".
     */
    public static String CR_SUFFIX = " CR";
    public static String DR_SUFFIX = " DR";
    public static String CARD_BALANCE_MESSAGE = "\uf0d6 Card Balance \u20B9 ";
    public static String TRANSFER_LIMIT_MESSAGE = "\uf283 Transfer Limit Available \u20B9 ";
    public static String VALIDATE_BEN_MESSAGE = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String YOUR_ACCOUNT_BALANCE_MESSAGE = "Your Account Balance is \n \u20B9 ";

    //User registration related params
    public static String SESSION_KEY = "session";
    public static String NUMBER_KEY = "number";
    public static String PIN_KEY = "pin";
    public static String FIRST_NAME_KEY = "firstname";
    public static String LAST_NAME_KEY = "lastname";
    public static String MOTHERS_MAIDEN_NAME_KEY = "mothersMaidenName";
    public static String STATE_CODE_KEY = "statecode";
    public static String BIRTHDAY_KEY = "birthday";
    public static String GENDER_KEY = "gender";
    public static String ADDRESS_KEY = "address";

    //Add Beneficiary
    public static String BEN_ACCOUNT_NUMBER_KEY = "benAccountNumber";
    public static String BEN_NICK_KEY = "benNick";
    public static String BEN_IFSC_KEY = "benIFSC";
    public static String BEN_NAME_KEY = "benName";
    public static String BEN_MOBILE_KEY = "benMobile";

    //OTC Protocol
    public static String OTC_KEY = "otc";
    public static String OTC_REF_CODE_KEY = "otcrefcode";

    //Send Money
    public static String BEN_CODE_KEY = "benecode";
    /**
     * "beneifsc" here and "benIFSC" in BEN_IFSC_KEY are different parameter names because names
     * are matched with case. Use the one each endpoint takes.
     */
    public static String BENE_IFSC_KEY = "beneifsc";
    public static String AMOUNT_KEY = "amount";
    public static String TRANS_REF_ID_KEY = "transRefId";
    public static String IMPS_TYPE_KEY = "impstype";
    public static boolean FLAG_ENABLED = true;

    // messages
    public static String OTC_MODE = "OTC";
    /**
     * Mode values are upper-case text and are compared exactly.
     */
    public static String CUST_MODE = "CUST";
    public static String IFSC_MODE = "IFSC";

    // Login related params
    public static String ROLE_KEY = "role";
    public static String PACKAGEID_KEY = "packageid";
    public static String USERNAME_KEY = "username";

    // app related messages
    public static String ADDRESS_LABEL_KEY = "Address";
    /**
     * "user" is lower case while the other roles are capitalised. Matching a role needs the exact
     * case.
     */
    public static String USER_ROLE = "user";
    public static String VENDOR_ROLE = "Vendor";
    public static String MEMBER_ROLE = "Member";
    public static String DEALER_ROLE = "Dealer";
    public static String MDEALER_ROLE = "MDealer";
    public static String SDEALER_ROLE = "SDealer";
    public static boolean FLAG_ACTIVE = true;
    public static boolean FLAG_VISIBLE = true;
    public static boolean FLAG_HIDDEN = false;


    // add balance related keys
    public static String PAYMENTMODEID_KEY = "paymentmodeid";
    public static String PAYMENTINFO_KEY = "paymentinfo";
    public static String BANKID_KEY = "bankid";
    public static String INPUT_KEY = "input";
    public static String TYPE_KEY = "type";

    // payment Request related keys
    public static String PRID_KEY = "prid";
    public static String STATUS_KEY = "status";

    // my statement keys
    public static String FROM_KEY = "from";
    public static String TO_KEY = "to";

    // keys
    public static String ID_KEY = "id";

    public static OnSessionResultListener listenerSix;
    public static OnSessionResultListener listenerSeven;
    /**
     * Separate from rblDmrListener1 below. Each field holds its own callback and starts as null.
     */
    public static RblResultListener rblDmrListener;

    // messages
    public static String BEN_WARNING = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    // single validate related messages
    // keys
    public static String BEN_CODE_KEY_1 = "bencode";
    /**
     * ORG_ACK_NO_KEY_5 and BEN_CODE_KEY_5 further down repeat these values. A change to one name
     * does not carry over to its copies.
     */
    public static String ORG_ACK_NO_KEY = "orgackno";
    public static String AC_NAME_KEY = "acname";

    // messages
    public static String BANK_KEY = "bank";
    public static String IFSC_KEY = "ifsc";
    public static String AC_NO_KEY = "acno";

    // send money related keys
    public static String TYPE_KEY_1 = "type";
    /**
     * Same text as AMOUNT_KEY. TYPE_KEY_1 likewise equals TYPE_KEY.
     */
    public static String AMOUNT_KEY_2 = "amount";
    public static String TRAN_ID_KEY = "tranid";

    // constants
    public static int zero = 0;

    /**
     * Must end with "/", because RBL_PATH and MOBILE_V5_API_PATH are appended with no separator of
     * their own.
     */
    public static String baseUrl = "https://www.retailhub.example/";

    /**
     * No leading slash and one trailing slash, so endpoint names are appended bare.
     */
    public static String RBL_PATH = "ws/rbldmr/";


    public static final String RBL_LOGIN_END_POINT = baseUrl + RBL_PATH + "Login";
    public static final String RBL_KEEPALIVE_END_POINT = baseUrl + RBL_PATH + "KeepAlive";
    public static final String RBL_QUERY_REGISTRATION_END_POINT = baseUrl + RBL_PATH + "QueryRegistration";
    public static final String RBL_SENDER_REGISTRATION_END_POINT = baseUrl + RBL_PATH + "SenderRegistration";
    public static final String RBL_QUERY_BENEFICIARY_LIST_END_POINT = baseUrl + RBL_PATH + "QueryBeneficiaryList";
    public static final String RBL_BENEFICIARY_REGISTRATION_END_POINT = baseUrl + RBL_PATH + "BeneficiaryRegistration";
    public static final String RBL_RESEND_OTP_END_POINT = baseUrl + RBL_PATH + "ReSendBeneficiaryRegistrationOTP";
    public static final String RBL_VALIDATE_BENEFICIARY_END_POINT = baseUrl + RBL_PATH + "ValidateBeneficiaryRegistration";
    public static final String RBL_DEACTIVATE_BENEFICIARY_END_POINT = baseUrl + RBL_PATH + "DeactivateBeneficiary";
    public static final String RBL_VALIDATE_DEACTIVATE_BENEFICIARY_END_POINT = baseUrl + RBL_PATH + "ValidateDeactivateBeneficiary";
    /**
     * Lower-case "gethistory", unlike the other endpoint names here.
     */
    public static final String RBL_GETHISTORY_END_POINT = baseUrl + RBL_PATH + "gethistory";
    public static final String RBL_VALIDATE_REFUND_AC_VERIFY_END_POINT = baseUrl + RBL_PATH + "ValidateRefundTransactionAcVerify";
    public static final String RBL_REFUND_TRANSACTION_END_POINT = baseUrl + RBL_PATH + "RefundTransaction";
    public static final String RBL_VALIDATE_REFUND_TRANSACTION_END_POINT = baseUrl + RBL_PATH + "ValidateRefundTransaction";
    public static final String RBL_RECHARGE_RBL_URL = baseUrl + MOBILE_V5_API_PATH + "Rechargerbl";
    /**
     * Gives the same string as RECHARGE_URL, because IPAYDMR_BASE_URL + API_PATH equals baseUrl +
     * MOBILE_V5_API_PATH.
     */
    public static final String RBL_RECHARGE_URL = baseUrl + MOBILE_V5_API_PATH + "Recharge";

    // constants
    // bene related messages
    public static String BANK_NAME_MESSAGE = "Bank Name : ";
    public static String BANK_ACCOUNT_NUMBER_MESSAGE = "Bank Account Number : ";
    public static String BANK_IFSC_CODE_MESSAGE = "Bank IFSC Code : ";
    public static String TRANSFER_TYPE_MESSAGE = "Transfer Type : ";
    public static String STATUS_MESSAGE = "Status : ";
    public static String AMOUNT_MESSAGE = "Amount : ";
    public static String TRANS_ID_MESSAGE = "Trans ID : ";
    public static String TIMESTAMP_MESSAGE = "Timestamp : ";

    public static OnSessionResultListener listenerEight;

    public static String TRANSFER_LIMIT_AVAILABLE_TEXT = "\uf283 Transfer Limit Available";

    // constants
    public static String BEN_VALIDATE_WARNING_MESSAGE = "This will deduct ₹ 3 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    public static String EKO_DMR_BASE_URL = "https://www.retailhub.example/ws/ekodmr";
    public static String EKODMR_GET_CUSTOMER = EKO_DMR_BASE_URL + "/GetCustomers";
    public static String EKODMR_REGISTER_CUSTOMER = EKO_DMR_BASE_URL + "/CreateCustomer";
    public static String EKODMR_VERIFY_CUSTOMER = EKO_DMR_BASE_URL + "/Verification";
    /**
     * The path segments spell "Receipent" while the field names say Recipient. The path text is
     * what gets sent.
     */
    public static String EKODMR_ADD_RECIPIENT = EKO_DMR_BASE_URL + "/AddReceipent";
    public static String EKODMR_GET_RECIPIENT = EKO_DMR_BASE_URL + "/GetReceipent";
    public static String EKODMR_GET_ALL_RECIPIENT = EKO_DMR_BASE_URL + "/GetAllReceipents";
    public static String EKODMR_DELETE_RECIPIENT = EKO_DMR_BASE_URL + "/DeleteReceipent";
    public static String EKODMR_HISTORY = EKO_DMR_BASE_URL + "/gethistory";
    public static String EKODMR_SEND_MONEY = EKO_DMR_BASE_URL + "/SendMoney";
    public static String EKODMR_RESEND_OTP = EKO_DMR_BASE_URL + "/ResendRefundOtp";
    public static String EKODMR_REFUND = EKO_DMR_BASE_URL + "/Refund";
    /**
     * Gives the same value as API_BASE_URL + "/rechargeeko" but is written out in full, so it does
     * not follow API_BASE_URL.
     */
    public static String EKORECHARGE_URL = "https://www.retailhub.example/ws/mobile/v5/rechargeeko";

    // eko retrofit constants
    public static String EKO_GETBANKLIST = EKO_DMR_BASE_URL + "/GetBankList";
    public static String EKO_GETBANK = EKO_DMR_BASE_URL + "/GetBank";

    // constants
    public static String CUST_ID_KEY = "cust_id";
    /**
     * These parameter names are snake_case and must be sent exactly as written.
     */
    public static String RECIPIENT_NAME_KEY = "recipient_name";
    public static String RECIPIENT_MOBILE_KEY = "recipient_mobile";
    public static String RECIPIENT_ID_KEY = "recipient_id";
    public static String BANK_ID_KEY = "bank_id";
    public static String CLIENT_REF_ID_KEY = "client_ref_id";
    public static String HOLD_TIMEOUT_KEY = "hold_timeout";
    public static String STATE_KEY = "state";
    public static String AUTH_TYPE_KEY = "auth_type";
    public static String AUTH_KEY = "auth";

    // constants
    public static String CHANNEL_KEY = "channel";
    public static String T_ID_KEY = "t_id";
    public static String BID_KEY = "bid";
    public static String ID_KEY_1 = "id";

    // constants
    public static String BEN_CODE = "bencode";
    public static String BANK_KEY_5 = "bank";
    public static String AC_NAME_KEY_2 = "acname";
    public static String AC_NO_KEY_2 = "acno";
    public static String IFSC_KEY_5 = "ifsc";
    public static String IS_IMPS_SCHEDULED_KEY = "is_imps_scheduled";
    public static String MOB_KEY = "mob";
    /**
     * The empty string. Sending it still includes the parameter, just with no value.
     */
    public static String EMPTY_STR = "";
    public static String AGENT_KEY = "agent";
    public static String AMT_KEY_5 = "amt";
    public static String TRANS_ID_KEY = "tid";
    public static String TXN_KEY = "txn";

    public static OnSessionResultListener listenerNine;
    public static OnSessionResultListener listenerTen;

    public static RblResultListener rblDmrListener1;
    public static MessageListener listener;

    // base urls
    public static String IPAYDMR_BASE_URL = "https://www.retailhub.example/";

    // base paths
    public static String API_PATH = "ws/mobile/v5/";
    /**
     * Same layout as RBL_PATH: no leading slash and a trailing slash, joined after
     * IPAYDMR_BASE_URL, which ends in "/".
     */
    public static String IPAYDMR_PATH = "ws/ipaydmr/";

    // bank related urls
    public static String BANK_DETAILS_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "bank_details";

    // remitter related urls
    public static String REMITTER_INITIATE_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "kyc_remitter";
    public static String REMITTER_VALIDATE_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "kyc_remitter_validate";
    public static String KYC_ADDITIONAL_MESSAGE = "Upload KYC to increase limit";
    public static String KYC_PENDING_MESSAGE = "Your KYC details Pending For Approval.....";

    public static String REMITTER_DETAILS_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "remitter_details";
    public static final String REMITTER_OTP_RESEND_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "remitter_resendotp";

    public static final String REMITTER_OTP_VALIDATE_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "remitter_validate";

    // history related url
    public static String GETIPAYDMRHISTORY_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "gethistoryipaydmr";

    // beneficiary related urls
    public static final String IPAYDMR_GETBANKS_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "getbanks";
    public static final String ADDBENEFICIARY_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_register";
    public static final String RESENDOTP_ACCOUNTVERIFY_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_resend_otp";
    /**
     * Despite the _NEW suffix, this points at "beneficiary_register_validate", the step after
     * ADDBENEFICIARY_URL.
     */
    public static final String ADDBENEFICIARY_URL_NEW = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_register_validate";

    // recharge related urls
    public static final String RECHARGE_URL = IPAYDMR_BASE_URL + API_PATH + "Recharge";
    public static final String RECHARGE_IPAY_URL = IPAYDMR_BASE_URL + API_PATH + "rechargeipay";


    public static final String BENEFICIARY_REMOVE_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_remove";
    public static final String BENEFICIARY_REMOVE_VALIDATE_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_remove_validate";

    // messages
    public static String BEN_WARNING_MESSAGE = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    // related keys
    public static String BEN_CODE_KEY_5 = "bencode";
    public static String ORG_ACK_NO_KEY_5 = "orgackno";
    public static String AC_NAME_KEY_5 = "acname";
    public static String BANK_KEY_4 = "bank";
    public static String IFSC_KEY_4 = "ifsc";
    public static String AC_NO_KEY_5 = "acno";

    // constants
    public static String COUNTRY_CODE_MESSAGE = "+91 ";
    public static String OTPVERIFY_MESSAGE = "Otp verification...";

    /**
     * The "\n" puts the amount on a second line after the rupee sign: "Total Limit\n₹ 500".
     */
    public static String TOTAL_LIMIT_MESSAGE = "Total Limit\n\u20B9 ";
    public static String CONSUMED_LIMIT_MESSAGE = "Consumed\n\u20B9 ";
    public static String REMAINING_LIMIT_MESSAGE = "Remaining\n\u20B9 ";

    public static String MOBILE_NUMBER_KEY = "mobile_number";
    public static String AADHAAR_NUMBER_KEY_1 = "aadhaar_number";
    public static String AADHAAR_CARD_KEY = "aadhaar_card";

    public static String ACCOUNT_KEY = "account";
    public static String FILENAME_KEY = "filename";
    public static String AUTHTOKEN_KEY = "authtoken";
    public static String KEY_KEY = "key";

    // url
    public static String WEBSITE_BASE_URL = "https://www.retailhub.example";

    // path keys
    public static String MPLAN_URL_KEY = "MPLAN_URL";
    /**
     * Upper-case keys, separate from the lower-case request parameters.
     */
    public static String MPLAN_TOKEN_KEY = "MPLAN_TOKEN";
    public static String MPLAN_CIRCLE_KEY = "MPLAN_CIRCLE";
    public static String MPLAN_DTH_OP_KEY = "MPLAN_DTH_OP";
    public static String MPLAN_OP_KEY = "MPLAN_OP";

    public static PlanListener planListener;
    public static PlanListener planRofferListener;

    public static String INPUTNUMBER_KEY = "INPUTNUMBER";
    public static String MOBILE_KEY_2 = "MOBILE";
    /**
     * Same text as DTH_KEY.
     */
    public static String DTH_KEY_1 = "DTH";


    /**
     * Same text as MPLAN_CIRCLE_KEY and MPLAN_OP_KEY, so a value stored under one name is read
     * back under the other.
     */
    public static String MPLAN_CIRCLE_CODE_KEY = "MPLAN_CIRCLE";
    public static String MPLAN_OP_CODE_KEY = "MPLAN_OP";
    public static String MPLAN_NO_KEY = "MPLAN_NO";


    /**
     * SIMPLE_ROFFER is a separate value; it is not SIMPLE and ROFFER joined by any code shown.
     */
    public static String SIMPLE_ROFFER_TYPE = "SIMPLE_ROFFER";
    public static String SIMPLE_TYPE = "SIMPLE";
    public static String ROFFER_TYPE = "ROFFER";

    // json keys
    public static String TYPE_KEY_5 = "type";
    public static String OPCODE_KEY = "OPCODE";
    public static String OPICON_KEY = "OPICON";
    public static String OPNAME_KEY = "OPNAME";

    /**
     * Declared long, so arithmetic with it is done in long.
     */
    public static long THREE_THOUSAND_SIX_HUNDRED = 3600L;

    public static String AADHAAR_NUMBER_KEY_5 = "aadhaarnumber";
    public static String PANCARD_KEY_5 = "pancard";
    public static String GSTIN_KEY_5 = "gstin";
    /**
     * Front and back copies go under separate keys, unlike the single AADHAAR_COPY_KEY.
     */
    public static String AADHAAR_COPY_FRONT_KEY = "aadhaarcopyfront";
    public static String AADHAAR_COPY_BACK_KEY = "aadhaarcopyback";
    public static String PROFILEIMAGE_KEY_5 = "profileimage";
    public static String SHOPIMAGE_KEY_5 = "shopimage";
    public static String PANCOPY_KEY_5 = "pancopy";
    public static String GSTFILE_KEY = "gstfile";
    public static String PASSPORTPHOTO_KEY_5 = "passportphoto";
    public static OnSessionResultListener listenerTwelve;
    public static MessageListener listener2;

    // dmt endpoints
    public static String DMT_BASE_URL = "https://www.retailhub.example/ws/dmt";
    /**
     * Built from DMT_BASE_URL, which has no trailing slash, so each path starts with "/".
     */
    public static String DMT_GET_BENEFICIARIES = DMT_BASE_URL + "/getbeneficiaries";
    public static String DMT_ADD_BENEFICIARY = DMT_BASE_URL + "/addbeneficiary";
    public static String DMT_VERIFY_BANK_ACCOUNT = DMT_BASE_URL + "/verifybankaccount";
    public static String DMT_VERIFY_UPI = DMT_BASE_URL + "/verifyupi";
    public static String DMT_GET_BALANCE = DMT_BASE_URL + "/getBalance";
    public static String DMT_GET_TRANSACTIONS = DMT_BASE_URL + "/gettransactions";
    public static String DMT_DELETE_BENEFICIARY = DMT_BASE_URL + "/deletebeneficiary";
    public static String DMT_INITIATE_IMPS = DMT_BASE_URL + "/initiateimps";

    // dmt keys
    public static String TRANSFERER_KEY = "transferer";
    public static String BID_KEY_1 = "bid";
    public static String BENE_MOBILE_KEY = "benemobile";
    public static String DMT_AC_NAME_KEY = "acname";
    public static String DMT_AC_NO_KEY = "acno";
    public static String DMT_IFSC_KEY = "ifsc";
    public static String UPI_HANDLE_KEY = "upihandle";
    /**
     * One key carries both coordinates, so their joined format must match what the receiver splits
     * on.
     */
    public static String LAT_LONG_KEY = "latlong";
    public static String ID_PROOF_TYPE_KEY = "idprooftype";
    public static String ID_PROOF_NUMBER_KEY = "idproofnumber";
    public static String UPI_DATA_KEY = "upidata";
    public static boolean FLAG_DMT_ENABLED = true;
    public static String ACCOUNT_NO_KEY = "accountno";
    public static String BENE_ID_KEY = "beneid";
    public static String MODE_KEY = "mode";

    // settlement
    public static String SETTLEMENT_TITLE = "Settlement";
    public static String ADD_SETTLEMENT_ACCOUNT_URL = API_BASE_URL + "/addsettlementaccount";
    public static String GET_SETTLEMENT_ACCOUNTS_URL = API_BASE_URL + "/getsettlementaccounts";
    public static String DO_SETTLEMENT_URL = API_BASE_URL + "/dosettlement";
    public static String DELETE_SETTLEMENT_ACCOUNT_URL = API_BASE_URL + "/deletesettlementaccount";
    public static String EKO_ADD_SETTLEMENT_ACCOUNT_URL = API_BASE_URL + "/eko_addsettlementaccount";
    public static String EKO_GET_SETTLEMENT_ACCOUNTS_URL = API_BASE_URL + "/eko_getsettlementaccounts";
    public static String EKO_DO_SETTLEMENT_URL = API_BASE_URL + "/eko_dosettlement";

    // razorpay
    public static String GENERATE_RAZORPAY_ORDER_URL = API_BASE_URL + "/generatororderrazorpay";
    /**
     * Built from WEBSITE_URL, not API_BASE_URL, so it sits outside the mobile v5 path.
     */
    public static String BASE_URL_RAZORPAY = WEBSITE_URL + "/integrations/Razorpay/razorpay.ashx";
    /**
     * These snake_case names must match the returned fields exactly.
     */
    public static String RAZORPAY_PAYMENT_ID_KEY = "razorpay_payment_id";
    public static String RAZORPAY_ORDER_ID_KEY = "razorpay_order_id";
    public static String RAZORPAY_SIGNATURE_KEY = "razorpay_signature";

    // host and certificate pin
    public static String HOST_NAME = "www.retailhub.example";
    /**
     * Uses the "sha256/" plus base64 form and goes with HOST_NAME, which is a bare host with no
     * scheme, port or path. If the server's key changes, a pin that no longer matches makes pinned
     * connections fail.
     */
    public static String SSL_PIN = "sha256/KXeci3ijebtPuzYJTPGFYVO0eckI3MslQ8ArpJoczMg=";

    /**
     * These are Android application ids and are matched exactly, including case.
     */
    public static String GOOGLE_PAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";
    public static String PHONEPE_PACKAGE = "com.phonepe.app";
    public static SessionUpdater secureListener;

    // labels
    public static String GOOGLE_PLAY_STORE_LABEL = "Google Playstore";
    public static String GOOGLE_PLAY_STORE_CARD_LABEL = "Google Play\nRecharge";

    public static String TRAFIC_CHALLAN_LINEBREAK = "Traffic\nChallan";

    public static OnSessionResultListener listenerThirteen;

    // labels
    public static String PAYTM_TITLE = "Paytm Add Wallet";

    // urls
    public static String PAYTM_PG_CHARGES_URL = API_BASE_URL + "/getpaytmpgcharges";

    // callback url for paytm pg integration
    public static String PAYTM_CALLBACK_URL = WEBSITE_URL + "/integrations/PayTM/callbackpgapp.ashx?ORDERID=";

    /**
     * Starts with "&", so it can follow the ORDERID value as a second query parameter:
     * "...?ORDERID=" + id + "&RESPONSE=" + text.
     */
    public static String RESPONSE_SEPARATOR = "&RESPONSE=";

    // labels
    public static String CHARGES_KEY = "Charges : ";

    // keys
    public static String UPI_KEY = "upi";
    /**
     * Lower-case payment-mode values, matched as exact text.
     */
    public static String DCUPI_KEY = "dcupi";

    public static String CCWALLET_KEY = "ccwallet";
    public static String NET_BANKING_KEY = "netbanking";

    // extra values
    public static String GATEWAY_KEY = "gateway";


    public static String MAIN_GATEWAY_FUND_RECEIVED_STATEMENT_TITLE = "Main Gateway Fund Received Statement";
    public static String DMR_GATEWAY_FUND_RECEIVED_STATEMENT_TITLE = "DMR Gateway Fund Received Statement";
    public static String DISPLAY_NAME = "Retail Hub";
    public static String GOOGLETTS_APP = "com.google.android.tts";
    /**
     * BCP 47 language tags with a hyphen; the underscore form "en_IN" is a different string.
     */
    public static String EN_IN = "en-IN";
    public static String HI_IN = "hi-IN";

    // extras keys
    public static String ENABLEV_KEY = "enablev";
    public static String VAMT_KEY = "vamt";
    // notification related keys
    public static String BALANCE_KEY = "balance";
    /**
     * "balance" and "dmrbalance" are separate keys, so one does not fall back to the other.
     */
    public static String DMR_BALANCE_KEY = "dmrbalance";
    /**
     * Same text as TITLE_KEY.
     */
    public static String TITLE_18 = "title";
    public static String BODY_KEY = "body";
    public static String BGIMAGE_KEY = "bgimage";

    /**
     * Ends with "code=", so the referral code is appended last and must be URL-encoded.
     */
    public static String REFERRAL_URL = WEBSITE_URL + "/referrals?code=";

    // url
    public static String DYNAMIC_LINK_URL = "https://referrals.retailhub.example/?link=";

    // urls
    public static String VPA_TRANSFER_URL = API_BASE_URL + "/vpatransfer";

    /**
     * The EKO names point at the "ipaykycv2" path.
     */
    public static String KYC_EKO_INITIATE_URL = WEBSITE_URL + "/ws/ipaykycv2/initiate";
    public static String KYC_EKO_VALIDATE_URL = WEBSITE_URL + "/ws/ipaykycv2/validate";

    public static String OTPREFERENCEID_KEY = "otpReferenceID";
    public static String HASH_KEY = "hash";

    // urls
    public static String YOUTUBE_URL = "https://youtube.com/";
    /**
     * These are bare site roots. A page path is appended to them; INSTAGRAM_URL has no trailing
     * slash.
     */
    public static String TELEGRAM_URL = "https://t.me/";
    public static String FACEBOOK_URL = "https://www.facebook.com/";
    public static String INSTAGRAM_URL = "https://www.instagram.com";

    /**
     * Built from WEBSITE_BASE_URL, which holds the same text as WEBSITE_URL but is a separate
     * field.
     */
    public static String DTH_INFO_URL = WEBSITE_BASE_URL + "/ws/plansv2/dthcustomerinfowithmobile";

    //Extras Keys
    public static String OFFER_KEY = "offer";
    public static String TEL_KEY = "tel";
    public static String OPERATOR_KEY = "operator";

    // text
    public static String KYC_CHECKING_MESSAGE = "Please wait KYC Checking..";


    /**
     * No trailing slash, so KYC_EKO_1 and KYC_EKO_2 add their own leading "/".
     */
    public static String BASE_URL_EKO = WEBSITE_URL + "/ws/ekokyc";

    public static String KYC_EKO_1 = BASE_URL_EKO + "/RequestOTP";

    public static String KYC_EKO_2 = BASE_URL_EKO + "/VerifyUser";
}
