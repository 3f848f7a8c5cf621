/*
 * Gathers, as public static fields, the server endpoint URLs, request parameter names, status
 * codes, display text, colour strings and callback slots that the rest of the app reads directly;
 * the class has no methods. Endpoint strings fall into groups, each joined onto its own base:
 * BASE_URL for the mobile v5 service, DTH_BASE_URL, SPAISA_DMR_BASE_URL, EKO_DMR_BASE_URL,
 * DMT_BASE_URL, baseUrl with RBL_PATH, IPAYDMR_BASE_URL with its two paths, and websiteUrl or
 * websiteBaseUrl for site pages. Many values repeat the same text under different names, so a key
 * matched by equals can be reached through more than one field. The listener fields start null.
 * Because they are static, each slot holds one callback for the whole process, and assigning a new
 * one replaces the old.
 */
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
 * BASE_URL or baseUrl later leaves loginUrl, RBL_LOGIN_END_POINT and the like unchanged. A field
 * can only read fields declared above it; reading a later one by its simple name will not compile.
 * Most fields are not final, so none of them, and no final one built from them, is a compile-time
 * constant. They cannot be switch case labels or annotation values.
 */
public class AppConfig {

    // app related keys
    public static String refundCode = "REFUND";
    /**
     * Compare status text with equals, not ==. A value parsed from a response is a new String
     * object, so == against this field is false even when the text matches.
     */
    public static String failedStatus = "FAILED";

    /**
     * A bare code string next to refundCode with no separator inside it, so "RECHARGE COM" or
     * "RECHARGE" alone will not equal it.
     */
    public static String rechargeComCode = "RECHARGECOM";

    // colors
    public static String colorGreen = "#ff43ba02";
    /**
     * These follow the #RRGGBB or #AARRGGBB layout that android.graphics.Color.parseColor accepts.
     * With eight hex digits the alpha comes first, so "#ff33b5e5" is alpha ff, red 33, green b5,
     * blue e5. The six-digit ones (colorPurple, colorWhite, colorLime) carry no alpha and parse as
     * fully opaque.
     */
    public static String colorBlue = "#ff33b5e5";
    public static String colorPurple = "#9C27B0";
    public static String colorRed = "#ffff4444";
    public static String colorWhite = "#FFFFFF";
    public static String colorAmber = "#f4b400";
    public static String colorGrey = "#FFA9A7A8";
    public static String colorLime = "#22BB00";

    // playstore url
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";

    /**
     * The phone value is the literal word TEXT, so that token has to be replaced with a number
     * before the link is opened. The message goes after the final "text=" and should be
     * URL-encoded, since it is a query value.
     */
    public static String whatsappUrl = "https://api.whatsapp.com/send?phone=TEXT&text=";
    /**
     * The market scheme needs an installed app that handles it. playStoreUrl is the web form of
     * the same "id=" lookup, with the package name appended.
     */
    public static String marketUrl = "market://details?id=";

    // website url
    public static String websiteUrl = "https://www.retailhub.example";

    // content type related keys
    public static String PNG_EXTENSION = ".png";
    /**
     * The leading dot is part of the value, so join it straight onto a base name: "photo" +
     * jpgExtension gives "photo.jpg".
     */
    public static String jpgExtension = ".jpg";

    /**
     * Same text as API_PATH further down. It has no leading slash and a trailing one, so it joins
     * cleanly after baseUrl, which ends in "/", and a name goes straight after it, as in
     * rblRechargeRblUrl. BASE_URL holds the same path without the trailing slash, which is why its
     * endpoints add their own "/".
     */
    public static String MOBILE_V5_API_PATH = "ws/mobile/v5/";

    // base urls
    public static String BASE_URL = "https://www.retailhub.example/ws/mobile/v5";

    // view bill url
    public static String VIEW_BILL_URL = websiteUrl + "/ws/viewbill";

    public static boolean CHECK_UPDATE = false;
    /**
     * A fixed string that is not read from the installed package, so it changes only when edited
     * here. If versions are compared as text, "3.10" sorts before "3.8" because '1' comes before
     * '8'.
     */
    public static String appVersion = "3.8";
    public static String versionKey = "version";


    // ViewBill and DTH Plan Related Urls
    public static String DTH_BASE_URL = "https://www.retailhub.example/ws/dthcon";


    // extra constants
    public static String dateFormatDMY = "yyyy-MM-dd";
    /**
     * Same pattern as dateFormatDMY. With SimpleDateFormat it gives a four-digit year, a two-digit
     * month and a two-digit day joined by hyphens. Capital MM is the month; lower-case mm would
     * mean minutes.
     */
    public static String HTML_DATE_FORMAT2 = "yyyy-MM-dd";
    public static String lineBreakHtml = "<br/>";
    /**
     * Null until some code assigns it, and it reads as null before that. Since the field is
     * static, whatever Context is stored stays reachable for as long as the class is loaded.
     */
    public static Context appContext;
    /** Debug switch: when on, request managers log their requests and responses. */
    public static boolean isEnabled = false;
    /**
     * This is the four-letter word, not a null reference. String.valueOf on a null object gives
     * the same text, so matching against it catches that rendered form, while a real null still
     * needs its own check.
     */
    public static String nullString = "null";
    /**
     * Each listener slot is one static reference. Setting it from two places leaves only the later
     * callback, and a slot that was never assigned is null, so a caller has to check before
     * invoking it.
     */
    public static OnSessionResultListener listenerOne;
    /**
     * Holds an OnResultListener, a different type from the OnSessionResultListener slots around
     * it, so the two kinds cannot be stored in each other's fields.
     */
    public static OnResultListener listenerBridge;


    /**
     * Numbered slots of one type. Nothing in the names ties a slot to a screen, so the code that
     * assigns a slot and the code that calls it have to agree on the same field.
     */
    public static OnSessionResultListener listenerTwo;
    public static OnSessionResultListener listenerThree;
    public static OnSessionResultListener listenerFour;
    public static OnSessionResultListener listenerFive;
    public static OnSessionResultListener resultCallback;
    /**
     * The lower-case word. With exact matching, LOG_OUT_TITLE ("Logout") is a different string.
     */
    public static String logoutAction = "logout";

    // messages
    public static String NOT_FOUND_MESSAGE = "The requested resource could not be found but may be available in the future.";
    /**
     * Plain text with no HTML, unlike maintenanceMessage, so it reads as written in an ordinary
     * text view.
     */
    public static String GENERIC_ERROR_MESSAGE = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    /**
     * Contains the same "<br/>" as lineBreakHtml, so it only breaks into lines when rendered
     * as HTML.
     */
    public static String maintenanceMessage = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String GATEWAY_TIMEOUT_MESSAGE = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String INTERNAL_SERVER_ERROR_MESSAGE = "Internal Server Error";
    public static String uploadDirErrorMessage = "Oops! Failed create  Android File Upload directory";

    // success code
    public static String successCode = "00";

    // pls wait message
    public static String pleaseWaitMessage = "please wait...";

    // version
    public static String versionPrefix = "Version ";


    // success status
    public static String successStatus = "SUCCESS";
    /**
     * Status values are upper case and matched as exact text, so "Success" would not equal
     * successStatus.
     */
    public static String pendingStatus = "PENDING";

    // API END POINTS
    public static String loginUrl = BASE_URL + "/login";
    /**
     * Every endpoint in this block is BASE_URL plus "/" plus a segment, so loginOtpUrl ends in
     * "/ws/mobile/v5/loginOTP". The segment keeps its mixed case exactly as written.
     */
    public static String loginOtpUrl = BASE_URL + "/loginOTP";
    public static String logoutUrl = BASE_URL + "/logout";
    public static String forgotUrl = BASE_URL + "/forgot";
    public static String registerUrl = BASE_URL + "/register";
    public static String operatorsUrl = BASE_URL + "/operators";
    public static String getOperatorUrl = BASE_URL + "/getoperator";
    public static String transactionsUrl = BASE_URL + "/transactions";
    /**
     * Pairs with transactionsUrl and differs only by the "dmr" suffix on the segment. The same
     * pairing repeats below for statements, today's report and the fund statements.
     */
    public static String transactionsDmrUrl = BASE_URL + "/transactionsdmr";
    /**
     * The path is lower-case "recharge". rblRechargeUrl and ipayRechargeUrl end in "Recharge" under
     * the same prefix, so the strings differ in case only.
     */
    public static String rechargeUrl = BASE_URL + "/recharge";
    /**
     * The segment is camel-case "tranSearch", unlike the lower-case segments around it.
     */
    public static String transactionSearchUrl = BASE_URL + "/tranSearch";
    public static String complaintUrl = BASE_URL + "/complaint";
    public static String changeUrl = BASE_URL + "/change";
    public static String commissionUrl = BASE_URL + "/commission";
    public static String banksUrl = BASE_URL + "/banks";
    public static String getSettingsUrl = BASE_URL + "/getsettings";
    public static String feedbackUrl = BASE_URL + "/feedback";
    public static String lastTenTxnsUrl = BASE_URL + "/getlasttentxns";
    public static String createUserUrl = BASE_URL + "/createuser";
    public static String packagesUrl = BASE_URL + "/packages";
    public static String providerTypesUrl = BASE_URL + "/providertypes";
    public static String paymentModesUrl = BASE_URL + "/paymentmodes";
    public static String addBalanceUrl = BASE_URL + "/addbalance";
    public static String reverseBalanceUrl = BASE_URL + "/reversebalance";
    public static String usersUrl = BASE_URL + "/users";
    public static String searchUserUrl = BASE_URL + "/searchuser";
    public static String paymentRequestUrl = BASE_URL + "/paymentrequest";
    public static String myPaymentRequestsUrl = BASE_URL + "/mypaymentrequests";
    public static String deletePaymentRequestUrl = BASE_URL + "/paymentrequestdelete";
    public static String paymentRequestsUrl = BASE_URL + "/paymentrequests";
    public static String updatePaymentRequestStatusUrl = BASE_URL + "/updatepaymentrequeststatus";
    /**
     * MYSTATEMENT and myStatementNewUrl are separate paths. The "new" one is its own endpoint, not
     * an option on the first.
     */
    public static String MYSTATEMENT = BASE_URL + "/mystatement";
    public static String myStatementNewUrl = BASE_URL + "/mystatementnew";
    public static String UPDATE_PROFILE_URL = BASE_URL + "/updateprofile";
    public static String downlineUsersUrl = BASE_URL + "/getdownlineusers";
    public static String downlineTransactionsUrl = BASE_URL + "/getdownlinetransactions";
    public static String myStatementNewDmrUrl = BASE_URL + "/mystatementnewdmr";
    public static String NOTIFICATIONS = BASE_URL + "/notifications";
    public static String clearNotificationsUrl = BASE_URL + "/clearnotifications";
    /**
     * NOTIFICATIONS and notificationsV2Url are different paths; the second ends in "_v2" with an
     * underscore.
     */
    public static String notificationsV2Url = BASE_URL + "/notifications_v2";
    public static String readNotificationsUrl = BASE_URL + "/readnotifications";
    public static String todaysReportUrl = BASE_URL + "/todaysreport";
    public static String todaysReportDmrUrl = BASE_URL + "/todaysreportdmr";
    public static String fundTransferStatementUrl = BASE_URL + "/fundtransferstatement";
    public static String fundTransferStatementDmrUrl = BASE_URL + "/fundtransferstatementdmr";
    public static String fundReceivedStatementUrl = BASE_URL + "/fundreceivedstatement";
    public static String fundReceivedStatementDmrUrl = BASE_URL + "/fundreceivedstatementdmr";
    public static String updateKycUrl = BASE_URL + "/updatekyc";
    public static String sliderImagesUrl = BASE_URL + "/getsliderimages";
    public static String sliderImages2Url = BASE_URL + "/getsliderimages2";
    public static String nameByUsernameUrl = BASE_URL + "/getnamebyusername";
    public static String addBalanceQrCodeUrl = BASE_URL + "/addbalanceqrcode";
    public static String CALLME = BASE_URL + "/callme";
    public static String offerDataUrl = BASE_URL + "/getofferdata";
    /**
     * The segment ends in "2", and this class has no field for the unnumbered path.
     */
    public static String winnersDataUrl = BASE_URL + "/getwinnersdata2";
    public static String MOVEWALLET = BASE_URL + "/movewallet";
    public static String MOVEWALLETMAINDMR = BASE_URL + "/movewallet_main_dmr";
    public static String ipayDmrHistoryUrl = BASE_URL + "/getipaydmrhistory";
    public static String jioPhoneRequestOtpUrl = BASE_URL + "/jiophonerequestotp";
    public static String jioPhoneValidateOtpUrl = BASE_URL + "/jiophonevalidateotp";
    public static String initiateEkoAepsUrl = BASE_URL + "/initiateekoaeps";
    /**
     * The UPI order endpoints differ only in their suffix (_v3, _v5, _v6, _mg) and each is a
     * separate path. Switching between them means choosing a different field, not changing a
     * parameter.
     */
    public static String generateQrRazorpayUrl = BASE_URL + "/generatemyqr_razorpay";
    public static String generateUpiOrderV5Url = BASE_URL + "/generatororderupinative_v5";
    public static String generateQrIciciUrl = BASE_URL + "/generatemyqr_icici";
    public static String generateUpiOrderV3Url = BASE_URL + "/generatororderupinative_v3";
    public static String generateUpiOrderMgUrl = BASE_URL + "/generatororderupinative_mg";
    public static String GENERATEQRCASHFREE = BASE_URL + "/generatemyqr_cashfree";
    public static String generateUpiOrderV6Url = BASE_URL + "/generatororderupinative_v6";
    public static String INITIATEFINGPAYMATMTXN = BASE_URL + "/initiatefingpaymatmtxn";
    public static String FINGPAYGETMATMTXNS = BASE_URL + "/fingpay_getmatmtxns";
    public static String aepTxnsUrl = BASE_URL + "/getaeptxns";
    // DTH RELATED ENDPOINTS

    public static String dthPlansUrl = DTH_BASE_URL + "/getplans";

    // spaisa dmr endpoints
    public static String SPAISA_DMR_BASE_URL = "https://www.retailhub.example/ws/dmrSPaisa";
    /**
     * The host is written out again here instead of being built from websiteUrl, so a host change
     * has to edit each literal base URL.
     */
    public static String SPAISA_GET_BALANCE = SPAISA_DMR_BASE_URL + "/getBalance";
    /**
     * Segments in this group are camel-case, such as validateCustomer and addBeneficiaryOTC,
     * except spaisaBanksUrl, whose "getbanks" is all lower case.
     */
    public static String SPAISA_VALIDATECUSTOMER = SPAISA_DMR_BASE_URL + "/validateCustomer";
    public static String spaisaRegisterCustomerUrl = SPAISA_DMR_BASE_URL + "/registerCustomer";
    public static String spaisaAddBeneficiaryUrl = SPAISA_DMR_BASE_URL + "/addBeneficiary";
    public static String spaisaAddBeneficiaryOtcUrl = SPAISA_DMR_BASE_URL + "/addBeneficiaryOTC";
    /**
     * The resend step is its own path, "addBeneficiaryOTCResend", not a flag sent to
     * addBeneficiaryOTC.
     */
    public static String spaisaAddBeneficiaryOtcResendUrl = SPAISA_DMR_BASE_URL + "/addBeneficiaryOTCResend";
    public static String spaisaBeneficiariesUrl = SPAISA_DMR_BASE_URL + "/getBeneficiaries";
    /**
     * The segment is "remit", under the same base as the SPAISA fields around it.
     */
    public static String TRANSFER_URL = SPAISA_DMR_BASE_URL + "/remit";
    public static String spaisaDeleteBeneficiaryUrl = SPAISA_DMR_BASE_URL + "/deleteBeneficiary";
    public static String spaisaReInitializeUrl = SPAISA_DMR_BASE_URL + "/reInitialize";
    public static String spaisaBanksUrl = SPAISA_DMR_BASE_URL + "/getbanks";
    public static String SPAISA_GETHISTORY = SPAISA_DMR_BASE_URL + "/getTransactionHistory";
    public static String spaisaValidateBeneficiaryUrl = SPAISA_DMR_BASE_URL + "/validateBeneficiary";

    // PAYU ENDPOINTS
    public static String WEBSERVICES_URL = websiteUrl + "/ws";
    /**
     * Success and failure have separate handler pages under websiteUrl, outside the mobile v5
     * path. Each is a full URL, not a segment.
     */
    public static String PAYU_SUCCESS_URL = websiteUrl + "/integrations/PayUMoney/callbackPayUSuccess.ashx";
    public static String PAYU_FAILURE_URL = websiteUrl + "/integrations/PayUMoney/callbackPayUFail.ashx";
    /**
     * Built through WEBSERVICES_URL, which gives ".../ws/getPayUData", not under the mobile v5
     * path. The next line does use BASE_URL.
     */
    public static String PAYU_HASH_URL = WEBSERVICES_URL + "/getPayUData";
    public static String generatePayUOrderUrl = BASE_URL + "/generatororderpayumoney";


    // rechargeUrl RELATED KEYS
    // top option keys
    public static String tollfreeNumbersLabel = "Tollfree Numbers";
    /**
     * Labels are matched as exact text, spaces and capitals included, so "LPG Gas" and "Lpg Gas"
     * are different keys.
     */
    public static String utilitiesLabel = "Utilities";
    public static String lpgGasLabel = "LPG Gas";
    public static String electricityLabel = "Electricity";
    public static String landlineLabel = "Landline";
    public static String waterBillLabel = "Water Bill";
    public static String bankingLabel = "Banking";
    public static String postpaidLabel = "Postpaid";
    public static String mutualFundLabel = "Mutual Fund";
    public static String dataCardLabel = "Data Card";
    public static String GIFT_VOUCHERS_KEY = "Gift Vouchers";
    public static String fastagLabel = "FASTag";
    public static String broadbandLabel = "Broadband";
    public static String FLIGHT_KEY = "Flight";
    public static String walletsLabel = "Wallets";
    /**
     * The word "API" is part of this value, so matching text has to include it.
     */
    public static String insurancePaymentLabel = "Insurance Payment API";
    public static String healthInsuranceLabel = "Health Insurance";
    public static String BUS_TICKET_KEY = "Bus Ticket";

    // bottom option keys
    public static String PAYOUTS_KEY = "Payouts";
    /**
     * Bottom options mix Label and _KEY field names, but both kinds hold the same sort of plain
     * display string.
     */
    public static String hospitalLabel = "Hospital";
    public static String ANTIVIRUS_KEY = "Antivirus";
    public static String trafficChallanLabel = "Traffic Challan";
    public static String CMS_KEY = "CMS";
    public static String educationFeesLabel = "Education Fees";
    public static String HOTEL_KEY = "Hotel";
    public static String municipalServicesLabel = "Municipal Services";
    public static String cableTvLabel = "Cable TV";
    public static String municipalTaxesLabel = "Municipal Taxes";
    /**
     * Same text as utilitiesLabel. Used as a map key, the two land on one entry.
     */
    public static String UTILITIES_KEY2 = "Utilities";
    public static String creditCardBillLabel = "Credit Card Bill";
    public static String subscriptionFeesLabel = "Subscription Fees";
    public static String loanRepaymentLabel = "Loan Repayment";
    public static String aepsLabel = "AEPS";
    public static String prepaidLabel = "Prepaid";
    public static String METRO_KEY = "Metro";
    public static String dthLabel = "DTH";
    public static String TRAIN_KEY = "Train";
    public static String MOVIE_TICKETS_KEY = "Movie Tickets";
    public static String lifeInsuranceLabel = "Life Insurance";
    public static String housingSocietyLabel = "Housing Society";
    public static String clubsLabel = "Clubs and Associations";
    public static String gasLabel = "Gas";
    /**
     * Upper case, and distinct from dthLabel and NEW_DTH_CONNECTION_KEY. Exact text matching treats
     * all three as different keys.
     */
    public static String dthConnectionLabel = "DTH CONNECTION";

    // other constants
    public static String rOfferLabel = "R-Offer";
    public static String cashBackLabel = "CashBack";
    public static String jioPhoneLabel = "JioPhone";


    /**
     * Trails a newline, so it does not equal cashBackLabel: "CashBack\n".equals("CashBack") is
     * false.
     */
    public static String CASHBACK_LINEBREAK = "CashBack\n";
    /**
     * The "\n" breaks the label onto two lines in a TextView. As a lookup key it matches only this
     * two-line text, not "PAN Application".
     */
    public static String panApplicationLabel = "PAN\nApplication";
    public static String panServiceAgentLabel = "PAN Service Agent (PSA)";

    public static String PREMIUM_PAYMENTS_KEY = "Premium\nPayments";

    /**
     * The two-line form of BUS_TICKET_KEY. The two differ by the newline in place of the space, so
     * each is its own key.
     */
    public static String busTicketLineLabel = "Bus\nTicket";
    public static String jioPhoneBookingLabel = "Jio Phone\nBooking";
    public static String railwayTicketLabel = "Railway\nTicket";
    public static String CASH_WITHDRAWAL_KEY = "Cash\nWithdrawal";
    public static String shoppingMallLabel = "Shopping\nMall";
    public static String NEW_DTH_CONNECTION_KEY = "New DTH\nConnection";

    // app level messages
    public static String ACCOUNT_BALANCE_MESSAGE = "Account Balance is \n \u20B9 ";
    public static String BALANCE_MESSAGE = "Balance : \u20B9 ";

    // base document keys
    public static String titleKey = "title";
    public static String messageKey = "message";
    public static String jsonKey = "json";


    // base params keys
    public static String uidKey = "uid";
    /**
     * As a parameter name the text sent is "pwd"; the field's name is not what goes on the wire.
     */
    public static String passwordKey = "pwd";
    public static String ipKey = "ip";
    public static String locationKey = "location";
    public static String regIdKey = "regid";

    public static String otpKey = "otp";

    //update profile keys
    public static String mobileKey = "mobile";
    public static String EMAIL_KEY = "email";
    public static String nameKey = "name";
    public static String outletNameKey = "outletname";

    /**
     * fname, mname and lname split the name that nameKey sends as one value. Which form a request
     * takes depends on its endpoint.
     */
    public static String fnameKey = "fname";
    public static String mnameKey = "mname";
    public static String lnameKey = "lname";
    /**
     * Same text as profileImageFieldKey further down.
     */
    public static String IMAGE_KEY = "profileimage";
    public static String DOB_KEY = "dob";

    //KYC Keys(AadhaarNumber, pancard, gstin)
    public static String aadhaarNumberKey = "aadhaarnumber";
    /**
     * aadhaarNumberKey, panCardKey and gstinKey hold the same text as aadhaarNumberFieldKey,
     * panCardFieldKey and gstinFieldKey lower down.
     */
    public static String panCardKey = "pancard";
    public static String gstinKey = "gstin";

    public static String aadhaarCopyKey = "aadhaarcopy";
    public static String panCopyKey = "pancopy";

    public static String cityKey = "city";
    public static String talukKey = "taluk";
    public static String districtKey = "district";
    public static String pincodeKey = "pincode";

    // base params values
    public static String API_TOKEN_KEY = "apiToken";
    public static String offsetKey = "offset";
    public static String rowsKey = "rows";
    /**
     * Dates go out as "dt1" and "dt2", while FROM_KEY and TO_KEY send "from" and "to". The two
     * pairs are not interchangeable.
     */
    public static String fromDateKey = "dt1";
    public static String toDateKey = "dt2";
    /**
     * Held as text, like zeroText and ten. Parse it before doing any arithmetic.
     */
    public static String defaultRows = "50";
    /**
     * Text "0", equal to ZERO_STR. String.valueOf(zeroInt) gives the same text, but a String never
     * equals an Integer through equals.
     */
    public static String zeroText = "0";
    public static int zeroInt = 0;
    public static String ten = "10";
    /**
     * Not final, so any code can assign them. flagOn stays true only as long as nothing does.
     */
    public static boolean flagOn = true;
    public static boolean flagOff = false;

    /**
     * Plain ints, unlike the text values above. pageRecordCount and minListSize are not tied to
     * defaultRows.
     */
    public static int pageRecordCount = 20;
    /**
     * Compared with size(), size() > minListSize is true for any non-empty list.
     */
    public static int minListSize = 0;

    // recharge related params keys
    public static String mobileNumberParam = "mn";
    /**
     * Recharge requests name the number "mn", while profile updates use mobileKey ("mobile").
     * Each request needs its own name.
     */
    public static String providerTypeKey = "providertype";
    public static String formatKey = "format";
    /**
     * Sends "op", while operatorKey2 sends "operator".
     */
    public static String operatorKey = "op";
    /**
     * Same text as amountShortKey. amountKey and amountFieldKey send the longer "amount".
     */
    public static String amtKey = "amt";
    public static String customerMobileKey = "custmn";
    /**
     * Generic slots field1 to field10, counted from 1. A name built as "field" + n matches these
     * fields only for n from 1 to 10.
     */
    public static String field1Key = "field1";
    public static String field2Key = "field2";

    public static String field3Key = "field3";
    public static String field4Key = "field4";
    public static String field5Key = "field5";
    public static String field6Key = "field6";
    public static String field7Key = "field7";
    public static String field8Key = "field8";
    public static String field9Key = "field9";
    public static String field10Key = "field10";

    // tranSearch related keys
    public static String textKey = "text";
    public static String requestIdKey = "reqid";

    // complaint related keys
    public static String reasonKey = "reason";

    // change password keys

    public static String oldPasswordKey = "oldpassword";
    public static String newPasswordKey = "newpassword";

    /**
     * An int, not text like defaultRows. No unit is attached to it here.
     */
    public static int FIVETHOUSAND = 5000;

    /**
     * Same text as zeroText.
     */
    public static String ZERO_STR = "0";

    public static boolean FLAG_YES = true;
    /**
     * The word in capitals, not the digit "1".
     */
    public static String oneText = "ONE";

    // dashboard constants
    public static String COLON_TEXT = ":";
    public static String reportsTitle = "Reports";
    public static String DASHBOARD_TITLE = "DashBoard";
    public static String transactionReportsTitle = "Transaction Reports";
    public static String RECHARGE_REPORTS_TITLE = "Recharge Reports";
    public static String dmrTransactionReportsTitle = "DMR Transaction Reports";
    public static String downlineHistoryTitle = "DownLine Transaction History";
    public static String TXN_SEARCH_TITLE = "Transaction Search";
    /**
     * Keeps a trailing space, so RECHARGE_COMMISSION_TITLE + "Report" reads "Recharge Commission
     * Report".
     */
    public static String RECHARGE_COMMISSION_TITLE = "Recharge Commission ";
    public static String bankDetailsTitle = "Bank Details";
    public static String PAYMENT_REQUEST_TITLE = "Payment Request";
    public static String ACCOUNT_FILLS_TITLE = "Account Fills";
    public static String DMR_ACCOUNT_FILLS_TITLE = "DMR Account Fills";

    public static String USER_PAYMENT_REQUEST_TITLE = "User Payment Request";
    public static String VIEW_BILL_TITLE = "View Bill";
    public static String KYC_UPDATE_TITLE = "KYC Update";
    public static String PROFILE_TITLE = "Profile";
    public static String changePasswordTitle = "Change Password";
    public static String notificationsTitle = "Notifications";
    public static String contactUsTitle = "Contact Us";
    public static String aboutUsTitle = "About Us";
    public static String feedbackTitle = "Share Your Feedback";
    public static String LOG_OUT_TITLE = "Logout";
    public static String SPACE_TEXT = " ";

    public static String fundTransferStatementTitle = "Fund Transfer Statement";
    public static String dmrFundTransferStatementTitle = "DMR Fund Transfer Statement";
    public static String fundReceivedStatementTitle = "Fund Received Statement";
    public static String dmrFundReceivedStatementTitle = "DMR Fund Received Statement";

    /**
     * Each title has a label below with equal text (RETAILER_PANEL_TITLE and retailerPanelLabel,
     * and so on). Editing one leaves the other as it was.
     */
    public static String RETAILER_PANEL_TITLE = "Retailer Panel";
    public static String DISTRIBUTOR_PANEL_TITLE = "Distributor Panel";
    public static String MASTER_DISTRIBUTOR_PANEL_TITLE = "Master Distributor Panel";
    public static String SUPER_DISTRIBUTOR_PANEL_TITLE = "Super Distributor Panel";
    public static String retailerPanelLabel = "Retailer Panel";
    public static String distributorPanelLabel = "Distributor Panel";
    public static String masterDistributorPanelLabel = "Master Distributor Panel";
    public static String superDistributorPanelLabel = "Super Distributor Panel";

    // method name labels
    public static String ON_CREATE_TAG = "oncreate()";
    /**
     * Plain text that the compiler does not link to any method, so renaming a method leaves these
     * strings unchanged.
     */
    public static String SET_ANIMATION_LOGIN_TAG = "setAnimationLogin()";
    public static String ANIMATION_LOGIN2_TAG = "animationLogin2()";
    public static String ANIMATION_LOGIN3_TAG = "animationLogin3()";

    // text related constants
    public static String rupeeSymbol = "\u20B9 ";
    /**
     * mainPrefix and dmrPrefix end with a space and CR_SUFFIX and DR_SUFFIX begin with one, so
     * mainPrefix + "500" + CR_SUFFIX reads "Main 500 CR".
     */
    public static String mainPrefix = "Main ";
    public static String dmrPrefix = "DMR ";
    public static String CR_SUFFIX = " CR";
    public static String DR_SUFFIX = " DR";
    public static String cardBalanceMessage = "\uf0d6 Card Balance \u20B9 ";
    public static String transferLimitMessage = "\uf283 Transfer Limit Available \u20B9 ";
    public static String validateBeneficiaryWarning = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String YOUR_ACCOUNT_BALANCE_MESSAGE = "Your Account Balance is \n \u20B9 ";

    //User registration related params
    public static String sessionKey = "session";
    public static String numberKey = "number";
    public static String pinKey = "pin";
    public static String FIRST_NAME_KEY = "firstname";
    public static String LAST_NAME_KEY = "lastname";
    /**
     * The value is camel-case "mothersMaidenName", unlike the all-lower-case keys around it, and
     * the case has to be kept.
     */
    public static String MOTHERS_MAIDEN_NAME_KEY = "mothersMaidenName";
    public static String STATE_CODE_KEY = "statecode";
    public static String BIRTHDAY_KEY = "birthday";
    public static String GENDER_KEY = "gender";
    /**
     * Lower-case "address", while ADDRESS_LABEL_KEY holds "Address". equals treats them as
     * different.
     */
    public static String addressLabel = "address";

    //Add Beneficiary
    public static String benAccountNumberKey = "benAccountNumber";
    public static String benNickKey = "benNick";
    public static String benIfscKey = "benIFSC";
    public static String benNameKey = "benName";
    public static String benMobileKey = "benMobile";

    //OTC Protocol
    public static String otcKey = "otc";
    public static String otcRefCodeKey = "otcrefcode";

    //Send Money
    public static String beneCodeKey = "benecode";
    /**
     * "beneifsc" here and "benIFSC" in benIfscKey are different parameter names because names
     * are matched with case. Use the one each endpoint takes.
     */
    public static String beneIfscKey = "beneifsc";
    public static String amountFieldKey = "amount";
    public static String transRefIdKey = "transRefId";
    /**
     * The text sent is "impstype"; it does not follow from the field's name.
     */
    public static String KEY_TRANSFER_MODE = "impstype";
    public static boolean flagEnabled = true;

    // messages
    public static String otcMode = "OTC";
    /**
     * Upper-case values. With exact matching, "otc" or "Otc" is a different value from otcMode.
     */
    public static String custMode = "CUST";
    public static String ifscMode = "IFSC";

    // Login related params
    public static String roleKey = "role";
    public static String packageIdKey = "packageid";
    /**
     * Sends "username", while uidKey sends "uid". Each endpoint expects its own name.
     */
    public static String USERNAME_KEY = "username";

    // app related messages
    public static String ADDRESS_LABEL_KEY = "Address";
    /**
     * Role names differ in case: USER is lower-case "user" and the rest are capitalised. MDEALER
     * and SDEALER_ROLE put a letter before "Dealer", so an exact check for "Dealer" matches
     * neither.
     */
    public static String USER = "user";
    public static String VENDOR = "Vendor";
    public static String MEMBER = "Member";
    public static String DEALER = "Dealer";
    public static String MDEALER = "MDealer";
    public static String SDEALER_ROLE = "SDealer";
    public static boolean flagActive = true;
    public static boolean flagVisible = true;
    public static boolean FLAG_HIDDEN = false;


    // add balance related keys
    public static String paymentModeIdKey = "paymentmodeid";
    public static String paymentInfoKey = "paymentinfo";
    public static String bankIdKey = "bankid";
    public static String inputKey = "input";
    /**
     * Same text as transferTypeKey and planTypeKey; all three send "type".
     */
    public static String typeKey = "type";

    // payment Request related keys
    public static String prIdKey = "prid";
    public static String statusKey = "status";

    // my statement keys
    public static String FROM_KEY = "from";
    public static String TO_KEY = "to";

    // keys
    public static String idKey = "id";

    public static OnSessionResultListener listenerSix;
    public static OnSessionResultListener listenerSeven;
    /**
     * Separate from rblDmrListener2 below. Each field holds its own callback and starts as null.
     */
    public static RblResultListener rblDmrListener;

    // messages
    public static String beneficiaryWarningText = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    // single validate related messages
    // keys
    public static String benCodeKey = "bencode";
    /**
     * ORG_ACK_NO_KEY_5 and benCodeKey3 further down repeat these values. A change to one name
     * does not carry over to its copies.
     */
    public static String orgAckNoKey = "orgackno";
    /**
     * acNameKey, bankKey, ifscKey and acNoKey reappear further down as numbered copies holding the
     * same text.
     */
    public static String acNameKey = "acname";

    // messages
    public static String bankKey = "bank";
    public static String ifscKey = "ifsc";
    public static String acNoKey = "acno";

    // send money related keys
    public static String transferTypeKey = "type";
    /**
     * Same text as amountFieldKey. transferTypeKey likewise equals typeKey.
     */
    public static String amountKey = "amount";
    /**
     * "tranid" here, "tid" in transIdKey, "t_id" in tidKey and "transRefId" in transRefIdKey are
     * four different names. Each request has to use its exact one.
     */
    public static String tranIdKey = "tranid";

    // constants
    public static int zeroIndex = 0;

    /**
     * Has a trailing slash, unlike websiteUrl. RBL_PATH then adds "ws/rbldmr/", so a name joins
     * with no slash of its own: baseUrl + RBL_PATH + "Login" ends in "/ws/rbldmr/Login".
     */
    public static String baseUrl = "https://www.retailhub.example/";

    public static String RBL_PATH = "ws/rbldmr/";


    /**
     * Names in this block are PascalCase and appended as written, except rblHistoryUrl, whose
     * "gethistory" is lower case.
     */
    public static final String RBL_LOGIN_END_POINT = baseUrl + RBL_PATH + "Login";
    public static final String rblKeepAliveUrl = baseUrl + RBL_PATH + "KeepAlive";
    public static final String rblQueryRegistrationUrl = baseUrl + RBL_PATH + "QueryRegistration";
    public static final String RBL_SENDER_REGISTRATION_END_POINT = baseUrl + RBL_PATH + "SenderRegistration";
    public static final String rblQueryBeneficiaryListUrl = baseUrl + RBL_PATH + "QueryBeneficiaryList";
    public static final String rblBeneficiaryRegistrationUrl = baseUrl + RBL_PATH + "BeneficiaryRegistration";
    public static final String rblResendBeneficiaryOtpUrl = baseUrl + RBL_PATH + "ReSendBeneficiaryRegistrationOTP";
    public static final String rblValidateBeneficiaryRegistrationUrl = baseUrl + RBL_PATH + "ValidateBeneficiaryRegistration";
    public static final String rblDeactivateBeneficiaryUrl = baseUrl + RBL_PATH + "DeactivateBeneficiary";
    public static final String rblValidateDeactivateBeneficiaryUrl = baseUrl + RBL_PATH + "ValidateDeactivateBeneficiary";
    public static final String rblHistoryUrl = baseUrl + RBL_PATH + "gethistory";
    public static final String RBL_VALIDATE_REFUND_AC_VERIFY_END_POINT = baseUrl + RBL_PATH + "ValidateRefundTransactionAcVerify";
    public static final String rblRefundUrl = baseUrl + RBL_PATH + "RefundTransaction";
    public static final String rblValidateRefundUrl = baseUrl + RBL_PATH + "ValidateRefundTransaction";
    /**
     * The segment is "Rechargerbl", with a capital R and lower-case "rbl". It sits under the
     * mobile v5 path, not under RBL_PATH.
     */
    public static final String rblRechargeRblUrl = baseUrl + MOBILE_V5_API_PATH + "Rechargerbl";
    /**
     * Gives the same string as ipayRechargeUrl, because IPAYDMR_BASE_URL + API_PATH equals baseUrl +
     * MOBILE_V5_API_PATH.
     */
    public static final String rblRechargeUrl = baseUrl + MOBILE_V5_API_PATH + "Recharge";

    // constants
    // bene related messages
    public static String BANK_NAME_MESSAGE = "Bank Name : ";
    /**
     * Each label ends in " : ", so the value follows after a space: STATUS_MESSAGE + "SUCCESS"
     * gives "Status : SUCCESS".
     */
    public static String BANK_ACCOUNT_NUMBER_MESSAGE = "Bank Account Number : ";
    public static String BANK_IFSC_CODE_MESSAGE = "Bank IFSC Code : ";
    public static String TRANSFER_TYPE_MESSAGE = "Transfer Type : ";
    public static String STATUS_MESSAGE = "Status : ";
    public static String AMOUNT_MESSAGE = "Amount : ";
    public static String TRANS_ID_MESSAGE = "Trans ID : ";
    public static String TIMESTAMP_MESSAGE = "Timestamp : ";

    public static OnSessionResultListener listenerEight;

    /**
     * Has no trailing rupee sign, unlike transferLimitMessage, which ends in "₹ " ready for an
     * amount.
     */
    public static String transferLimitAvailableLabel = "\uf283 Transfer Limit Available";

    // constants
    public static String deductThreeWarning = "This will deduct ₹ 3 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    /**
     * No trailing slash, so each segment in this group starts with "/". The paths read "Receipent"
     * while the field names say Recipient, and the path text is what is requested.
     */
    public static String EKO_DMR_BASE_URL = "https://www.retailhub.example/ws/ekodmr";
    public static String ekoGetCustomersUrl = EKO_DMR_BASE_URL + "/GetCustomers";
    public static String ekoCreateCustomerUrl = EKO_DMR_BASE_URL + "/CreateCustomer";
    public static String ekoVerificationUrl = EKO_DMR_BASE_URL + "/Verification";
    public static String ekoAddRecipientUrl = EKO_DMR_BASE_URL + "/AddReceipent";
    public static String EKODMR_GET_RECIPIENT = EKO_DMR_BASE_URL + "/GetReceipent";
    public static String ekoGetAllRecipientsUrl = EKO_DMR_BASE_URL + "/GetAllReceipents";
    public static String ekoDeleteRecipientUrl = EKO_DMR_BASE_URL + "/DeleteReceipent";
    /**
     * "gethistory" is lower case among PascalCase segments.
     */
    public static String ekoHistoryUrl = EKO_DMR_BASE_URL + "/gethistory";
    public static String EKODMR_SEND_MONEY = EKO_DMR_BASE_URL + "/SendMoney";
    public static String ekoResendRefundOtpUrl = EKO_DMR_BASE_URL + "/ResendRefundOtp";
    public static String ekoRefundUrl = EKO_DMR_BASE_URL + "/Refund";
    /**
     * Gives the same value as BASE_URL + "/rechargeeko" but is written out in full, so it does
     * not follow BASE_URL.
     */
    public static String EKO_TRANSFER_URL = "https://www.retailhub.example/ws/mobile/v5/rechargeeko";

    // eko retrofit constants
    public static String ekoBankListUrl = EKO_DMR_BASE_URL + "/GetBankList";
    /**
     * ekoBankUrl ("GetBank") and ekoBankListUrl ("GetBankList") differ only by the "List" ending.
     */
    public static String ekoBankUrl = EKO_DMR_BASE_URL + "/GetBank";

    // constants
    public static String custIdKey = "cust_id";
    /**
     * These keys use snake case, so "bank_id" in bankIdSnakeKey is a different name from "bankid"
     * in bankIdKey.
     */
    public static String recipientNameKey = "recipient_name";
    public static String recipientMobileKey = "recipient_mobile";
    public static String recipientIdKey = "recipient_id";
    public static String bankIdSnakeKey = "bank_id";
    public static String CLIENT_REF_ID_KEY = "client_ref_id";
    public static String HOLD_TIMEOUT_KEY = "hold_timeout";
    public static String stateKey = "state";
    public static String AUTH_TYPE_KEY = "auth_type";
    public static String AUTH_KEY = "auth";

    // constants
    public static String CHANNEL_KEY = "channel";
    /**
     * "t_id" has an underscore, where transIdKey sends "tid".
     */
    public static String tidKey = "t_id";
    public static String bidKey = "bid";
    /**
     * Same text as idKey.
     */
    public static String ID_KEY_1 = "id";

    // constants
    public static String EXTRA_BENEFICIARY_ID = "bencode";
    public static String bankKey2 = "bank";
    public static String acNameKey2 = "acname";
    public static String acNoKey2 = "acno";
    public static String ifscKey2 = "ifsc";
    /**
     * The value sent is "is_imps_scheduled"; it does not follow from the field's name.
     */
    public static String EXTRA_TRANSACTION_REF = "is_imps_scheduled";
    public static String mobKey = "mob";
    public static String emptyText = "";
    public static String agentKey = "agent";
    public static String amountShortKey = "amt";
    public static String transIdKey = "tid";
    public static String txnKey = "txn";

    public static OnSessionResultListener listenerNine;
    public static OnSessionResultListener listenerTen;

    public static RblResultListener rblDmrListener2;
    /**
     * A MessageListener slot, separate from commandListener2. Each one starts null and holds its
     * own callback.
     */
    public static MessageListener commandListener;

    // base urls
    public static String IPAYDMR_BASE_URL = "https://www.retailhub.example/";

    // base paths
    public static String API_PATH = "ws/mobile/v5/";
    /**
     * Ends with a slash, as IPAYDMR_BASE_URL does, so IPAYDMR_BASE_URL + IPAYDMR_PATH +
     * "bank_details" has exactly one slash between each part.
     */
    public static String IPAYDMR_PATH = "ws/ipaydmr/";

    // bank related urls
    public static String ipayBankDetailsUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "bank_details";

    // remitter related urls
    public static String ipayKycRemitterUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "kyc_remitter";
    /**
     * Segments here are snake case, and "kyc_remitter_validate" is the validate step that follows
     * "kyc_remitter".
     */
    public static String ipayKycRemitterValidateUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "kyc_remitter_validate";
    public static String uploadKycMessage = "Upload KYC to increase limit";
    public static String kycPendingMessage = "Your KYC details Pending For Approval.....";

    public static String ipayRemitterDetailsUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "remitter_details";
    /**
     * Some fields in this group are final and some are not. final only stops this field from being
     * reassigned, and both kinds are computed once when the class loads.
     */
    public static final String ipayRemitterResendOtpUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "remitter_resendotp";

    public static final String ipayRemitterValidateUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "remitter_validate";

    // history related url
    public static String ipayHistoryUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "gethistoryipaydmr";

    // beneficiary related urls
    public static final String IPAYDMR_GETBANKS_URL = IPAYDMR_BASE_URL + IPAYDMR_PATH + "getbanks";
    /**
     * Registration runs through "beneficiary_register", with "beneficiary_resend_otp" to send the
     * code again and "beneficiary_register_validate" to confirm it.
     */
    public static final String ipayBeneficiaryRegisterUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_register";
    public static final String ipayBeneficiaryResendOtpUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_resend_otp";
    /**
     * Despite the _NEW suffix, this points at "beneficiary_register_validate", the step after
     * ipayBeneficiaryRegisterUrl.
     */
    public static final String ipayBeneficiaryRegisterValidateUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_register_validate";

    // recharge related urls
    public static final String ipayRechargeUrl = IPAYDMR_BASE_URL + API_PATH + "Recharge";
    /**
     * Lower-case "rechargeipay" under the mobile v5 path, a different segment from "Recharge" in
     * ipayRechargeUrl.
     */
    public static final String ipayRechargeIpayUrl = IPAYDMR_BASE_URL + API_PATH + "rechargeipay";


    /**
     * Removal has the same two-step shape as registration: "beneficiary_remove", then
     * "beneficiary_remove_validate".
     */
    public static final String ipayBeneficiaryRemoveUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_remove";
    public static final String ipayBeneficiaryRemoveValidateUrl = IPAYDMR_BASE_URL + IPAYDMR_PATH + "beneficiary_remove_validate";

    // messages
    public static String deductFiveWarning = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    // related keys
    public static String benCodeKey3 = "bencode";
    public static String ORG_ACK_NO_KEY_5 = "orgackno";
    public static String acNameKey3 = "acname";
    public static String bankKey3 = "bank";
    public static String ifscKey3 = "ifsc";
    public static String acNoKey3 = "acno";

    // constants
    public static String countryCodePrefix = "+91 ";
    public static String otpVerifyingMessage = "Otp verification...";

    /**
     * A newline then the rupee sign, so totalLimitLabel + "25000" shows "Total Limit" on one line
     * and "₹ 25000" on the next.
     */
    public static String totalLimitLabel = "Total Limit\n\u20B9 ";
    public static String consumedLabel = "Consumed\n\u20B9 ";
    public static String remainingLabel = "Remaining\n\u20B9 ";

    /**
     * Snake case "mobile_number", distinct from mobileKey ("mobile") and mobileNumberParam ("mn").
     */
    public static String mobileNumberKey = "mobile_number";
    public static String aadhaarNumberSnakeKey = "aadhaar_number";
    public static String aadhaarCardKey = "aadhaar_card";

    public static String accountKey = "account";
    public static String fileNameKey = "filename";
    public static String authTokenKey = "authtoken";
    public static String keyName = "key";

    // url
    public static String websiteBaseUrl = "https://www.retailhub.example";

    // path keys
    public static String mplanUrlKey = "MPLAN_URL";
    public static String mplanTokenKey = "MPLAN_TOKEN";
    public static String mplanCircleKey = "MPLAN_CIRCLE";
    public static String mplanDthOpKey = "MPLAN_DTH_OP";
    public static String mplanOpKey = "MPLAN_OP";

    /**
     * PlanListener slots, a separate type from the session listeners. Each holds one callback and
     * starts null.
     */
    public static PlanListener planListenerOne;
    public static PlanListener planListenerTwo;

    public static String inputNumberKey = "INPUTNUMBER";
    public static String mobileType = "MOBILE";
    /**
     * Same text as dthLabel.
     */
    public static String dthType = "DTH";


    /**
     * Same text as mplanCircleKey and mplanOpKey, so a value stored under one name is read
     * back under the other.
     */
    public static String mplanCircleCode = "MPLAN_CIRCLE";
    public static String mplanOpCode = "MPLAN_OP";
    public static String mplanNumberKey = "MPLAN_NO";


    /**
     * "SIMPLE_ROFFER" contains both other values as text. equals tells the three apart, but
     * startsWith("SIMPLE") or contains("ROFFER") would also match it.
     */
    public static String simpleROfferType = "SIMPLE_ROFFER";
    public static String simpleType = "SIMPLE";
    public static String rOfferType = "ROFFER";

    // json keys
    public static String planTypeKey = "type";
    /**
     * JSON object lookups are case-sensitive, so "opcode" would not find the OPCODE entry.
     */
    public static String opCodeKey = "OPCODE";
    public static String opIconKey = "OPICON";
    public static String opNameKey = "OPNAME";

    /**
     * A long. If it is passed to Handler.postDelayed it is read as milliseconds, which gives a 3.6
     * second wait.
     */
    public static long splashDelay = 3600L;

    public static String aadhaarNumberFieldKey = "aadhaarnumber";
    public static String panCardFieldKey = "pancard";
    public static String gstinFieldKey = "gstin";
    /**
     * Front and back copies go under separate keys, unlike the single aadhaarCopyKey.
     */
    public static String aadhaarCopyFrontKey = "aadhaarcopyfront";
    public static String aadhaarCopyBackKey = "aadhaarcopyback";
    public static String profileImageFieldKey = "profileimage";
    public static String shopImageKey = "shopimage";
    public static String panCopyFieldKey = "pancopy";
    public static String gstFileKey = "gstfile";
    public static String PASSPORTPHOTO_KEY_5 = "passportphoto";
    public static OnSessionResultListener listenerTwelve;
    public static MessageListener commandListener2;

    // dmt endpoints
    public static String DMT_BASE_URL = "https://www.retailhub.example/ws/dmt";
    /**
     * Segments are lower case except DMT_GET_BALANCE, whose "getBalance" keeps a capital B.
     */
    public static String dmtGetBeneficiariesUrl = DMT_BASE_URL + "/getbeneficiaries";
    public static String dmtAddBeneficiaryUrl = DMT_BASE_URL + "/addbeneficiary";
    public static String dmtVerifyBankAccountUrl = DMT_BASE_URL + "/verifybankaccount";
    public static String dmtVerifyUpiUrl = DMT_BASE_URL + "/verifyupi";
    public static String DMT_GET_BALANCE = DMT_BASE_URL + "/getBalance";
    public static String dmtTransactionsUrl = DMT_BASE_URL + "/gettransactions";
    public static String dmtDeleteBeneficiaryUrl = DMT_BASE_URL + "/deletebeneficiary";
    public static String dmtInitiateImpsUrl = DMT_BASE_URL + "/initiateimps";

    // dmt keys
    public static String transfererKey = "transferer";
    /**
     * Same text as bidKey. acNameKey4, acNoKey4 and ifscKey4 below also repeat earlier names.
     */
    public static String bidKey2 = "bid";
    public static String beneMobileKey = "benemobile";
    public static String acNameKey4 = "acname";
    public static String acNoKey4 = "acno";
    public static String ifscKey4 = "ifsc";
    public static String upiHandleKey = "upihandle";
    /**
     * A single key "latlong" carries both coordinates, so they have to be packed into one value.
     */
    public static String latLongKey = "latlong";
    public static String idProofTypeKey = "idprooftype";
    public static String idProofNumberKey = "idproofnumber";
    public static String upiDataKey = "upidata";
    public static boolean flagAllowed = true;
    public static String accountNoKey = "accountno";
    public static String beneIdKey = "beneid";
    public static String modeKey = "mode";

    // settlement
    public static String settlementLabel = "Settlement";
    public static String addSettlementAccountUrl = BASE_URL + "/addsettlementaccount";
    public static String getSettlementAccountsUrl = BASE_URL + "/getsettlementaccounts";
    public static String doSettlementUrl = BASE_URL + "/dosettlement";
    public static String deleteSettlementAccountUrl = BASE_URL + "/deletesettlementaccount";
    /**
     * These "eko_" endpoints are mobile v5 paths under BASE_URL with a prefix, not part of
     * EKO_DMR_BASE_URL.
     */
    public static String ekoAddSettlementAccountUrl = BASE_URL + "/eko_addsettlementaccount";
    public static String ekoGetSettlementAccountsUrl = BASE_URL + "/eko_getsettlementaccounts";
    public static String ekoDoSettlementUrl = BASE_URL + "/eko_dosettlement";

    // razorpay
    public static String generateRazorpayOrderUrl = BASE_URL + "/generatororderrazorpay";
    /**
     * Built from websiteUrl, not BASE_URL, so it sits outside the mobile v5 path.
     */
    public static String razorpayCallbackUrl = websiteUrl + "/integrations/Razorpay/razorpay.ashx";
    public static String razorpayPaymentIdKey = "razorpay_payment_id";
    public static String razorpayOrderIdKey = "razorpay_order_id";
    public static String razorpaySignatureKey = "razorpay_signature";

    // host and certificate pin
    public static String websiteHost = "www.retailhub.example";
    /**
     * Uses the "sha256/" plus base64 form and goes with websiteHost, which is a bare host with no
     * scheme, port or path. If the server's key changes, a pin that no longer matches makes pinned
     * connections fail.
     */
    public static String SSL_PIN = "sha256/KXeci3ijebtPuzYJTPGFYVO0eckI3MslQ8ArpJoczMg=";

    /**
     * Android application IDs. A package name matches only exactly, so a missing segment or a
     * change of case does not match.
     */
    public static String GOOGLE_PAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";
    public static String PHONEPE_PACKAGE = "com.phonepe.app";
    /**
     * A SessionUpdater slot, null until some code assigns it.
     */
    public static SessionUpdater secureListener;

    // labels
    public static String googlePlaystoreLabel = "Google Playstore";
    /**
     * The two-line "Google Play\nRecharge" is a different value from googlePlaystoreLabel, which
     * is one line.
     */
    public static String googlePlayRechargeLabel = "Google Play\nRecharge";

    /**
     * The two-line form of trafficChallanLabel. The newline in place of the space makes the two
     * different keys.
     */
    public static String trafficChallanLineLabel = "Traffic\nChallan";

    public static OnSessionResultListener listenerEleven;

    // labels
    public static String ADD_BALANCE_TITLE = "Paytm Add Wallet";

    // urls
    public static String paytmPgChargesUrl = BASE_URL + "/getpaytmpgcharges";

    // callback url for paytm pg integration
    public static String STATUS_URL = websiteUrl + "/integrations/PayTM/callbackpgapp.ashx?ORDERID=";

    /**
     * STATUS_URL ends in "?ORDERID=", so a full callback is STATUS_URL + orderId +
     * STATUS_RESPONSE_PARAM + response. Each appended value should be URL-encoded so an "&" inside
     * it does not start a new parameter.
     */
    public static String STATUS_RESPONSE_PARAM = "&RESPONSE=";

    // labels
    public static String chargesLabel = "Charges : ";

    // keys
    public static String UPI_MODE = "upi";
    /**
     * "dcupi" and "upi" are separate lower-case mode values. An exact match on "upi" does not take
     * in "dcupi".
     */
    public static String dcUpiMode = "dcupi";

    public static String ccWalletMode = "ccwallet";
    public static String netBankingMode = "netbanking";

    // extra values
    public static String GATEWAY_KEY = "gateway";


    public static String mainGatewayFundReceivedTitle = "Main Gateway Fund Received Statement";
    public static String dmrGatewayFundReceivedTitle = "DMR Gateway Fund Received Statement";
    public static String appDisplayName = "Retail Hub";
    public static String ttsPackage = "com.google.android.tts";
    /**
     * BCP 47 tags with a hyphen. Locale.forLanguageTag("en-IN") gives language en and country IN,
     * while new Locale("en-IN") would treat the whole text as a language.
     */
    public static String ttsLocaleEnIn = "en-IN";
    public static String ttsLocaleHiIn = "hi-IN";

    // extras keys
    public static String enableVKey = "enablev";
    public static String vamtKey = "vamt";
    // notification related keys
    public static String balanceKey = "balance";
    /**
     * "dmrbalance" has no separator, beside balanceKey's "balance".
     */
    public static String DMR_BALANCE_KEY = "dmrbalance";
    /**
     * Same text as titleKey.
     */
    public static String notificationTitleKey = "title";
    public static String notificationBodyKey = "body";
    public static String bgImageKey = "bgimage";

    /**
     * Ends in "code=", so a referral code is appended directly. It needs URL-encoding if it can
     * contain reserved characters.
     */
    public static String referralUrl = websiteUrl + "/referrals?code=";

    // url
    public static String dynamicLinkUrl = "https://referrals.retailhub.example/?link=";

    // urls
    public static String vpaTransferUrl = BASE_URL + "/vpatransfer";

    /**
     * Built from websiteUrl with a "ws/ipaykycv2" path, separate from the IPAYDMR_PATH endpoints
     * although both start with the same host.
     */
    public static String ipayKycInitiateUrl = websiteUrl + "/ws/ipaykycv2/initiate";
    public static String ipayKycValidateUrl = websiteUrl + "/ws/ipaykycv2/validate";

    /**
     * Camel case with a capital ID, "otpReferenceID", so "otpReferenceId" would not match.
     */
    public static String otpReferenceIdKey = "otpReferenceID";
    public static String hashKey = "hash";

    // urls
    public static String youtubeUrl = "https://youtube.com/";
    /**
     * These are bare site roots. A page path is appended to them; instagramUrl has no trailing
     * slash.
     */
    public static String telegramUrl = "https://t.me/";
    public static String facebookUrl = "https://www.facebook.com/";
    public static String instagramUrl = "https://www.instagram.com";

    /**
     * Built from websiteBaseUrl, which holds the same text as websiteUrl but is a separate
     * field.
     */
    public static String dthCustomerInfoUrl = websiteBaseUrl + "/ws/plansv2/dthcustomerinfowithmobile";

    //Extras Keys
    public static String offerKey = "offer";
    public static String telKey = "tel";
    public static String operatorKey2 = "operator";

    // text
    public static String kycCheckingMessage = "Please wait KYC Checking..";


    /**
     * No trailing slash, so ekoKycRequestOtpUrl and ekoKycVerifyUserUrl add their own leading "/".
     */
    public static String BASE_URL_EKO = websiteUrl + "/ws/ekokyc";

    /**
     * Gives BASE_URL_EKO + "/RequestOTP", with OTP in capitals. VerifyUser below is the step that
     * follows, under the same base.
     */
    public static String ekoKycRequestOtpUrl = BASE_URL_EKO + "/RequestOTP";

    public static String ekoKycVerifyUserUrl = BASE_URL_EKO + "/VerifyUser";
}
