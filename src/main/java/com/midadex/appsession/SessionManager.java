/*
 * Keeps the signed-in user's profile, feature switches, KYC details, remitter data, lookup URLs
 * and provider catalogue in Android's default shared preferences, and mirrors most of these values
 * in public static fields that any part of the app can read. Save methods first assign the static
 * cache and then write each key with its own edit() and apply(), so every key is visible in memory
 * at once while the disk write happens in the background. Getters mostly re-read preferences with
 * a fallback default and refresh the matching static field. Two parsers turn server JSON for the
 * provider catalogue and for wallet providers into model lists and publish them through
 * ModelStore. The provider parser builds icon addresses from values that saveProfile must already
 * have stored.
 */
package com.midadex.appsession;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.midadex.R;
import com.midadex.config.AppConfig;
import com.midadex.model.SeventhFieldOption;
import com.midadex.model.Notice;
import com.midadex.model.PaymentMode;
import com.midadex.model.FourthFieldOption;
import com.midadex.model.ThirdFieldOption;
import com.midadex.model.EighthFieldOption;
import com.midadex.model.FifthFieldOption;
import com.midadex.model.SixthFieldOption;
import com.midadex.model.NinthFieldOption;
import com.midadex.model.SecondFieldOption;
import com.midadex.model.FirstFieldOption;
import com.midadex.model.WalletProvider;
import com.midadex.model.ProviderConfig;
import com.midadex.model.TenthFieldOption;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold no per-user state of their own apart from the preference handles, the last parsed
 * lists and a shared editor. Everything else lives in static fields and the preferences file, so a
 * second SessionManager built from any Context sees the same data as the first.
 */
public class SessionManager {
    /**
     * Each public static String below is a process-wide cache shared by all instances. A null
     * field means no save method or refreshing getter has assigned it yet in this process, and the
     * literal initialisers hold until saveProfile or a getter replaces them. Code that reads a
     * field directly, instead of calling a getter, sees only what has been assigned since the
     * process started, not what is on disk.
     */
    public static String rechargeProvider;
    public static String allowVendor;
    public static String kycShopPicture;
    public static String upiNativeApi = "0";
    public static String rechargeMobileNumber;
    public static String allowDealer;
    public static String kycGstFile;
    public static String bulkPayToken = "0";
    public static String rechargeAmount;
    public static String allowMasterDealer;
    public static String enableMplan;
    public static String filesDomain = "";
    public static String rechargeTime;
    public static String allowSuperDealer;
    public static String saleTarget;
    public static String fingpayMerchantLoginPin = "";
    public static String rechargeStatus;
    public static String masterDistributorPackage;
    public static String totalSales;
    public static String enableIpayAeps = "";
    /**
     * Preference key under which saveProviderCatalog stores the raw catalogue JSON and from which
     * getPendingValue reads it back. Changing the literal leaves catalogues stored under the old
     * key unreachable.
     */
    public static String providerCatalogKey = "PROVIDER_CATALOG";
    public static String distributorPackage;
    public static String remainingTarget;
    public static String enableFingpayAeps = "";
    /**
     * Preference key for the raw wallet-provider JSON that saveWalletProviders writes before it
     * parses the text.
     */
    public static String walletProvidersKey = "WALLET_PROVIDERS";
    public static String retailerPackage;
    public static String totalSuccess;
    public static String enableQrLinking = "";
    /**
     * Tag for every Log call and for the Crashlytics breadcrumb in hasAllUrls. Log.d and Log.e are
     * only called when AppConfig.isEnabled is true.
     */
    public static String logTag = "a";
    public static String userModesJson;
    public static String ipayEnabled;
    public static String totalFailed;
    public static String referralCode = "0";
    public static String imageFlag;
    public static String addFlag;
    public static String ipayCustomer;
    public static String totalPending;
    public static String referralMessage = "0";
    public static String imgFlag;
    public static String reverseFlag;
    public static String ipayId;
    public static String totalRefund;
    public static String payuMerchantKey = "0";
    public static String regId;
    public static String payFlag;
    public static String ipayName;
    /**
     * Matches the fallback in getPgMinAmount, so the static field and the getter agree before the
     * first saveProfile. pgMaxAmount below pairs with getPgMaxAmount in the same way.
     */
    public static String pgMinAmount = "100";
    public static String payuMerchantSalt = "0";
    public static String deviceLocation;
    public static String requestFlag;
    public static String ipayMobile;
    public static String pgMaxAmount = "2000";
    public static String ekoKycApproved = "0";
    public static String deviceId;
    public static String dmrUserBalance;
    public static String ipayAddress;
    public static String enablePg = "false";
    public static String authToken;
    public static String userLogin;
    public static String customerNumber;
    public static String ipayPincode;
    public static String enablePgMain = "false";
    public static String keyValue;
    public static String userName;
    public static String website;
    public static String ipayCity;
    public static String enablePgDmr = "false";
    public static String userPassword;
    public static String contactNumber;
    public static String ipayState;
    public static String enableAeps = "false";
    public static String userBalance;
    public static String email;
    public static String ipayKycStatus;
    public static String enableAepsSettlement = "false";
    public static String lastLogin;
    public static String infoAddress;
    public static String ipayKycDocs;
    public static String enableEkoSettlement = "false";
    public static String lastActivity;
    public static String hours;
    public static String ipayConsumedLimit;
    public static String mainKey = "0";
    public static String userEmail;
    public static String backValue;
    public static String ipayRemainingLimit;
    public static String keyDmr = "0";
    public static String pincode;
    public static String backPath;
    public static String ipayVerified;
    public static String nativeFlag = "0";
    public static String address;
    public static String checkGst;
    public static String customerBalance;
    public static String scanToPay = "0";
    public static String district;
    public static String forceGst;
    public static String customerName;
    public static String showQrCode = "false";
    public static String stateLogin;
    public static String gstReadOnly;
    public static String customerState;
    /**
     * pgUpiMin and pgUpiMax are persisted by saveProfile under PGUPI_MIN and PGUPI_MAX. In memory,
     * these statics carry the values after that call.
     */
    public static String pgUpiMin = "100";
    public static String adShow;
    public static String allowGstSkip;
    public static String customerIdType;
    public static String pgUpiMax = "2000";
    public static String adUnitId;
    public static String isUsername;
    public static String customerId;
    public static String offersEnable;
    public static String apiToken;
    public static String spName;
    public static String stateDesc;
    public static String title;
    public static String firstName;
    public static String ekoName;
    public static String currency;
    public static String content;
    public static String lastName;
    public static String claraName;
    public static String customerMobile;
    public static String enableLoan;
    public static String outletName;
    public static String ipayDmrName;
    public static String ekoLimit;
    public static String enableFastag;
    public static String dateOfBirth;
    public static String supportCall;
    /**
     * The KYC_ key constants are used both when saveProfile writes the KYC values and when the
     * getKyc getters read them, so a value round-trips only while both sides use the same
     * constant. All of them are stored through mainPrefs.
     */
    public static String kycEnableKey = "KYC_ENABLEKYC";
    public static String enableCableTv;
    public static String userRole;
    public static String whatsappNumber;
    public static String kycStatusKey = "KYC_KYCSTATUS";
    public static String enableClubs;
    public static String noticesJson;
    public static String walletBalance;
    public static String kycRemarkKey = "KYC_KYCREMARK";
    public static String enableCreditCard;
    /**
     * Service flags such as this one start as "true", so a service counts as enabled in memory
     * before saveProfile supplies the server's value. The matching getters use the same "true"
     * fallback.
     */
    public static String prepaidFlag = "true";
    public static String remitLimitAvailable;
    public static String kycAadhaarNumberKey = "KYC_AADHAARNUMBER";
    public static String enableEducation;
    public static String postpaidFlag = "true";
    public static String members;
    public static String kycPanKey = "KYC_PANCARD";
    public static String enableHealth;
    public static String dthFlag = "true";
    public static String aadhaarNumber;
    public static String kycGstinKey = "KYC_GSTIN";
    public static String enableHospital;
    public static String datacardFlag = "true";
    public static String panCard;
    public static String kycAadhaarFrontKey = "KYC_AADHAARFILEPATHFRONT";
    public static String enableHousing;
    public static String electricityFlag = "true";
    public static String gstin;
    public static String kycAadhaarBackKey = "KYC_AADHAARFILEPATHBACK";
    public static String enableLife;
    public static String gasFlag = "true";
    public static String aadhaarVerified;
    public static String kycPanFileKey = "KYC_PANCARDFILEPATH";
    public static String enableLpgGas;
    public static String broadbandFlag = "true";
    public static String panVerified;
    /**
     * The same constant both writes and reads this key, so stored values round-trip whatever its
     * spelling. Editing the literal would strand any picture path already stored under the current
     * text.
     */
    public static String kycProfilePictureKey = "YC_PROFILEPICTUREPATH";
    public static String enableMunicipalServices;
    public static String insuranceFlag = "true";
    public static String gstinVerified;
    public static String kycShopPictureKey = "KYC_SHOPPICTUREPATH";
    public static String enableMunicipalTaxes;
    public static String impsFlag = "true";
    public static String aadhaarFilePath;
    public static String kycGstFileKey = "KYC_GSTFILEPATH";
    public static String enableMutualFund;
    public static String dthConnectionFlag = "true";
    public static String panFilePath;
    public static String kycEnabled;
    public static String enableSubscription;
    public static String busBookingFlag = "true";
    public static String aadhaarPanValidation;
    public static String kycStatus;
    public static String pancardActivity = "true";
    public static String landlineFlag = "true";
    public static String panValidation;
    public static String kycRemark;
    public static String pancardOp = "";
    public static String waterBillFlag = "true";
    public static String showFlag;
    public static String kycAadhaarNumber;
    public static String pancardAmount = "";
    public static String trafficChallanFlag = "true";
    public static String rblFlag;
    public static String kycPanNumber;
    public static String pancardUtiu = "";
    public static String walletRechargeFlag = "true";
    public static String rblSession;
    public static String kycGstin;
    public static String pancardAmountAlt = "";
    public static String impsTwoFlag = "true";
    public static String rblCustomer;
    public static String kycAadhaarFront;
    public static String jioBooking = "true";
    public static String impsEkoFlag = "true";
    public static String senderName;
    public static String kycAadhaarBack;
    public static String jioBookingOp = "";
    public static String separateDmrBalance = "true";
    public static String senderLimit;
    public static String kycPanFile;
    public static String jioBookingAmount = "";
    public static String iconName;
    public static String gender;
    public static String kycProfilePicture;
    public static String enableRazorpayUpiIntent = "0";

    /**
     * Option lists for the ten configurable input fields of each provider, filled by
     * parseProviders. Field 1 goes to providerInfos, field 2 to productInfos, field 3 to
     * categoryInfos, field 4 to bankInfos, and so on through field 10 in vendorInfos. Each list
     * holds the options of every provider together, told apart by their providerCode.
     */
    public List<FourthFieldOption> bankInfos;
    public List<FifthFieldOption> deviceInfos;
    public List<SixthFieldOption> itemInfos;
    public List<SeventhFieldOption> addressInfos;
    public List<EighthFieldOption> contactInfos;
    public List<NinthFieldOption> merchantInfos;
    public List<TenthFieldOption> vendorInfos;
    /**
     * Wallet providers from the most recent parseWalletProviders call. Each call replaces it with
     * a new empty list before it checks the input.
     */
    public List<WalletProvider> requestParams;
    /**
     * Shared editor slot that every write reassigns from a fresh edit() before use, so no method
     * relies on what an earlier call left here. Each apply() commits only the put made on that
     * editor.
     */
    public SharedPreferences.Editor editor;
    /**
     * Provider configurations built by parseProviders, one per catalogue entry, in catalogue
     * order.
     */
    public List<ProviderConfig> serviceList;
    public List<FirstFieldOption> providerInfos;
    public List<SecondFieldOption> productInfos;
    public List<ThirdFieldOption> categoryInfos;
    /**
     * Context used to obtain the preferences. saveProfile replaces it with the Context it is
     * given, but the preference handles already held are not fetched again.
     */
    public Context context;

    /**
     * Many handles, one file: the constructor fills every one of these from
     * PreferenceManager.getDefaultSharedPreferences with the same Context. They therefore all
     * refer to the app's default preferences and share a single key namespace. A key written
     * through one handle can be read through any other, and several getters below rely on this.
     */
    public SharedPreferences mainPrefs, iconPrefs, imgPrefs, regPrefs, imagePrefs, locationPrefs, devicePrefs, loginPrefs, userNamePrefs, passwordPrefs, balancePrefs,
            emailPrefs, adShowPrefs, adUnitPrefs, apiTokenPrefs, firstNamePrefs, lastNamePrefs, dobPrefs, rolePrefs, noticePrefs, prepaidPrefs, postpaidPrefs, dthPrefs,
            datacardPrefs, electricityPrefs, utilityPrefs, insurancePrefs, impsPrefs, dthConnectionPrefs, busBookingPrefs, impsTwoPrefs, impsEkoPrefs,
            separateDmrPrefs, providerPrefs, mobilePrefs, amountPrefs, timePrefs, rechargeStatusPrefs, sparePrefs, dmrBalancePrefs, modePrefs, addPrefs, reversePrefs,
            payPrefs, requestPrefs, customerPrefs, settingsPrefs, walletBalancePrefs, remitLimitPrefs, membersPrefs, aadhaarNumberPrefs, panCardPrefs,
            gstinPrefs, aadhaarVerifiedPrefs, panVerifiedPrefs, gstinVerifiedPrefs, aadhaarFilePathPrefs, panFilePathPrefs, aadhaarPanPrefs, panValidationPrefs,
            showPrefs, customerInfoPrefs, masterPackagePrefs, distributorPackagePrefs, retailerPackagePrefs, allowVendorPrefs, allowDealerPrefs,
            allowMasterDealerPrefs, allowSuperDealerPrefs, ipayPrefs, customerSettingsPrefs;

    /**
     * Builds the preference handles eagerly, so any method can be called right after construction
     * without a separate open or load step.
     */
    public SessionManager(Context mContext) {
        this.context = mContext;

        // Universal Image Loader is a process-wide singleton. The isInited check means only the
        // first SessionManager created configures it, with the library defaults, and later
        // constructions leave that configuration alone.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        }
        // getDefaultSharedPreferences returns the cached SharedPreferences object for the
        // context's default file, so these assignments share one object rather than opening dozens
        // of files.
        mainPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        iconPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        imgPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        regPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        imagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        locationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        devicePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        loginPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        userNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        passwordPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        balancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        emailPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        adShowPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        adUnitPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        apiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        firstNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dobPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        rolePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        noticePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        prepaidPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        postpaidPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dthPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        datacardPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        electricityPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        utilityPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        insurancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        impsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dthConnectionPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        busBookingPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        impsEkoPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        separateDmrPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        providerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mobilePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        amountPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        timePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        rechargeStatusPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sparePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dmrBalancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        modePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        addPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        reversePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        payPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        requestPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        walletBalancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        remitLimitPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        membersPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarNumberPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        panCardPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        gstinPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        panVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        gstinVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        panFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarPanPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        panValidationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        showPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerInfoPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        masterPackagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        distributorPackagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        retailerPackagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        allowVendorPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        allowDealerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        allowMasterDealerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        allowSuperDealerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        ipayPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerSettingsPrefs = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Maps a service label to a drawable by comparing it with the AppConfig label constants in a
     * fixed order and returning the first match. For example, a label equal to AppConfig.gasLabel
     * yields ic_gas_icon, and so does AppConfig.lpgGasLabel. A label that matches none of them
     * gets ic_picture.
     */
    public int iconForService(String mService) {
        try {
            // A null mService throws NullPointerException on equals. The catch below turns that
            // into the generic picture, so callers always get a drawable id.
            if (mService.equals(AppConfig.rOfferLabel)) {
                return R.drawable.ic_roffer;
            } else if (mService.equals(AppConfig.prepaidLabel)) {
                return R.drawable.ic_prepaid;
            } else if (mService.equals(AppConfig.dthLabel)) {
                return R.drawable.ic_dishtv;
            } else if (mService.equals(AppConfig.dataCardLabel)) {
                return R.drawable.ic_datacard_icon;
            } else if (mService.equals(AppConfig.fastagLabel)) {
                return R.drawable.ic_fastag;
            } else if (mService.equals(AppConfig.cableTvLabel)) {
                return R.drawable.ic_cabletv;
            } else if (mService.equals(AppConfig.walletsLabel)) {
                return R.drawable.ic_wallet;
            } else if (mService.equals(AppConfig.postpaidLabel)) {
                return R.drawable.ic_postpaid;
            } else if (mService.equals(AppConfig.landlineLabel)) {
                return R.drawable.ic_telephone;
            } else if (mService.equals(AppConfig.broadbandLabel)) {
                return R.drawable.ic_router;
            } else if (mService.equals(AppConfig.electricityLabel)) {
                return R.drawable.ic_elect;
            } else if (mService.equals(AppConfig.gasLabel)) {
                return R.drawable.ic_gas_icon;
            } else if (mService.equals(AppConfig.waterBillLabel)) {
                return R.drawable.ic_water;
            } else if (mService.equals(AppConfig.trafficChallanLabel)) {
                return R.drawable.ic_challan;
            } else if (mService.equals(AppConfig.loanRepaymentLabel)) {
                return R.drawable.ic_loan;
            } else if (mService.equals(AppConfig.clubsLabel)) {
                return R.drawable.ic_club;
            } else if (mService.equals(AppConfig.creditCardBillLabel)) {
                return R.drawable.ic_crdr;
            } else if (mService.equals(AppConfig.educationFeesLabel)) {
                return R.drawable.ic_edufees;
            } else if (mService.equals(AppConfig.healthInsuranceLabel)) {
                return R.drawable.ic_healthinsurance;
            } else if (mService.equals(AppConfig.hospitalLabel)) {
                return R.drawable.ic_hospital;
            } else if (mService.equals(AppConfig.housingSocietyLabel)) {
                return R.drawable.ic_housing;
            } else if (mService.equals(AppConfig.lifeInsuranceLabel)) {
                return R.drawable.ic_life_insu;
            } else if (mService.equals(AppConfig.lpgGasLabel)) {
                return R.drawable.ic_gas_icon;
            } else if (mService.equals(AppConfig.municipalServicesLabel)) {
                return R.drawable.ic_municipalservices;
            } else if (mService.equals(AppConfig.municipalTaxesLabel)) {
                return R.drawable.ic_municipaltaxes;
            } else if (mService.equals(AppConfig.mutualFundLabel)) {
                return R.drawable.ic_mutualfund;
            } else if (mService.equals(AppConfig.subscriptionFeesLabel)) {
                return R.drawable.ic_subfees;
            } else if (mService.equals(AppConfig.insurancePaymentLabel)) {
                return R.drawable.ic_umbrella;
            } else if (mService.equals(AppConfig.dthConnectionLabel)) {
                return R.drawable.ic_dish_conn;
            } else if (mService.equals(AppConfig.bankingLabel)) {
                return R.drawable.ic_home_money;
            } else if (mService.equals(AppConfig.utilitiesLabel)) {
                return R.drawable.ic_utilities;
            } else if (mService.equals(AppConfig.aepsLabel)) {
                return R.drawable.ic_fingerprint_scan;
            } else {
                // Fallback for any label not listed above, including an empty string.
                return R.drawable.ic_picture;
            }
        } catch (Exception e) {
            // Reached when mService is null. It returns the same generic icon as the unmatched
            // case.
            return R.drawable.ic_picture;
        }

    }

    /**
     * Records a login step by caching the login id, API token and device id in the static fields
     * and persisting them under USER_LOGIN, USER_API_TOKEN and DEVICEID. getUserLogin, getApiToken
     * and getDeviceId read these keys back, with "logout", "00" and "0" as their fallbacks when
     * nothing was saved.
     */
    public void saveUserLogin(String mUserLogin, String mToken, String mDeviceId) {
        userLogin = mUserLogin;
        apiToken = mToken;
        deviceId = mDeviceId;

        // Each key gets its own edit and apply. apply() updates the in-memory map before it
        // returns, so a getter called immediately afterwards already sees the new value, while the
        // disk write finishes later.
        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", apiToken);
        editor.apply();

        editor = devicePrefs.edit();
        editor.putString("DEVICEID", deviceId);
        editor.apply();

        // Debug logging is gated on AppConfig.isEnabled, here and in the other save methods.
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User login otp session modified!");
        }
    }

    /**
     * Caches the value in the static authToken and persists it under AUTH in mainPrefs.
     */
    public void setAuthToken(String mAuth) {
        authToken = mAuth;
        editor = mainPrefs.edit();
        editor.putString("AUTH", authToken);
        editor.apply();
    }


    /**
     * Updates the balance only for a usable value. Null, the literal text "null" that org.json
     * yields for a JSON null, and the empty string are ignored, and both the static field and the
     * stored USER_BALANCE stay unchanged. For example, "250.00" is stored, while "null" keeps the
     * previous balance that getWalletBalance returns.
     */
    public void saveUserBalance(String mUserBalance) {
        if (mUserBalance != null && !(mUserBalance.equals("null")) && !(mUserBalance.length() == 0)) {
            userBalance = mUserBalance;
            editor = balancePrefs.edit();
            editor.putString("USER_BALANCE", userBalance);
            editor.apply();
            if (AppConfig.isEnabled) {
                Log.d(logTag, "User Balance update modified!");
            }
        }
    }

    /**
     * Persists the customer number under CUSTOMER. getCustomerNumber reads it back and falls back
     * to a fixed ten-digit value when none was saved.
     */
    public void saveCustomerNumber(String mCustomerNumber) {
        customerNumber = mCustomerNumber;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", customerNumber);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "Customer no modified!");
        }
    }

    /**
     * Caches eight customer values in static fields and writes them through customerSettingsPrefs
     * under BALANCE, NAME, CUSTOMER_ID_TYPE, CUSTOMER_ID, STATE, STATE_DESC, CURRENCY and MOBILE.
     * Because all the handles share one file, BALANCE is the key that getWalletBalanceValue reads
     * through walletBalancePrefs. CUSTOMER_ID is the key that saveCustomerId and
     * getCustomerIdValue use.
     */
    public void saveCustomerSettings(String mBalance, String mName, String mState, String mIdType, String mCustomer, String mStateDesc, String mCurrency, String mMobile) {
        customerBalance = mBalance;
        customerName = mName;
        customerState = mState;
        customerIdType = mIdType;
        customerId = mCustomer;
        stateDesc = mStateDesc;
        currency = mCurrency;
        customerMobile = mMobile;

        // Each put is applied separately, so the group is not written as one atomic commit.
        // Another thread reading in between can see some keys updated and others not yet.
        editor = customerSettingsPrefs.edit();
        editor.putString("BALANCE", customerBalance);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("NAME", customerName);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("CUSTOMER_ID_TYPE", customerIdType);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("CUSTOMER_ID", customerId);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("STATE", customerState);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("STATE_DESC", stateDesc);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("CURRENCY", currency);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("CURRENCY", currency);
        editor.apply();

        editor = customerSettingsPrefs.edit();
        editor.putString("MOBILE", customerMobile);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "Customer update settings session modified!");
        }
    }

    /**
     * Uses the same guard as saveUserBalance. Null, "null" and "" are skipped, so the last good
     * DMRUSER_BALANCE survives an empty server field. getDmrUserBalance reads that value, with
     * "0.0" as its fallback.
     */
    public void saveDmrBalance(String mDmrUserBalance) {
        if (mDmrUserBalance != null && !(mDmrUserBalance.equals("null")) && !(mDmrUserBalance.length() == 0)) {
            dmrUserBalance = mDmrUserBalance;
            editor = dmrBalancePrefs.edit();
            editor.putString("DMRUSER_BALANCE", dmrUserBalance);
            editor.apply();
            if (AppConfig.isEnabled) {
                Log.d(logTag, "User DMRBalance update modified!");
            }
        }
    }

    /**
     * Overwrites the DEVICEID key that saveUserLogin also writes, so whichever of the two calls
     * ran most recently decides the stored id.
     */
    public void saveDeviceId(String mDeviceId) {
        deviceId = mDeviceId;
        editor = devicePrefs.edit();
        editor.putString("DEVICEID", deviceId);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User Device Id modified!");
        }
    }

    /**
     * Persists under EKOLIMIT in customerSettingsPrefs. getEkoLimit reads it back and returns
     * "0.0" when the key is absent.
     */
    public void saveEkoLimit(String mEkoLimit) {
        ekoLimit = mEkoLimit;
        editor = customerSettingsPrefs.edit();
        editor.putString("EKOLIMIT", ekoLimit);
        editor.apply();
    }

    /**
     * Stores a raw value and its display string side by side under EKOST_BAL and EKOST_BAL_STR.
     * getEkoStBalanceStr returns the display string.
     */
    public void saveEkoBalance(String mEkoBal, String mEkoBalStr) {
        editor = mainPrefs.edit();
        editor.putString("EKOST_BAL", mEkoBal);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString("EKOST_BAL_STR", mEkoBalStr);
        editor.apply();
    }

    /**
     * The id is cached in the static customerNumber but persisted under CUSTOMER_ID, which is the
     * key getCustomerIdValue reads. getCustomerNumber reads the separate CUSTOMER key and replaces
     * this cached value when it is called.
     */
    public void saveCustomerId(String mCustomerId) {
        customerNumber = mCustomerId;
        editor = customerSettingsPrefs.edit();
        editor.putString("CUSTOMER_ID", customerNumber);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "Customer id modified!");
        }
    }

    /**
     * Persists under ENP. getEnp falls back to "true" when the key was never written.
     */
    public void saveEnp(String mEnp) {
        editor = mainPrefs.edit();
        editor.putString("ENP", mEnp);
        editor.apply();
    }

    /**
     * Writes the ID key that getUserDeviceId returns, or an empty string when unset. It touches no
     * static field.
     */
    public void setInstallationId(String mUserId) {
        editor = mainPrefs.edit();
        editor.putString("ID", mUserId);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "Id modified!");
        }
    }

    /**
     * getIpayCustomer reads IPAYCUSTOMER back, with "0" as its fallback, and also refreshes the
     * static ipayCustomer.
     */
    public void saveIpayCustomerId(String mIpayCustomerId) {
        ipayCustomer = mIpayCustomerId;
        editor = ipayPrefs.edit();
        editor.putString("IPAYCUSTOMER", ipayCustomer);
        editor.apply();
    }

    /**
     * Writes KEY in upper case, which getKeyValueStore reads. Preference keys are case-sensitive,
     * so this is a different entry from the lower-case "key" that saveProfile writes and getKey
     * reads.
     */
    public void setKeyName(String mKeyValue) {
        keyValue = mKeyValue;
        editor = mainPrefs.edit();
        editor.putString("KEY", keyValue);
        editor.apply();
    }

    /**
     * getDeviceLocation reads DEVICELOC back and returns an empty string before the first save.
     */
    public void saveDeviceLocation(String mDeviceLocation) {

        deviceLocation = mDeviceLocation;
        editor = locationPrefs.edit();
        editor.putString("DEVICELOC", deviceLocation);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User location modified!");
        }
    }


    /**
     * Applies a full login response in one call. Every argument is copied into its static field,
     * and then each value is persisted under its own key, mostly through mainPrefs and otherwise
     * through the themed handles that all point at the same file. The arguments are positional and
     * all Strings, so a caller that swaps two neighbours stores each value under the other's key
     * without any error. A null mLastName or mDateOfBirth throws NullPointerException before any
     * key is written, because the "null"-text checks call equals on them.
     */
    public void saveProfile(Context mContext, String mUserLogin, String mUserName, String mUserPassword, String mUserBalance, String mLastLogin, String mLastActivity, String mUserEmail, String mAdShow,
            String mAdUnitId, String mApiToken, String mUserProfile, String mFirstName, String mLastName, String mPincode, String mAddress, String mDistrict, String mStateLogin,
            String mOutletName, String mPrepaid, String mPostpaid, String mDth, String mDatacard, String mElectricity, String mGas, String mBroadband, String mInsurance,
            String mImps, String mDthConnection, String mBusBooking, String mLandline, String mWaterBill, String mTrafficChallan, String mWalletRecharge, String mDateOfBirth, String mUserRole,
            String mRechargeProvider, String mRechargeMobileNumber, String mRechargeAmount, String mRechargeTime, String mRechargeStatus, String mAddFlag, String mReverseFlag, String mPayFlag, String mRequestFlag,
            String mImageFlag, String mImgFlag, String mImpsTwo, String mSeparateDmrBalance, String mDmrUserBalance, String mIconName, String mMembers, String mAadhaarNumber, String mPanCard,
            String mGstin, String mAadhaarVerified, String mPanVerified, String mGstinVerified, String mAadhaarFilePath, String mPanFilePath, String mAadhaarPanValidation, String mPanValidation, String mShowFlag,
            String mSpareValue, String mMasterDistributorPackage, String mDistributorPackage, String mRetailerPackage, String mAllowVendor, String mAllowDealer, String mAllowMasterDealer, String mAllowSuperDealer, String mIpayEnabled,
            String mImpsEko, String mKycAadhaarNumber, String mKycPanNumber, String mKycGstin, String mKycAadhaarFront, String mKycAadhaarBack, String mKycPanFile, String mKycProfilePicture, String mKycShopPicture,
            String mKycGstFile, String mKycEnabled, String mKycStatus, String mKycRemark, String mEnableMplan, String mSaleTarget, String mTotalSales, String mRemainingTarget, String mTotalSuccess,
            String mTotalFailed, String mTotalPending, String mTotalRefund, String mPgMinAmount, String mPgMaxAmount, String mEnablePg, String mEnableAeps, String mEnableAepsSettlement, String mEnableEkoSettlement,
            String mEnablePgMain, String mEnablePgDmr, String mMainKey, String mKeyDmr, String mNativeFlag, String mScanToPay, String mShowQrCode, String mPgUpiMin, String mPgUpiMax,
            String mEnableLoan, String mEnableFastag, String mEnableCableTv, String mEnableClubs, String mEnableCreditCard, String mEnableEducation, String mEnableHealth, String mEnableHospital, String mEnableHousing,
            String mEnableLife, String mEnableLpgGas, String mEnableMunicipalServices, String mEnableMunicipalTaxes, String mEnableMutualFund, String mEnableSubscription, String mPancardActivity, String mJioBooking, String mPancardUtiu,
            String mPancardAmountAlt, String mPancardOp, String mPancardAmount, String mJioBookingOp, String mJioBookingAmount, String mEnableRazorpayUpiIntent, String mUpiNativeApi, String mBulkPayToken, String mFilesDomain,
            String mFingpayMerchantLoginPin, String mEnableIpayAeps, String mEnableFingpayAeps, String mEnableQrLinking, String mReferralCode, String mReferralMessage, String mPayuMerchantKey, String mPayuMerchantSalt, String mEkoKycApproved) {


        // Replaces the stored Context. The preference handles fetched in the constructor stay as
        // they were.
        this.context = mContext;
        userLogin = mUserLogin;
        userName = mUserName;
        userPassword = mUserPassword;
        userBalance = mUserBalance;
        dmrUserBalance = mDmrUserBalance;
        lastLogin = mLastLogin;
        lastActivity = mLastActivity;
        userEmail = mUserEmail;
        adShow = mAdShow;
        adUnitId = mAdUnitId;
        apiToken = mApiToken;
        firstName = mFirstName;
        outletName = mOutletName;
        pincode = mPincode;
        address = mAddress;
        district = mDistrict;
        stateLogin = mStateLogin;
        // A JSON null from the server arrives as the text "null" and is turned into an empty
        // string here. getLastName then returns "" rather than its "ABCD" fallback, because a key
        // holding an empty string counts as present.
        if (mLastName.equals("null")) {
            lastName = "";
        } else {
            lastName = mLastName;
        }
        // Applies the same conversion to the date of birth: "null" becomes "", which
        // getDateOfBirth returns instead of its fallback date.
        if (mDateOfBirth.equals("null")) {
            dateOfBirth = "";
        } else {
            dateOfBirth = mDateOfBirth;
        }
        userRole = mUserRole;
        addFlag = mAddFlag;
        reverseFlag = mReverseFlag;
        payFlag = mPayFlag;
        requestFlag = mRequestFlag;
        prepaidFlag = mPrepaid;
        postpaidFlag = mPostpaid;
        dthFlag = mDth;
        datacardFlag = mDatacard;
        electricityFlag = mElectricity;
        gasFlag = mGas;
        broadbandFlag = mBroadband;
        impsFlag = mImps;
        insuranceFlag = mInsurance;
        dthConnectionFlag = mDthConnection;
        busBookingFlag = mBusBooking;
        landlineFlag = mLandline;
        waterBillFlag = mWaterBill;
        trafficChallanFlag = mTrafficChallan;
        walletRechargeFlag = mWalletRecharge;
        impsTwoFlag = mImpsTwo;
        // rblFlag takes the same argument as impsFlag, so after a saveProfile the RBL key written
        // further down holds the same value as IMPS.
        rblFlag = mImps;
        impsEkoFlag = mImpsEko;
        separateDmrBalance = mSeparateDmrBalance;
        ipayEnabled = mIpayEnabled;
        kycEnabled = mKycEnabled;
        kycStatus = mKycStatus;
        kycRemark = mKycRemark;
        kycAadhaarNumber = mKycAadhaarNumber;
        kycPanNumber = mKycPanNumber;
        kycGstin = mKycGstin;
        kycAadhaarFront = mKycAadhaarFront;
        kycAadhaarBack = mKycAadhaarBack;
        kycPanFile = mKycPanFile;
        kycProfilePicture = mKycProfilePicture;
        kycShopPicture = mKycShopPicture;
        kycGstFile = mKycGstFile;
        rechargeProvider = mRechargeProvider;
        rechargeMobileNumber = mRechargeMobileNumber;
        rechargeAmount = mRechargeAmount;
        rechargeTime = mRechargeTime;
        rechargeStatus = mRechargeStatus;
        imageFlag = mImageFlag;
        imgFlag = mImgFlag;
        iconName = mIconName;
        members = mMembers;
        aadhaarNumber = mAadhaarNumber;
        panCard = mPanCard;
        gstin = mGstin;
        aadhaarVerified = mAadhaarVerified;
        panVerified = mPanVerified;
        gstinVerified = mGstinVerified;
        aadhaarFilePath = mAadhaarFilePath;
        panFilePath = mPanFilePath;
        aadhaarPanValidation = mAadhaarPanValidation;
        panValidation = mPanValidation;
        showFlag = mShowFlag;
        masterDistributorPackage = mMasterDistributorPackage;
        distributorPackage = mDistributorPackage;
        retailerPackage = mRetailerPackage;
        allowVendor = mAllowVendor;
        allowDealer = mAllowDealer;
        allowMasterDealer = mAllowMasterDealer;
        allowSuperDealer = mAllowSuperDealer;
        saleTarget = mSaleTarget;
        totalSales = mTotalSales;
        remainingTarget = mRemainingTarget;
        enableMplan = mEnableMplan;
        totalSuccess = mTotalSuccess;
        totalFailed = mTotalFailed;
        totalPending = mTotalPending;
        totalRefund = mTotalRefund;
        enablePg = mEnablePg;
        pgMinAmount = mPgMinAmount;
        pgMaxAmount = mPgMaxAmount;
        enablePgMain = mEnablePgMain;
        enablePgDmr = mEnablePgDmr;
        enableAeps = mEnableAeps;
        enableAepsSettlement = mEnableAepsSettlement;
        enableEkoSettlement = mEnableEkoSettlement;
        mainKey = mMainKey;
        keyDmr = mKeyDmr;
        nativeFlag = mNativeFlag;
        scanToPay = mScanToPay;
        showQrCode = mShowQrCode;
        pgUpiMin = mPgUpiMin;
        pgUpiMax = mPgUpiMax;
        enableLoan = mEnableLoan;
        enableFastag = mEnableFastag;
        enableCableTv = mEnableCableTv;
        enableClubs = mEnableClubs;
        enableCreditCard = mEnableCreditCard;
        enableEducation = mEnableEducation;
        enableHealth = mEnableHealth;
        enableHospital = mEnableHospital;
        enableHousing = mEnableHousing;
        enableLife = mEnableLife;
        enableLpgGas = mEnableLpgGas;
        enableMunicipalServices = mEnableMunicipalServices;
        enableMunicipalTaxes = mEnableMunicipalTaxes;
        enableMutualFund = mEnableMutualFund;
        enableSubscription = mEnableSubscription;
        pancardActivity = mPancardActivity;
        pancardOp = mPancardOp;
        pancardAmount = mPancardAmount;
        pancardUtiu = mPancardUtiu;
        pancardAmountAlt = mPancardAmountAlt;
        jioBooking = mJioBooking;
        jioBookingOp = mJioBookingOp;
        jioBookingAmount = mJioBookingAmount;
        enableRazorpayUpiIntent = mEnableRazorpayUpiIntent;
        bulkPayToken = mBulkPayToken;
        filesDomain = mFilesDomain;
        fingpayMerchantLoginPin = mFingpayMerchantLoginPin;
        enableIpayAeps = mEnableIpayAeps;
        enableFingpayAeps = mEnableFingpayAeps;
        upiNativeApi = mUpiNativeApi;
        enableQrLinking = mEnableQrLinking;
        referralCode = mReferralCode;
        referralMessage = mReferralMessage;
        payuMerchantKey = mPayuMerchantKey;
        payuMerchantSalt = mPayuMerchantSalt;
        ekoKycApproved = mEkoKycApproved;

        // Every static field is assigned before the first write. Code that reads the statics
        // therefore sees the whole new profile even while the asynchronous apply calls are still
        // flushing to disk.
        editor = mainPrefs.edit();
        editor.putString("ISEKOKYCAPPROVED", ekoKycApproved);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PAYUMERCHANTKEY", payuMerchantKey);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PAYUMERCHANTSALT", payuMerchantSalt);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("REFERALCODE", referralCode);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("REFERALMSG", referralMessage);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEQRLINKING", enableQrLinking);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("UPINATIVEAPI", upiNativeApi);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEIPAYAEPS", enableIpayAeps);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEFINGPAYAEPS", enableFingpayAeps);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("FINGPAY_MERCHANTLOGINPIN", fingpayMerchantLoginPin);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("FILESDOMAIN", filesDomain);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("BULKPAYTOKEN", bulkPayToken);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLERAZORPAYUPIINTENT", enableRazorpayUpiIntent);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PANCARD_ACTIVITY", pancardActivity);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PANCARD_OP", pancardOp);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PANCARD_AMT", pancardAmount);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PANCARD_UTIU", pancardUtiu);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PANCARD_UTIP", pancardAmountAlt);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("JIOBOOKING", jioBooking);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("JIOBOOKING_OP", jioBookingOp);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("JIOBOOKING_AMT", jioBookingAmount);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enableloan", enableLoan);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablefastag", enableFastag);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablecabletv", enableCableTv);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enableclubsandassociations", enableClubs);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablecreditcard", enableCreditCard);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enableeducationfees", enableEducation);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablehealthinsurance", enableHealth);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablehospital", enableHospital);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablehousingsociety", enableHousing);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablelifeinsurance", enableLife);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablelpggas", enableLpgGas);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablemunicipalservices", enableMunicipalServices);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablemunicipaltaxes", enableMunicipalTaxes);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablemutualfund", enableMutualFund);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablesubscriptionfees", enableSubscription);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PGUPI_MIN", pgUpiMin);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PGUPI_MAX", pgUpiMax);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("showqrcode", showQrCode);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("NATIVE", nativeFlag);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("SCANTOPAY", scanToPay);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("key", mainKey);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("keydmr", keyDmr);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enableaeps", enableAeps);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEAEPSSETTLEMENT", enableAepsSettlement);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEEKOSETTLEMENT", enableEkoSettlement);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("pgminamt", pgMinAmount);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("pgmaxamt", pgMaxAmount);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablepg", enablePg);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEPGMAIN", enablePgMain);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ENABLEPGDMR", enablePgDmr);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("totalsuccess", totalSuccess);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("totalfailed", totalFailed);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("totalpending", totalPending);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("totalrefund", totalRefund);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("enablemplan", enableMplan);
        editor.apply();
        editor = allowVendorPrefs.edit();
        editor.putString("ALLOWVENDOR", allowVendor);
        editor.apply();
        editor = allowDealerPrefs.edit();
        editor.putString("ALLOWDEALER", allowDealer);
        editor.apply();
        editor = allowMasterDealerPrefs.edit();
        editor.putString("ALLOWMDEALER", allowMasterDealer);
        editor.apply();
        editor = allowSuperDealerPrefs.edit();
        editor.putString("ALLOWSDEALER", allowSuperDealer);
        editor.apply();
        editor = masterPackagePrefs.edit();
        editor.putString("DOWNLINE_MASTERDISTPACKAGE", masterDistributorPackage);
        editor.apply();
        editor = distributorPackagePrefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", distributorPackage);
        editor.apply();
        editor = retailerPackagePrefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", retailerPackage);
        editor.apply();
        editor = showPrefs.edit();
        editor.putString("SHOW", showFlag);
        editor.apply();
        editor = aadhaarPanPrefs.edit();
        editor.putString("AADHAARANDPANVALIDATION", aadhaarPanValidation);
        editor.apply();
        editor = panValidationPrefs.edit();
        editor.putString("PANCARDVALIDATION", panValidation);
        editor.apply();
        editor = aadhaarFilePathPrefs.edit();
        editor.putString("AADHAARFILEPATH", aadhaarFilePath);
        editor.apply();
        editor = panFilePathPrefs.edit();
        editor.putString("PANCARDFILEPATH", panFilePath);
        editor.apply();
        editor = aadhaarVerifiedPrefs.edit();
        editor.putString("ISAADHARVERIFIED", aadhaarVerified);
        editor.apply();
        editor = panVerifiedPrefs.edit();
        editor.putString("ISPANCARDVERIFIED", panVerified);
        editor.apply();
        editor = gstinVerifiedPrefs.edit();
        editor.putString("ISGSTINVERIFIED", gstinVerified);
        editor.apply();
        editor = aadhaarNumberPrefs.edit();
        editor.putString("AADHAAR_NUMBER", aadhaarNumber);
        editor.apply();
        editor = panCardPrefs.edit();
        editor.putString("PANCARD", panCard);
        editor.apply();
        editor = gstinPrefs.edit();
        editor.putString("GSTIN", gstin);
        editor.apply();
        editor = membersPrefs.edit();
        editor.putString("MEMBERS", members);
        editor.apply();
        editor = iconPrefs.edit();
        editor.putString("ICON", iconName);
        editor.apply();
        editor = imagePrefs.edit();
        editor.putString("IMAGE", imageFlag);
        editor.apply();
        editor = imgPrefs.edit();
        editor.putString("IMG", imgFlag);
        editor.apply();
        // USER_LOGIN and USER_API_TOKEN are the same keys that saveUserLogin writes, so a later
        // saveProfile replaces the values stored at the login step.
        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.apply();
        editor = userNamePrefs.edit();
        editor.putString("USER_NAME", userName);
        editor.apply();
        editor = passwordPrefs.edit();
        editor.putString("USER_PASS", userPassword);
        editor.apply();
        editor = balancePrefs.edit();
        editor.putString("USER_BALANCE", userBalance);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("USER_LAST_LOGIN", lastLogin);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", lastActivity);
        editor.apply();
        editor = emailPrefs.edit();
        editor.putString("USER_EMAIL", userEmail);
        editor.apply();
        editor = adShowPrefs.edit();
        editor.putString("AD_SHOW", adShow);
        editor.apply();
        editor = adUnitPrefs.edit();
        editor.putString("AD_UNIT_ID", adUnitId);
        editor.apply();
        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", apiToken);
        editor.apply();
        editor = firstNamePrefs.edit();
        editor.putString("FIRST", firstName);
        editor.apply();
        editor = lastNamePrefs.edit();
        editor.putString("LAST", lastName);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("OUTLET", outletName);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("PINCODE", pincode);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("ADDRESS", address);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("DISTRICT", district);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("STATELOGIN", stateLogin);
        editor.apply();
        editor = dobPrefs.edit();
        editor.putString("DBO", dateOfBirth);
        editor.apply();
        editor = rolePrefs.edit();
        editor.putString("ROLE", userRole);
        editor.apply();
        editor = addPrefs.edit();
        editor.putString("ADD", addFlag);
        editor.apply();
        editor = payPrefs.edit();
        editor.putString("PAY", payFlag);
        editor.apply();
        editor = requestPrefs.edit();
        editor.putString("REQUEST", requestFlag);
        editor.apply();
        editor = reversePrefs.edit();
        editor.putString("Reverse", reverseFlag);
        editor.apply();
        editor = prepaidPrefs.edit();
        editor.putString("PREPAID", prepaidFlag);
        editor.apply();
        editor = postpaidPrefs.edit();
        editor.putString("POSTPAID", postpaidFlag);
        editor.apply();
        editor = dthPrefs.edit();
        editor.putString("DTH", dthFlag);
        editor.apply();
        editor = datacardPrefs.edit();
        editor.putString("DATACARD", datacardFlag);
        editor.apply();
        editor = electricityPrefs.edit();
        editor.putString("ELECTRICITY", electricityFlag);
        editor.apply();
        // GAS is written through utilityPrefs, and getGasEnabled reads it through the same handle.
        // Because every handle refers to one file, the choice of handle does not change where the
        // value is stored.
        editor = utilityPrefs.edit();
        editor.putString("GAS", gasFlag);
        editor.apply();
        // BROADBAND goes through mainPrefs, while getBroadbandEnabled reads it through
        // utilityPrefs. The read still finds the value because both handles are the default
        // preferences.
        editor = mainPrefs.edit();
        editor.putString("BROADBAND", broadbandFlag);
        editor.apply();
        editor = insurancePrefs.edit();
        editor.putString("INSURENCE", insuranceFlag);
        editor.apply();
        editor = impsPrefs.edit();
        editor.putString("IMPS", impsFlag);
        editor.apply();
        editor = impsTwoPrefs.edit();
        editor.putString("IMPS_TWO", impsTwoFlag);
        editor.apply();
        // RBL is stored through customerInfoPrefs, alongside the sender, gender and session keys.
        // getRblFlag reads it and returns "false" when it is absent.
        editor = customerInfoPrefs.edit();
        editor.putString("RBL", rblFlag);
        editor.apply();
        editor = impsEkoPrefs.edit();
        editor.putString("IMPS_EKO", impsEkoFlag);
        editor.apply();
        editor = dmrBalancePrefs.edit();
        editor.putString("DMRUSER_BALANCE", dmrUserBalance);
        editor.apply();
        editor = separateDmrPrefs.edit();
        editor.putString("SEPARATEDMRBALANCE", separateDmrBalance);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY", ipayEnabled);
        editor.apply();
        editor = dthConnectionPrefs.edit();
        editor.putString("DTHCONNECTION", dthConnectionFlag);
        editor.apply();
        editor = busBookingPrefs.edit();
        editor.putString("BUSBOOKING", busBookingFlag);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("LANDLINE", landlineFlag);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("WATERBILL", waterBillFlag);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("TRAFFICCHALLAN", trafficChallanFlag);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("WALLETRECHARGE", walletRechargeFlag);
        editor.apply();
        editor = providerPrefs.edit();
        editor.putString("PROVIDER", rechargeProvider);
        editor.apply();
        editor = mobilePrefs.edit();
        editor.putString("MOBILENUMBER", rechargeMobileNumber);
        editor.apply();
        editor = amountPrefs.edit();
        editor.putString("AMOUNT", rechargeAmount);
        editor.apply();
        editor = timePrefs.edit();
        editor.putString("TIME", rechargeTime);
        editor.apply();
        editor = rechargeStatusPrefs.edit();
        editor.putString("RECHARGESTATUS", rechargeStatus);
        editor.apply();
        // The KYC values are written under the key constants declared among the fields, which the
        // getKyc getters reuse. A blank from the server is stored as given, and those getters
        // return "" for both an absent key and an empty value.
        editor = mainPrefs.edit();
        editor.putString(kycEnableKey, kycEnabled);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycStatusKey, kycStatus);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycRemarkKey, kycRemark);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycAadhaarNumberKey, kycAadhaarNumber);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycPanKey, kycPanNumber);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycGstinKey, kycGstin);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycAadhaarFrontKey, kycAadhaarFront);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycAadhaarBackKey, kycAadhaarBack);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycPanFileKey, kycPanFile);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycProfilePictureKey, kycProfilePicture);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycShopPictureKey, kycShopPicture);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString(kycGstFileKey, kycGstFile);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("SALETARGET", saleTarget);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("TOTALSALES", totalSales);
        editor.apply();
        editor = mainPrefs.edit();
        editor.putString("REMAININGTARGET", remainingTarget);
        editor.apply();
        // Runs only after every key above has been applied to memory, so the message marks the
        // point at which getters return the new profile.
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User login session modified!");
        }
    }


    /**
     * Serialises the whole mode list to JSON with Gson and stores it under MODE, and loadUserModes
     * reverses this. The JSON text is also kept in the static userModesJson.
     */
    public void saveUserModes(List<PaymentMode> mAttributePairs) {

        editor = modePrefs.edit();
        Gson gson = new Gson();
        // An empty list becomes "[]", which loadUserModes turns back into an empty ArrayList
        // rather than null, so "saved with no modes" and "never saved" stay distinguishable.
        userModesJson = gson.toJson(mAttributePairs);
        editor.putString("MODE", userModesJson);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User mode session modified!");
        }
    }

    /**
     * Serialises the notices to JSON under USER_APP_NOTICE. buildNoticeHtml later writes HTML to
     * the same key, so whichever of the two ran last decides what the key holds.
     */
    public void saveNotices(List<Notice> mAnnotatedNamePairs) {
        editor = noticePrefs.edit();
        Gson gson = new Gson();
        noticesJson = gson.toJson(mAnnotatedNamePairs);
        editor.putString("USER_APP_NOTICE", noticesJson);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User Notices session modified!");
        }
    }

    /**
     * Reports whether every lookup address and plan setting is present in mainPrefs: fourteen URL_
     * keys plus MPLAN_URL, MPLAN_CIRCLE, MPLAN_OP and MPLAN_DTH_OP. It returns false at the first
     * key that is missing or empty, and true only when all eighteen hold non-empty text.
     */
    public boolean hasAllUrls() {
        try {
            // The "" fallback makes an absent key and an empty stored value fail the check in the
            // same way.
            if (mainPrefs.getString("URL_ROFFER", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_SIMPLE", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_DTHINFO", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_DTH", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_DTHCHANNEL", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_DTHHEAVY", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_DTHROFFER", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_JIONAMECHECK", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_JIOOTP", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_JIOCHECK", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_BSNL", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_BSNLPOST", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_BSNLPP", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("URL_VALIDITYCHECK", "").equals("")) {
                return false;
            }
            // setMplanUrl writes MPLAN_URL only after all fourteen URL_ keys, so a non-empty
            // MPLAN_URL shows that a full address set was stored at least once.
            if (mainPrefs.getString("MPLAN_URL", "").equals("")) {
                return false;
            }
            // The circle and both operator keys come from their own setters, not from setMplanUrl,
            // so they must each be saved for this check to pass.
            if (mainPrefs.getString("MPLAN_CIRCLE", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("MPLAN_OP", "").equals("")) {
                return false;
            }
            if (mainPrefs.getString("MPLAN_DTH_OP", "").equals("")) {
                return false;
            }

        } catch (Exception e) {
            // getString throws ClassCastException if a key holds a non-string value. That case is
            // reported to Crashlytics, with the log tag as a breadcrumb, and is treated as
            // incomplete.
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        // Reached only when all eighteen checks have passed.
        return true;
    }


    /**
     * Stores the text under NBody in mainPrefs and keeps no static copy.
     */
    public void saveNotificationBody(String mNBody) {
        editor = mainPrefs.edit();
        editor.putString("NBody", mNBody);
        editor.apply();
    }

    /**
     * Stored under lang. getLang falls back to AppConfig.ttsLocaleEnIn when nothing was saved.
     */
    public void saveLanguage(String mLanguage) {
        editor = mainPrefs.edit();
        editor.putString("lang", mLanguage);
        editor.apply();
    }

    //offers
    public void saveOffers(String mOfferEnabled, String mTitle, String mContent) {
        // Caches and persists the offer switch, title and body under OFFERSENABLE, TITLE and
        // CONTENT. getOffersEnable falls back to "false", and getTitle and getContent fall back to
        // "".
        offersEnable = mOfferEnabled;
        title = mTitle;
        content = mContent;
        editor = mainPrefs.edit();
        editor.putString("OFFERSENABLE", offersEnable);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString("TITLE", title);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString("CONTENT", content);
        editor.apply();
    }


    /**
     * Persists the raw catalogue first and then parses it, so the text stays stored for
     * getPendingValue even when parsing fails. Parse errors are caught inside parseProviders and
     * never reach the caller.
     */
    public void saveProviderCatalog(String mCarrierName) {
        editor = mainPrefs.edit();
        editor.putString(providerCatalogKey, mCarrierName);
        editor.apply();
        parseProviders(mCarrierName);

    }

    /**
     * Keeps three payment-mode strings under dcupi, ccwallet and netbanking. getDcUpi, getCcWallet
     * and getNetBanking read them and return "0" when they are absent.
     */
    public void savePaymentModes(String dcModes, String ccModes, String nbModes) {
        editor = mainPrefs.edit();
        editor.putString("dcupi", dcModes);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString("ccwallet", ccModes);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString("netbanking", nbModes);
        editor.apply();
    }


    /**
     * Parses a response object whose statuscode must be exactly "SUCCESS". Its data array becomes
     * a list of WalletProvider objects, each with an id, a provider type, a main-wallet flag and a
     * timestamp, and the list is then published to ModelStore.requestParamsList. Any other status
     * code leaves ModelStore untouched.
     */
    public void parseWalletProviders(String carrierData) {
        String status = "", statusCode = "";
        try {
            // The instance list is reset before any check. After a call with "null", "", "{}",
            // "[]" or a failed status, the instance therefore holds an empty list while ModelStore
            // keeps the last list it was given.
            requestParams = new ArrayList<>();
            // A null argument throws NullPointerException here. The catch at the bottom records it
            // to Crashlytics like any parse error.
            if (!(carrierData.equals("null"))
                    && !(carrierData.equals(""))
                    && !(carrierData.equals("{}"))
                    && !(carrierData.equals("[]"))) {
                JSONObject jsonObject = new JSONObject(carrierData);
                if (jsonObject.has("statuscode")) {
                    statusCode = jsonObject.getString("statuscode");
                }
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }

                // Example:
                // {"statuscode":"SUCCESS","data":[{"id":"1","providertype":"x","usemainwallet":"1","timestamp":"t"}]}
                // yields one WalletProvider. The same text with statuscode "ERR" yields none, and
                // the comparison is case-sensitive, so "success" also yields none.
                if(statusCode.equals("SUCCESS")){
                    // A missing data field is treated as an empty array, which publishes an empty
                    // list rather than raising an error. Data sent either as a JSON array or as a
                    // string holding one parses the same way, because getString returns the
                    // array's text and JSONArray then parses it.
                    String data = jsonObject.has("data") ? jsonObject.getString("data") : "[]";
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);
                        WalletProvider fieldInfo = new WalletProvider();
                        fieldInfo.setId(entry.getString("id"));
                        fieldInfo.setProviderType(entry.getString("providertype"));
                        fieldInfo.setUseMainWallet(entry.getString("usemainwallet"));
                        fieldInfo.setTimestamp(entry.getString("timestamp"));

                        requestParams.add(fieldInfo);
                    }
                    // Publication happens only after the loop finishes. An entry that lacks one of
                    // the four keys throws JSONException and skips this line, so ModelStore keeps
                    // the previous list while requestParams holds the entries parsed before the
                    // failure.
                    ModelStore.requestParamsList = requestParams;

                }
            }
        } catch (Exception e) {
            // Every failure is sent to Crashlytics. The error text is also logged only when
            // AppConfig.isEnabled is true.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }
    }

    /**
     * Stores the value under P. getProviderB reads it back and returns "" as its fallback.
     */
    public void saveProviderB(String mP) {
        editor = mainPrefs.edit();
        editor.putString("P", mP);
        editor.apply();
    }

    /**
     * Turns the catalogue JSON array into one ProviderConfig per entry plus ten flat option lists,
     * one per configurable input field, and then publishes all eleven lists to ModelStore
     * together. Every entry must carry the full set of keys read below. A single missing key or
     * wrong type throws JSONException, skips publication and leaves ModelStore on the previous
     * catalogue. The locals declared here are overwritten for each entry.
     */
    public void parseProviders(String carrierData) {
        String mid = "", servicename, label = "", middleName = "";
        try {
            // Only "null", "" and "[]" are skipped, and for them nothing is rebuilt, so the
            // instance lists and ModelStore keep their earlier contents. Any other text that is
            // not a JSON array, such as "{}", throws and is recorded by the catch.
            if (!(carrierData.equals("null"))
                    && !(carrierData.equals(""))
                    && !(carrierData.equals("[]"))) {

                // Fresh lists are created on each call that gets past the check, so options from
                // an earlier catalogue do not mix with this one.
                serviceList = new ArrayList<>();
                providerInfos = new ArrayList<>();
                productInfos = new ArrayList<>();
                categoryInfos = new ArrayList<>();
                bankInfos = new ArrayList<>();
                deviceInfos = new ArrayList<>();
                itemInfos = new ArrayList<>();
                addressInfos = new ArrayList<>();
                contactInfos = new ArrayList<>();
                merchantInfos = new ArrayList<>();
                vendorInfos = new ArrayList<>();


                // Entries are processed in array order, which becomes the order of serviceList and
                // of the options inside each field list.
                JSONArray jsonArray = new JSONArray(carrierData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    ProviderConfig serviceInfo = new ProviderConfig();

                    // The entry's id becomes the provider service. The providercode read next is
                    // the value that ties this provider to every option record created in the
                    // field loops below.
                    servicename = entry.getString("id");

                    mid = entry.getString("providercode");
                    String providerName = entry.getString("providername");
                    middleName = entry.getString("providersmscode");
                    String isEnabled = entry.getString("isenabled");
                    label = entry.getString("providertype");
                    String mobile = entry.getString("mnlabel");
                    // getInt accepts a number or numeric text and throws for anything else, so a
                    // non-numeric length aborts the whole parse. A fractional number is truncated,
                    // so 10.5 becomes 10.
                    int mnlengthmin = entry.getInt("mnlengthmin");
                    int mnlengthmax = entry.getInt("mnlengthmax");
                    String mndatatype = entry.getString("mndatatype");

                    serviceInfo.setProviderService(servicename);
                    serviceInfo.setProviderCode(mid);
                    serviceInfo.setProviderName(providerName);
                    // provider icon: files domain + icon folder + provider name + extension
                    String imgUrl = getFilesDomain() + getIconName() + providerName + AppConfig.PNG_EXTENSION;
                    // The domain comes from FILESDOMAIN, or from AppConfig.websiteUrl when that is
                    // unset, and the folder comes from ICON, which reads "NO" when unset. Both are
                    // written by saveProfile, so parsing before a profile is saved builds
                    // addresses from those fallbacks. Example: FILESDOMAIN "D/", ICON "icons/" and
                    // provider name "Alpha" give "D/icons/Alpha" followed by
                    // AppConfig.PNG_EXTENSION.
                    serviceInfo.setProviderIcon(imgUrl);

                    serviceInfo.setMiddleName(middleName);
                    serviceInfo.setIsEnabled(isEnabled);
                    serviceInfo.setProviderType(label);
                    serviceInfo.setNumberLabel(mobile);
                    serviceInfo.setMinLength(mnlengthmin);
                    serviceInfo.setMaxLength(mnlengthmax);
                    serviceInfo.setNumberType(mndatatype);

                    //field 1
                    String showField1 = entry.getString("showfield1");
                    String field1Label = entry.getString("field1label");
                    String field1Type = entry.getString("field1type");

                    String ekoJson = entry.getString("field1content");
                    // An empty field1content string means the field has no fixed options, and no
                    // records are added. Any other text must be a JSON array of objects with name
                    // and value keys, or the whole parse fails. The same rule applies to the
                    // content of fields 2 to 10 below.
                    if (!ekoJson.equalsIgnoreCase("")) {

                        JSONArray ekoJsonArray = new JSONArray(ekoJson);
                        for (int i1 = 0; i1 < ekoJsonArray.length(); i1++) {
                            JSONObject entry2 = ekoJsonArray.getJSONObject(i1);
                            FirstFieldOption contactInfo = new FirstFieldOption();

                            // The code is read from the parent entry, not from the option, so
                            // every option carries the providercode of the provider it belongs to.
                            // Example: provider "P1" whose field1content lists two options adds
                            // two FirstFieldOption records, both with code "P1", to the shared
                            // providerInfos list.
                            String code = entry.getString("providercode");
                            String name = entry2.getString("name");
                            String value = entry2.getString("value");

                            contactInfo.setProviderCode(code);
                            contactInfo.setName(name);
                            contactInfo.setValue(value);

                            providerInfos.add(contactInfo);
                        }

                    }

                    String field1datatype = entry.getString("field1datatype");
                    // getBoolean accepts true, false, or their text forms in any letter case, and
                    // throws otherwise. A mandatory flag sent as 0 or 1 therefore aborts the
                    // parse, here and for every later field.
                    boolean field1ismandatory = entry.getBoolean("field1ismandatory");

                    // Fields 1 and 2 use dedicated field setters. Fields 3 to 10 store the same
                    // five values through setters with unrelated names, always in this order: show
                    // flag, label, type, data type and mandatory flag.
                    serviceInfo.setField1Enabled(showField1);
                    serviceInfo.setField1Label(field1Label);
                    serviceInfo.setField1Type(field1Type);
                    serviceInfo.setField1InputType(field1datatype);
                    serviceInfo.setField1Mandatory(field1ismandatory);
                    //field 2
                    String showField2 = entry.getString("showfield2");
                    String field2Label = entry.getString("field2label");
                    String field2Type = entry.getString("field2type");
                    String ekoOfficeJson = entry.getString("field2content");
                    if (!ekoOfficeJson.equalsIgnoreCase("")) {

                        JSONArray ekoOfficeJsonArray = new JSONArray(ekoOfficeJson);
                        for (int j = 0; j < ekoOfficeJsonArray.length(); j++) {
                            JSONObject entry3 = ekoOfficeJsonArray.getJSONObject(j);
                            SecondFieldOption officeInfo = new SecondFieldOption();

                            String officeCode = entry.getString("providercode");
                            String officeName = entry3.getString("name");
                            String officeValue = entry3.getString("value");

                            officeInfo.setProviderCode(officeCode);
                            officeInfo.setName(officeName);
                            officeInfo.setValue(officeValue);

                            productInfos.add(officeInfo);
                        }

                    }

                    String field2datatype = entry.getString("field2datatype");
                    boolean field2ismandatory = entry.getBoolean("field2ismandatory");

                    serviceInfo.setField2Enabled(showField2);
                    serviceInfo.setField2Label(field2Label);
                    serviceInfo.setField2Type(field2Type);
                    serviceInfo.setField2InputType(field2datatype);
                    serviceInfo.setField2Mandatory(field2ismandatory);

                    //field 3
                    String showField3 = entry.getString("showfield3");
                    String field3Label = entry.getString("field3label");
                    String field3Type = entry.getString("field3type");
                    String ekoLocationJson = entry.getString("field3content");
                    if (!ekoLocationJson.equalsIgnoreCase("")) {

                        JSONArray ekoLocationJsonArray = new JSONArray(ekoLocationJson);
                        for (int k = 0; k < ekoLocationJsonArray.length(); k++) {
                            JSONObject entry4 = ekoLocationJsonArray.getJSONObject(k);
                            ThirdFieldOption locationInfo = new ThirdFieldOption();

                            String locationCode = entry.getString("providercode");
                            String locationName = entry4.getString("name");
                            String locationValue = entry4.getString("value");

                            locationInfo.setProviderCode(locationCode);
                            locationInfo.setName(locationName);
                            locationInfo.setValue(locationValue);

                            categoryInfos.add(locationInfo);
                        }

                    }

                    String field3datatype = entry.getString("field3datatype");
                    boolean field3ismandatory = entry.getBoolean("field3ismandatory");


                    // Field 3's show flag, label, type, data type and mandatory flag go to
                    // setLocation, setRegion, setPhone, setEmail and setVerified. Code that reads
                    // field 3 back must use the matching getters of those properties.
                    serviceInfo.setLocation(showField3);
                    serviceInfo.setRegion(field3Label);
                    serviceInfo.setPhone(field3Type);
                    serviceInfo.setEmail(field3datatype);
                    serviceInfo.setVerified(field3ismandatory);


                    //field 4
                    String showField4 = entry.getString("showfield4");
                    String field4Label = entry.getString("field4label");
                    String field4Type = entry.getString("field4type");
                    String ekoEPBalanceJson = entry.getString("field4content");
                    if (!ekoEPBalanceJson.equalsIgnoreCase("")) {

                        JSONArray ekoEPBalanceJsonArray = new JSONArray(ekoEPBalanceJson);
                        for (int m = 0; m < ekoEPBalanceJsonArray.length(); m++) {
                            JSONObject entry5 = ekoEPBalanceJsonArray.getJSONObject(m);
                            FourthFieldOption ekoEPBalanceInfo = new FourthFieldOption();

                            String ekoEPBalCode = entry.getString("providercode");
                            String ekoEPBalName = entry5.getString("name");
                            String ekoEPBalValue = entry5.getString("value");

                            ekoEPBalanceInfo.setProviderCode(ekoEPBalCode);
                            ekoEPBalanceInfo.setName(ekoEPBalName);
                            ekoEPBalanceInfo.setValue(ekoEPBalValue);

                            bankInfos.add(ekoEPBalanceInfo);
                        }

                    }

                    String field4datatype = entry.getString("field4datatype");
                    boolean field4ismandatory = entry.getBoolean("field4ismandatory");

                    // Field 4 stores its five values through setImageUrl, setAddress, setZipCode,
                    // setCity and setFlagged, in the standard order.
                    serviceInfo.setImageUrl(showField4);
                    serviceInfo.setAddress(field4Label);
                    serviceInfo.setZipCode(field4Type);
                    serviceInfo.setCity(field4datatype);
                    serviceInfo.setFlagged(field4ismandatory);

                    //field 5
                    String showField5 = entry.getString("showfield5");
                    String field5Label = entry.getString("field5label");
                    String field5Type = entry.getString("field5type");
                    String ekoEPModelJson = entry.getString("field5content");
                    if (!ekoEPModelJson.equalsIgnoreCase("")) {

                        JSONArray ekoEPModelJsonArray = new JSONArray(ekoEPModelJson);
                        for (int n = 0; n < ekoEPModelJsonArray.length(); n++) {
                            JSONObject entry6 = ekoEPModelJsonArray.getJSONObject(n);
                            FifthFieldOption ekoEPModelInfo = new FifthFieldOption();

                            String ekoEPModCode = entry.getString("providercode");
                            String ekoEPModName = entry6.getString("name");
                            String ekoEPModValue = entry6.getString("value");

                            ekoEPModelInfo.setProviderCode(ekoEPModCode);
                            ekoEPModelInfo.setName(ekoEPModName);
                            ekoEPModelInfo.setValue(ekoEPModValue);

                            deviceInfos.add(ekoEPModelInfo);
                        }

                    }

                    String field5datatype = entry.getString("field5datatype");
                    boolean field5ismandatory = entry.getBoolean("field5ismandatory");

                    // Field 5 uses setReviewer, setReviewNote, setClosedAt, setModifiedBy and
                    // setEnabled. setEnabled here receives field 5's mandatory flag, which is
                    // separate from setIsEnabled, which holds the entry's isenabled text.
                    serviceInfo.setReviewer(showField5);
                    serviceInfo.setReviewNote(field5Label);
                    serviceInfo.setClosedAt(field5Type);
                    serviceInfo.setModifiedBy(field5datatype);
                    serviceInfo.setEnabled(field5ismandatory);

                    //field 6
                    String showField6 = entry.getString("showfield6");
                    String field6Label = entry.getString("field6label");
                    String field6Type = entry.getString("field6type");
                    String ekoEPOSJson = entry.getString("field6content");
                    if (!ekoEPOSJson.equalsIgnoreCase("")) {

                        JSONArray ekoEPOSJsonArray = new JSONArray(ekoEPOSJson);
                        for (int p = 0; p < ekoEPOSJsonArray.length(); p++) {
                            JSONObject entry7 = ekoEPOSJsonArray.getJSONObject(p);
                            SixthFieldOption ekoEPOSInfo = new SixthFieldOption();

                            String ekoEPOSCode = entry.getString("providercode");
                            String ekoEPOSName = entry7.getString("name");
                            String ekoEPOSValue = entry7.getString("value");

                            ekoEPOSInfo.setProviderCode(ekoEPOSCode);
                            ekoEPOSInfo.setName(ekoEPOSName);
                            ekoEPOSInfo.setValue(ekoEPOSValue);

                            itemInfos.add(ekoEPOSInfo);
                        }

                    }

                    String field6datatype = entry.getString("field6datatype");
                    boolean field6ismandatory = entry.getBoolean("field6ismandatory");


                    // Field 6 uses setGroupName, setTag, setExtra, setDeadline and setEscalated,
                    // in the standard order.
                    serviceInfo.setGroupName(showField6);
                    serviceInfo.setTag(field6Label);
                    serviceInfo.setExtra(field6Type);
                    serviceInfo.setDeadline(field6datatype);
                    serviceInfo.setEscalated(field6ismandatory);

                    //field 7
                    String showField7 = entry.getString("showfield7");
                    String field7Label = entry.getString("field7label");
                    String field7Type = entry.getString("field7type");
                    String ekoEPTabletJson = entry.getString("field7content");
                    if (!ekoEPTabletJson.equalsIgnoreCase("")) {

                        JSONArray ekoEPTabletJsonArray = new JSONArray(ekoEPTabletJson);
                        for (int q = 0; q < ekoEPTabletJsonArray.length(); q++) {
                            JSONObject entry8 = ekoEPTabletJsonArray.getJSONObject(q);
                            SeventhFieldOption ekoEPTabletInfo = new SeventhFieldOption();

                            String ekoEPTabletCode = entry.getString("providercode");
                            String ekoEPTabletName = entry8.getString("name");
                            String ekoEPTabletValue = entry8.getString("value");

                            ekoEPTabletInfo.setProviderCode(ekoEPTabletCode);
                            ekoEPTabletInfo.setName(ekoEPTabletName);
                            ekoEPTabletInfo.setValue(ekoEPTabletValue);

                            addressInfos.add(ekoEPTabletInfo);
                        }

                    }

                    String field7datatype = entry.getString("field7datatype");
                    boolean field7ismandatory = entry.getBoolean("field7ismandatory");

                    // Field 7 uses setApprover, setReferenceCode, setVersion, setField7DataType
                    // and setArchived, in the standard order.
                    serviceInfo.setApprover(showField7);
                    serviceInfo.setReferenceCode(field7Label);
                    serviceInfo.setVersion(field7Type);
                    serviceInfo.setField7DataType(field7datatype);
                    serviceInfo.setArchived(field7ismandatory);


                    //field 8
                    String showField8 = entry.getString("showfield8");
                    String field8Label = entry.getString("field8label");
                    String field8Type = entry.getString("field8type");
                    String xpressJson = entry.getString("field8content");
                    if (!xpressJson.equalsIgnoreCase("")) {

                        JSONArray xpressJsonArray = new JSONArray(xpressJson);
                        for (int r = 0; r < xpressJsonArray.length(); r++) {
                            JSONObject entry9 = xpressJsonArray.getJSONObject(r);
                            EighthFieldOption xpressInfo = new EighthFieldOption();

                            String xpressCode = entry.getString("providercode");
                            String xpressName = entry9.getString("name");
                            String xpressValue = entry9.getString("value");

                            xpressInfo.setProviderCode(xpressCode);
                            xpressInfo.setName(xpressName);
                            xpressInfo.setValue(xpressValue);

                            contactInfos.add(xpressInfo);
                        }

                    }

                    String field8datatype = entry.getString("field8datatype");
                    boolean field8ismandatory = entry.getBoolean("field8ismandatory");

                    // Field 8 uses setTicketTitle, setCategory, setMemo, setReason and
                    // setReopened, in the standard order.
                    serviceInfo.setTicketTitle(showField8);
                    serviceInfo.setCategory(field8Label);
                    serviceInfo.setMemo(field8Type);
                    serviceInfo.setReason(field8datatype);
                    serviceInfo.setReopened(field8ismandatory);

                    //field 9
                    String showField9 = entry.getString("showfield9");
                    String field9Label = entry.getString("field9label");
                    String field9Type = entry.getString("field9type");
                    String distaccountJson = entry.getString("field9content");
                    if (!distaccountJson.equalsIgnoreCase("")) {

                        JSONArray distaccountJsonArray = new JSONArray(distaccountJson);
                        for (int s = 0; s < distaccountJsonArray.length(); s++) {
                            JSONObject entry10 = distaccountJsonArray.getJSONObject(s);
                            NinthFieldOption distaccountInfo = new NinthFieldOption();

                            String distaccountCode = entry.getString("providercode");
                            String distaccountName = entry10.getString("name");
                            String distaccountValue = entry10.getString("value");

                            distaccountInfo.setProviderCode(distaccountCode);
                            distaccountInfo.setName(distaccountName);
                            distaccountInfo.setValue(distaccountValue);

                            merchantInfos.add(distaccountInfo);
                        }

                    }

                    String field9datatype = entry.getString("field9datatype");
                    boolean field9ismandatory = entry.getBoolean("field9ismandatory");

                    // Field 9 uses setPhoneExt, setContactName, setWebsite, setField9DataType and
                    // setHidden, in the standard order.
                    serviceInfo.setPhoneExt(showField9);
                    serviceInfo.setContactName(field9Label);
                    serviceInfo.setWebsite(field9Type);
                    serviceInfo.setField9DataType(field9datatype);
                    serviceInfo.setHidden(field9ismandatory);


                    //field 10
                    String showField10 = entry.getString("showfield10");
                    String field10Label = entry.getString("field10label");
                    String field10Type = entry.getString("field10type");
                    String ekoCPModelJson = entry.getString("field10content");
                    if (!ekoCPModelJson.equalsIgnoreCase("")) {

                        JSONArray ekoCPModelJsonArray = new JSONArray(ekoCPModelJson);
                        for (int t = 0; t < ekoCPModelJsonArray.length(); t++) {
                            JSONObject entry11 = ekoCPModelJsonArray.getJSONObject(t);
                            TenthFieldOption ekoCPModelInfo = new TenthFieldOption();

                            String ekoCPModCode = entry.getString("providercode");
                            String ekoCPModName = entry11.getString("name");
                            String ekoCPModValue = entry11.getString("value");

                            ekoCPModelInfo.setProviderCode(ekoCPModCode);
                            ekoCPModelInfo.setName(ekoCPModName);
                            ekoCPModelInfo.setValue(ekoCPModValue);

                            vendorInfos.add(ekoCPModelInfo);
                        }

                    }

                    String field10datatype = entry.getString("field10datatype");
                    boolean field10ismandatory = entry.getBoolean("field10ismandatory");


                    // Field 10 uses setShowField10, setSubject, setDescription, setField10DataType
                    // and setSolved, in the standard order.
                    serviceInfo.setShowField10(showField10);
                    serviceInfo.setSubject(field10Label);
                    serviceInfo.setDescription(field10Type);
                    serviceInfo.setField10DataType(field10datatype);
                    serviceInfo.setSolved(field10ismandatory);

                    //amount
                    String amountLabel = entry.getString("amtlabel");
                    String amountType = entry.getString("amttype");
                    String xpressEPBalanceJson = entry.getString("amtcontent");
                    // minamt and maxamt go through getInt, like the length limits, so non-numeric
                    // values abort the parse and fractional ones are truncated.
                    int minAmount = entry.getInt("minamt");
                    int maxAmount = entry.getInt("maxamt");
                    String productScreenDisplay = entry.getString("isfixedprice");
                    String productPrice = entry.getString("price");
                    String infoTitle = entry.getString("note");

                    serviceInfo.setAmountLabel(amountLabel);
                    // The amount type, fixed-price flag, price and note are stored through
                    // setStatusNote, setSortOrder, setFilter and setQuery. amtcontent is kept
                    // unparsed, as text, through setAmountJson.
                    serviceInfo.setStatusNote(amountType);
                    serviceInfo.setAmountJson(xpressEPBalanceJson);
                    serviceInfo.setMinAmount(minAmount);
                    serviceInfo.setMaxAmount(maxAmount);
                    serviceInfo.setSortOrder(productScreenDisplay);
                    serviceInfo.setFilter(productPrice);
                    serviceInfo.setQuery(infoTitle);

                    // enablefetchbill must be a boolean, like the mandatory flags. It is the last
                    // key read, so an entry that lacks it still fails the whole parse.
                    boolean fetchBillDetail = entry.getBoolean("enablefetchbill");
                    serviceInfo.setEnableFetchBill(fetchBillDetail);


                    // An entry is added only after every key has been read, so serviceList never
                    // holds a half-filled ProviderConfig. The option lists, however, may already
                    // hold this entry's options if a later key fails.
                    serviceList.add(serviceInfo);


                }
                // All eleven ModelStore lists are replaced one after another after the loop, so a
                // failed parse leaves every one of them on the previous catalogue.
                ModelStore.accountRecords = serviceList;
                ModelStore.providerInfoList = providerInfos;
                ModelStore.productInfoList = productInfos;
                ModelStore.categoryInfoRecords = categoryInfos;
                ModelStore.bankInfoRecords = bankInfos;
                ModelStore.deviceInfoRecords = deviceInfos;
                ModelStore.itemInfoRecords = itemInfos;
                ModelStore.addressInfo2Records = addressInfos;
                ModelStore.contactInfoRecords = contactInfos;
                ModelStore.merchantInfoRecords = merchantInfos;
                ModelStore.vendorInfoRecords = vendorInfos;

            }
        } catch (Exception e) {
            // Errors are recorded and swallowed. Callers such as saveProviderCatalog get no
            // signal, and the unchanged ModelStore lists are the only sign in the app that parsing
            // failed.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.isEnabled) {
                Log.e(logTag, e.toString());
            }
        }
    }


    /**
     * Writes IPAY_ID without touching the static ipayId. setRemitterDetails writes the same key as
     * part of the full record, and getIpayId reads it with "0" as its fallback.
     */
    public void saveIpayId(String mIpayId) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", mIpayId);
        editor.apply();
    }


    /**
     * Writes only IPAY_IS_VERIFIED, the key getIpayVerified reads. The static ipayVerified is not
     * updated here.
     */
    public void setRemitterVerified(String mIpayVerified) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", mIpayVerified);
        editor.apply();
    }

    // builds the coloured HTML ticker from the notice list and stores it
    public String buildNoticeHtml() {
        // Reads ModelStore.noticeRecords, so the notices must have been loaded there first; a null
        // list throws NullPointerException, which is not caught here. Each notice of type "0" to
        // "3" becomes three non-breaking spaces plus its message in a font tag whose colour
        // depends on the type, and any other type is left out. Example: a type "1" notice "Hi" and
        // a type "7" notice "Yo" produce a single green segment for "Hi".
        String mAdminNotice = "";
        for (int i = 0; i < ModelStore.noticeRecords.size(); i++) {
            // Types are compared as exact strings, so "0" matches while "00" or " 0" does not and
            // is dropped.
            if (ModelStore.noticeRecords.get(i).getType().equals("0")) {
                mAdminNotice += "&nbsp&nbsp&nbsp<font color='#0500C3'>" + ModelStore.noticeRecords.get(i).getMessage() + "</font>";
            } else if (ModelStore.noticeRecords.get(i).getType().equals("1")) {
                mAdminNotice += "&nbsp&nbsp&nbsp<font color='#00C305'>" + ModelStore.noticeRecords.get(i).getMessage() + "</font>";
            } else if (ModelStore.noticeRecords.get(i).getType().equals("2")) {
                mAdminNotice += "&nbsp&nbsp&nbsp<font color='red'>" + ModelStore.noticeRecords.get(i).getMessage() + "</font>";
            } else if (ModelStore.noticeRecords.get(i).getType().equals("3")) {
                mAdminNotice += "&nbsp&nbsp&nbsp<font color='#E3EA00'>" + ModelStore.noticeRecords.get(i).getMessage() + "</font>";
            }
        }
        // The HTML replaces whatever saveNotices stored as JSON under the same USER_APP_NOTICE
        // key.
        editor = noticePrefs.edit();
        editor.putString("USER_APP_NOTICE", mAdminNotice);
        editor.apply();

        //receive notice
        noticesJson = noticePrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        // apply() has already updated the in-memory map, so the read returns the string just
        // built, even an empty one, rather than the fallback text. noticesJson now holds HTML
        // rather than JSON.
        return noticesJson;
    }


    /**
     * Persists the raw provider JSON under walletProvidersKey before parsing, so the stored text
     * survives a failed parse. The parse results go to requestParams and
     * ModelStore.requestParamsList.
     */
    public void saveWalletProviders(String mWalletProviders) {
        editor = mainPrefs.edit();
        editor.putString(walletProvidersKey, mWalletProviders);
        editor.apply();
        parseWalletProviders(mWalletProviders);

    }


    /**
     * Stores the QR text under QR. getQrText returns "" until it is saved.
     */
    public void saveQr(String mQr) {
        editor = mainPrefs.edit();
        editor.putString("QR", mQr);
        editor.apply();
    }

    /**
     * getGender reads GENDER back and returns "MALE" before any save.
     */
    public void saveGender(String mGender) {
        gender = mGender;
        editor = customerInfoPrefs.edit();
        editor.putString("GENDER", gender);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "Customer  modified!");
        }
    }

    /**
     * Caches and persists the sender name and limit. getSenderName and getSenderLimit fall back to
     * "" and "0.0".
     */
    public void saveSenderInfo(String mSenderName, String mSenderLimit) {
        senderName = mSenderName;
        senderLimit = mSenderLimit;
        editor = customerInfoPrefs.edit();
        editor.putString("SENDERNAME", senderName);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("SENDERLIMIT", senderLimit);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "Customer name modified!");
        }
    }

    /**
     * Returns the stored CLARENAME, or "IMPS" when the key is absent, and "Money\nTransfer" only
     * when an empty string was stored, for example when saveSettings received "". A null passed to
     * saveSettings removes the key, because putString with null acts as remove, so the result is
     * then "IMPS".
     */
    public String getClaraName() {
        String mImps = "";
        if (settingsPrefs.getString("CLARENAME", "IMPS").length() > 0)
            mImps = settingsPrefs.getString("CLARENAME", "IMPS");
        else mImps = "Money\nTransfer";

        return mImps;
    }

    /**
     * getRblSession reads RBLSESSION back and returns "0" before any save.
     */
    public void saveRblSession(String mRblsession) {
        rblSession = mRblsession;
        editor = customerInfoPrefs.edit();
        editor.putString("RBLSESSION", rblSession);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "User rbl session update!");
        }
    }

    /**
     * Uses the same selection as getClaraName, applied to EKONAME: an absent key gives "IMPS",
     * stored empty text gives "Money\nTransfer", and anything else is returned as stored.
     */
    public String getEkoName() {
        String mImps = "";
        if (settingsPrefs.getString("EKONAME", "IMPS").length() > 0)
            mImps = settingsPrefs.getString("EKONAME", "IMPS");
        else mImps = "Money\nTransfer";

        return mImps;
    }

    /**
     * getDeviceInfo reads REG back and returns "" until a registration id has been saved.
     */
    public void saveRegId(String mRegId) {
        regId = mRegId;
        editor = regPrefs.edit();
        editor.putString("REG", regId);
        editor.apply();
        if (AppConfig.isEnabled) {
            Log.d(logTag, "REG Id modified!");
        }
    }

    /**
     * Caches twelve remitter values in the ipay static fields and writes each under its IPAY_ key
     * through ipayPrefs. The individual getters read those keys with "0" as their fallback, so a
     * remitter that was never saved reads as "0" throughout.
     */
    public void setRemitterDetails(String mId, String mName, String mMobile, String mAddress, String mPincode, String mCity, String mState, String mKycStatus, String mKycDocs, String mConsumedLimit, String mRemainingLimit, String mVerified) {
        ipayId = mId;
        ipayName = mName;
        ipayMobile = mMobile;
        ipayAddress = mAddress;
        ipayPincode = mPincode;
        ipayCity = mCity;
        ipayState = mState;
        ipayKycStatus = mKycStatus;
        ipayKycDocs = mKycDocs;
        ipayConsumedLimit = mConsumedLimit;
        ipayRemainingLimit = mRemainingLimit;
        ipayVerified = mVerified;

        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_NAME", ipayName);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_MOBILE", ipayMobile);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_ADDRESS", ipayAddress);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_PINCODE", ipayPincode);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_CITY", ipayCity);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_STATE", ipayState);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCSTATUS", ipayKycStatus);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCDOCS", ipayKycDocs);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_CONSUMEDLIMIT", ipayConsumedLimit);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_REMAININGLIMIT", ipayRemainingLimit);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", ipayVerified);
        editor.apply();
    }

    /**
     * Applies the same name selection to IPAYDMRNAME, which saveSettings stores from its mIpayName
     * argument.
     */
    public String getIpayDmrName() {
        String mImps = "";
        if (settingsPrefs.getString("IPAYDMRNAME", "IMPS").length() > 0)
            mImps = settingsPrefs.getString("IPAYDMRNAME", "IMPS");
        else mImps = "Money\nTransfer";

        return mImps;
    }

    /**
     * Caches eighteen settings values and persists them: seventeen through settingsPrefs, and
     * SUPPORTCALL through mainPrefs. The display-name keys EKONAME, CLARENAME and IPAYDMRNAME feed
     * getEkoName, getClaraName and getIpayDmrName.
     */
    public void saveSettings(String mWebsite, String mNumber, String mEmail, String mAddress, String mHours, String mBack, String mBackPath, String mCheckGst, String mForceGst, String mGstReadOnly, String mAllowGstSkip, String mIsUsername, String mSpName, String mEkoName, String mClaraName, String mIpayName, String mSupportCall, String mWhatsappNumber) {
        website = mWebsite;
        contactNumber = mNumber;
        email = mEmail;
        infoAddress = mAddress;
        hours = mHours;
        backValue = mBack;
        backPath = mBackPath;
        checkGst = mCheckGst;
        forceGst = mForceGst;
        gstReadOnly = mGstReadOnly;
        allowGstSkip = mAllowGstSkip;
        isUsername = mIsUsername;
        spName = mSpName;
        ekoName = mEkoName;
        claraName = mClaraName;
        ipayDmrName = mIpayName;
        supportCall = mSupportCall;
        whatsappNumber = mWhatsappNumber;

        // getSupportCall reads this key through mainPrefs. Since every handle is the same file,
        // the split between mainPrefs and settingsPrefs exists only in the code.
        editor = mainPrefs.edit();
        editor.putString("SUPPORTCALL", supportCall);
        editor.apply();


        editor = settingsPrefs.edit();
        editor.putString("WHATSAPPNUMBER", whatsappNumber);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("WEBSITE", website);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("CONTACT", contactNumber);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("EMAIL", email);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("ADDRESS", infoAddress);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("HRS", hours);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("BACK", backValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("BACKPATH", backPath);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("CHECKGST", checkGst);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("FORCEGST", forceGst);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("GSTREADONLY", gstReadOnly);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("ALLOWGSTSKIP", allowGstSkip);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("ISUSERNAME", isUsername);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("SPNAME", spName);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("EKONAME", ekoName);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("CLARENAME", claraName);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("IPAYDMRNAME", ipayDmrName);
        editor.apply();


        if (AppConfig.isEnabled) {
            Log.d(logTag, "User settings session modified!");
        }
    }

    /**
     * Stores a raw balance and its display text under ST_BAL and ST_BAL_STR. getStBalanceStr
     * returns the display text, or "" before the first save.
     */
    public void saveWalletBalance(String mStBal, String mStBalStr) {
        editor = mainPrefs.edit();
        editor.putString("ST_BAL", mStBal);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString("ST_BAL_STR", mStBalStr);
        editor.apply();
    }

    /**
     * getShortcutInfo reads SHORTCUTINFO back and returns "0" when it is unset.
     */
    public void saveShortcutInfo(String mShortcutInfo) {
        editor = mainPrefs.edit();
        editor.putString("SHORTCUTINFO", mShortcutInfo);
        editor.apply();
    }

    /**
     * One of the four plan keys that hasAllUrls requires. Storing an empty value here makes that
     * check fail.
     */
    public void setMplanDthOp(String mMplanDthOp) {
        editor = mainPrefs.edit();
        editor.putString("MPLAN_DTH_OP", mMplanDthOp);
        editor.apply();
    }

    /**
     * MPLAN_OP is another key that hasAllUrls checks. getMplanOp returns "" until it is set.
     */
    public void setMplanOp(String mMplanOp) {
        editor = mainPrefs.edit();
        editor.putString("MPLAN_OP", mMplanOp);
        editor.apply();
    }

    /**
     * MPLAN_CIRCLE completes the plan keys that hasAllUrls checks alongside the address set.
     * getMplanCircle returns "" until it is set.
     */
    public void setMplanCircle(String mMplanCircle) {
        editor = mainPrefs.edit();
        editor.putString("MPLAN_CIRCLE", mMplanCircle);
        editor.apply();
    }

    /**
     * Copies fourteen lookup addresses out of a JSON object into their own keys, and then stores
     * the whole JSON text under MPLAN_URL. Input of "null", "" or "{}" is ignored. Every failure,
     * including null input or malformed JSON, is only printed and never rethrown.
     */
    public void setMplanUrl(String mUrls) {
        try {
            if (!(mUrls.equals("null"))
                    && !(mUrls.equals(""))
                    && !(mUrls.equals("{}"))) {
                // Each getString below throws JSONException if its key is absent, which stops the
                // sequence there: keys before the missing one are already applied, and later ones
                // and MPLAN_URL are not. For example, an object lacking URL_BSNL stores ten
                // address keys and leaves the rest unchanged.
                JSONObject jsonObject = new JSONObject(mUrls);

                editor = mainPrefs.edit();
                editor.putString("URL_ROFFER", jsonObject.getString("URL_ROFFER"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_SIMPLE", jsonObject.getString("URL_SIMPLE"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_DTHINFO", jsonObject.getString("URL_DTHINFO"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_DTH", jsonObject.getString("URL_DTH"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_DTHCHANNEL", jsonObject.getString("URL_DTHCHANNEL"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_DTHHEAVY", jsonObject.getString("URL_DTHHEAVY"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_DTHROFFER", jsonObject.getString("URL_DTHROFFER"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_JIONAMECHECK", jsonObject.getString("URL_JIONAMECHECK"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_JIOOTP", jsonObject.getString("URL_JIOOTP"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_JIOCHECK", jsonObject.getString("URL_JIOCHECK"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_BSNL", jsonObject.getString("URL_BSNL"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_BSNLPOST", jsonObject.getString("URL_BSNLPOST"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_BSNLPP", jsonObject.getString("URL_BSNLPP"));
                editor.apply();

                editor = mainPrefs.edit();
                editor.putString("URL_VALIDITYCHECK", jsonObject.getString("URL_VALIDITYCHECK"));
                editor.apply();

                // Written last, so hasAllUrls sees a non-empty MPLAN_URL only after all fourteen
                // address keys succeeded in this call or an earlier one.
                editor = mainPrefs.edit();
                editor.putString("MPLAN_URL", mUrls);
                editor.apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getVoiceFlag reads Voice back and returns "false" as its fallback.
     */
    public void saveVoice(String mVoice) {
        editor = mainPrefs.edit();
        editor.putString("Voice", mVoice);
        editor.apply();
    }


    /**
     * Rebuilds the list saved by saveUserModes. It returns null when MODE has never been written,
     * and otherwise a new ArrayList parsed from the stored JSON with Gson.
     */
    public ArrayList<PaymentMode> loadUserModes() {
        ArrayList<PaymentMode> userModes;
        userModes = new ArrayList<PaymentMode>();
        // contains separates a missing key from stored text, which is how callers can tell "never
        // saved" (null) from "saved an empty list" (an empty ArrayList).
        if (modePrefs.contains("MODE")) {
            String myModes = modePrefs.getString("MODE", null);
            Gson gson = new Gson();
            PaymentMode[] products = gson.fromJson(myModes, PaymentMode[].class);
            List<PaymentMode> myModeList = Arrays.asList(products);
            // Arrays.asList returns a fixed-size view of the array, so it is copied into an
            // ArrayList that callers may add to or remove from.
            userModes = new ArrayList<PaymentMode>(myModeList);
            return userModes;
        } else return null;

    }

    // checks whether the item is in the "|"-separated native API list
    public boolean containsNativeApi(String item) {
        // Starts with an empty array, so an empty stored value matches nothing. The "|" is escaped
        // because split takes a regular expression, in which a bare | would split between every
        // character. Example: stored "A|B" gives ["A","B"], so the item "B" returns true; with
        // nothing saved, the fallback "0" gives ["0"]. Comparison is exact and case-sensitive.
        String[] array = {};
        if (getUpiNativeApi().length() > 0) {
            array = getUpiNativeApi().split("\\|");
        }
        for (String element : array) {
            if (element.equals(item)) {
                if (AppConfig.isEnabled) {
                    System.out.println(element);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns FILESDOMAIN when saveProfile stored a non-empty value, and AppConfig.websiteUrl
     * otherwise. parseProviders uses the result as the start of every provider icon address.
     */
    public String getFilesDomain() {
        if (!mainPrefs.getString("FILESDOMAIN", "").isEmpty() && !mainPrefs.getString("FILESDOMAIN", "").equals("")) {
            return mainPrefs.getString("FILESDOMAIN", "");
        }
        return AppConfig.websiteUrl;
    }

    /**
     * Refreshes the static deviceId from DEVICEID. It returns "0" when neither saveUserLogin nor
     * saveDeviceId has run.
     */
    public String getDeviceId() {
        deviceId = devicePrefs.getString("DEVICEID", "0");
        return deviceId;
    }

    /**
     * The counters saved by saveProfile are stored as text, and the "0.0" fallback is text too, so
     * callers parse the value themselves.
     */
    public String getTotalSuccess() {
        totalSuccess = mainPrefs.getString("totalsuccess", "0.0");
        return totalSuccess;
    }

    /**
     * Reads IPAY_IS_VERIFIED, written by setRemitterVerified or setRemitterDetails, with "0" when
     * it is unset. Unlike most getters, it does not refresh its static field.
     */
    public String getIpayVerified() {
        return ipayPrefs.getString("IPAY_IS_VERIFIED", "0");
    }

    /**
     * Returns "0" until saveProfile has stored PAYUMERCHANTSALT. The static payuMerchantSalt uses
     * the same initial value.
     */
    public String getPayuMerchantSalt() {
        return mainPrefs.getString("PAYUMERCHANTSALT", "0");
    }

    /**
     * Refreshes the static deviceLocation, and returns "" before the first saveDeviceLocation.
     */
    public String getDeviceLocation() {
        deviceLocation = locationPrefs.getString("DEVICELOC", "");
        return deviceLocation;
    }

    /**
     * Reads the AADHAARFILEPATH that saveProfile stores, and returns "" when no profile has been
     * saved.
     */
    public String getAadhaarImage() {
        aadhaarFilePath = aadhaarFilePathPrefs.getString("AADHAARFILEPATH", "");
        return aadhaarFilePath;
    }

    /**
     * Like the other IPAY_ getters, it reads straight from preferences without updating the ipay
     * static fields.
     */
    public String getIpayKycDocs() {
        return ipayPrefs.getString("IPAY_KYCDOCS", "0");
    }

    /**
     * Refreshes ekoLimit from EKOLIMIT, which saveEkoLimit writes through customerSettingsPrefs,
     * and returns "0.0" when it is unset.
     */
    public String getEkoLimit() {
        ekoLimit = customerSettingsPrefs.getString("EKOLIMIT", "0.0");
        return ekoLimit;
    }

    /**
     * Refreshes aadhaarNumber from AADHAAR_NUMBER, which is written by saveProfile, not by the KYC
     * block. getKycAadhaarNumber reads a separate key.
     */
    public String getAadhaarNumber() {
        aadhaarNumber = aadhaarNumberPrefs.getString("AADHAAR_NUMBER", "");
        return aadhaarNumber;
    }

    /**
     * Returns the remitter KYC status stored by setRemitterDetails, or "0" when no remitter has
     * been saved.
     */
    public String getIpayKycStatus() {
        return ipayPrefs.getString("IPAY_KYCSTATUS", "0");
    }

    /**
     * Reads the REFERALCODE that saveProfile stores, and returns the text "false" when it is
     * absent.
     */
    public String getReferralCode() {
        return mainPrefs.getString("REFERALCODE", "false");
    }

    /**
     * Returns the display string that saveEkoBalance stored, or "" before the first call.
     */
    public String getEkoStBalanceStr() {
        return mainPrefs.getString("EKOST_BAL_STR", "");
    }

    /**
     * Refreshes aadhaarPanValidation from the AADHAARANDPANVALIDATION key written by saveProfile,
     * and returns "" when it is unset.
     */
    public String getAadhaarPanValidation() {
        aadhaarPanValidation = aadhaarPanPrefs.getString("AADHAARANDPANVALIDATION", "");
        return aadhaarPanValidation;
    }

    /**
     * Returns IPAY_NAME from setRemitterDetails, or "0" when it is unset.
     */
    public String getIpayName() {
        return ipayPrefs.getString("IPAY_NAME", "0");
    }

    /**
     * Returns REFERALMSG from saveProfile, with a short fixed greeting as its fallback.
     */
    public String getReferralMsg() {
        return mainPrefs.getString("REFERALMSG", "hello!!");
    }

    /**
     * Returns "true" when no profile has stored BROADBAND, so the service counts as enabled by
     * default.
     */
    public String getBroadbandEnabled() {
        return utilityPrefs.getString("BROADBAND", "true");
    }

    /**
     * The role-permission getters fall back to "false", so each permission is off until
     * saveProfile stores the server's value.
     */
    public String getAllowDealer() {
        allowDealer = allowDealerPrefs.getString("ALLOWDEALER", "false");
        return allowDealer;
    }

    /**
     * Returns the remitter pincode from setRemitterDetails, or "0" when it is unset.
     */
    public String getIpayPincode() {
        return ipayPrefs.getString("IPAY_PINCODE", "0");
    }

    /**
     * Refreshes busBookingFlag from BUSBOOKING, and returns "true" when it is unset.
     */
    public String getBusBookingEnabled() {
        busBookingFlag = busBookingPrefs.getString("BUSBOOKING", "true");
        return busBookingFlag;
    }

    /**
     * Reads the ALLOWMDEALER key that saveProfile writes from mAllowMasterDealer.
     */
    public String getAllowMasterDealer() {
        allowMasterDealer = allowMasterDealerPrefs.getString("ALLOWMDEALER", "false");
        return allowMasterDealer;
    }

    /**
     * Returns the remitter's remaining limit as stored text, or "0" when no remitter record
     * exists.
     */
    public String getIpayRemainingLimit() {
        return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0");
    }

    /**
     * Refreshes datacardFlag from DATACARD, and returns "true" when it is unset.
     */
    public String getDataCardEnabled() {
        datacardFlag = datacardPrefs.getString("DATACARD", "true");
        return datacardFlag;
    }

    /**
     * Reads the ALLOWSDEALER key that saveProfile writes from mAllowSuperDealer.
     */
    public String getAllowSuperDealer() {
        allowSuperDealer = allowSuperDealerPrefs.getString("ALLOWSDEALER", "false");
        return allowSuperDealer;
    }

    /**
     * Reads the lower-case enablepg key, and returns "false" when it is unset, matching the static
     * enablePg's initial value.
     */
    public String getPgEnabled() {
        return mainPrefs.getString("enablepg", "false");
    }

    public String getDthEnabled() {
        prepaidFlag = dthPrefs.getString("DTH", "true");
        return prepaidFlag;
    }

    /**
     * Reads ALLOWVENDOR, and returns "false" when no profile has been saved.
     */
    public String getAllowVendor() {
        allowVendor = allowVendorPrefs.getString("ALLOWVENDOR", "false");
        return allowVendor;
    }

    /**
     * Reads ENABLEPGDMR from saveProfile, and returns "false" when it is unset.
     */
    public String getPgDmrEnabled() {
        return mainPrefs.getString("ENABLEPGDMR", "false");
    }

    /**
     * Refreshes dthConnectionFlag from DTHCONNECTION, and returns "true" when it is unset.
     */
    public String getDthConnectionEnabled() {
        dthConnectionFlag = dthConnectionPrefs.getString("DTHCONNECTION", "true");
        return dthConnectionFlag;
    }

    /**
     * Refreshes the static content from the CONTENT key written by saveOffers.
     */
    public String getContent() {
        content = mainPrefs.getString("CONTENT", "");
        return content;
    }

    /**
     * Reads ENABLEPGMAIN, and returns "false" when it is unset.
     */
    public String getPgMainEnabled() {
        return mainPrefs.getString("ENABLEPGMAIN", "false");
    }

    /**
     * Refreshes electricityFlag from ELECTRICITY, and returns "true" when it is unset.
     */
    public String getElectricityEnabled() {
        electricityFlag = electricityPrefs.getString("ELECTRICITY", "true");
        return electricityFlag;
    }

    /**
     * Refreshes the static customerNumber from CUSTOMER, which replaces any value saveCustomerId
     * cached there.
     */
    public String getCustomerNumber() {
        customerNumber = customerPrefs.getString("CUSTOMER", "1234567890");
        return customerNumber;
    }

    /**
     * Reads the lower-case "key" that saveProfile writes from mMainKey, and returns "0" when it is
     * unset. This is not the upper-case KEY used by setKeyName.
     */
    public String getKey() {
        return mainPrefs.getString("key", "0");
    }

    /**
     * Reads GAS through the same handle that saveProfile used to write it, and returns "true" when
     * it is unset.
     */
    public String getGasEnabled() {
        gasFlag = utilityPrefs.getString("GAS", "true");
        return gasFlag;
    }

    /**
     * The three package getters read the DOWNLINE_ keys written by saveProfile, and return "" when
     * no profile has been saved.
     */
    public String getDistributorPackage() {
        distributorPackage = distributorPackagePrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return distributorPackage;
    }

    /**
     * Reads keydmr from saveProfile, and returns "0" when it is unset.
     */
    public String getKeyDmrValue() {
        return mainPrefs.getString("keydmr", "0");
    }

    /**
     * Refreshes ipayEnabled from the IPAY key that saveProfile writes, and returns "false" when it
     * is unset.
     */
    public String getIpayFlag() {
        ipayEnabled = ipayPrefs.getString("IPAY", "false");
        return ipayEnabled;
    }

    public String getMasterPackage() {
        masterDistributorPackage = masterPackagePrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return masterDistributorPackage;
    }

    /**
     * Returns the text stored by saveQr, or "" before the first call.
     */
    public String getQrText() {
        return mainPrefs.getString("QR", "");
    }

    /**
     * Refreshes impsTwoFlag from IMPS_TWO, and returns "true" when it is unset.
     */
    public String getImpsTwoEnabled() {
        impsTwoFlag = impsTwoPrefs.getString("IMPS_TWO", "true");
        return impsTwoFlag;
    }

    public String getRetailerPackage() {
        retailerPackage = retailerPackagePrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return retailerPackage;
    }

    /**
     * Refreshes regId from REG, the key that saveRegId writes.
     */
    public String getDeviceInfo() {
        regId = regPrefs.getString("REG", "");
        return regId;
    }

    /**
     * Refreshes impsEkoFlag from IMPS_EKO, and returns "true" when it is unset.
     */
    public String getImpsEkoEnabled() {
        impsEkoFlag = impsEkoPrefs.getString("IMPS_EKO", "true");
        return impsEkoFlag;
    }

    /**
     * Refreshes customerId from CUSTOMER_ID. The fallback is the literal text "CUSTOMER_ID", so an
     * unset id reads back as that text rather than as "".
     */
    public String getCustomerIdValue() {
        customerId = customerSettingsPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
        return customerId;
    }

    /**
     * Returns the display text stored by saveWalletBalance, or "" before the first call.
     */
    public String getStBalanceStr() {
        return mainPrefs.getString("ST_BAL_STR", "");
    }

    /**
     * Reads the INSURENCE key exactly as saveProfile spells it, and returns "true" when it is
     * unset.
     */
    public String getInsuranceEnabled() {
        insuranceFlag = insurancePrefs.getString("INSURENCE", "true");
        return insuranceFlag;
    }

    /**
     * Refreshes offersEnable, and returns "false" until saveOffers runs.
     */
    public String getOffersEnable() {
        offersEnable = mainPrefs.getString("OFFERSENABLE", "false");
        return offersEnable;
    }

    public String getShortcutInfo() {
        return mainPrefs.getString("SHORTCUTINFO", "0");
    }

    /**
     * Reads JIOBOOKING from saveProfile, and returns "true" when it is unset.
     */
    public String getJioBooking() {
        return mainPrefs.getString("JIOBOOKING", "true");
    }

    /**
     * Refreshes separateDmrBalance from SEPARATEDMRBALANCE, and returns "true" when it is unset.
     */
    public String getSeparateDmrBalance() {
        separateDmrBalance = separateDmrPrefs.getString("SEPARATEDMRBALANCE", "true");
        return separateDmrBalance;
    }

    /**
     * Refreshes showFlag from SHOW, and returns "true" when it is unset.
     */
    public String getShowFlag() {
        showFlag = showPrefs.getString("SHOW", "true");
        return showFlag;
    }

    /**
     * Returns JIOBOOKING_AMT as stored text, or "" before any profile is saved.
     */
    public String getJioAmount() {
        return mainPrefs.getString("JIOBOOKING_AMT", "");
    }

    public String getGstin() {
        gstin = gstinPrefs.getString("GSTIN", "");
        return gstin;
    }

    /**
     * Refreshes imgFlag from IMG, and returns "NO" when it is unset.
     */
    public String getImgFlag() {
        imgFlag = imgPrefs.getString("IMG", "NO");
        return imgFlag;
    }

    /**
     * Reads JIOBOOKING_OP, the booking operator stored by saveProfile, and returns "" when it is
     * unset.
     */
    public String getOperatorCode() {
        return mainPrefs.getString("JIOBOOKING_OP", "");
    }

    /**
     * Refreshes ipayCustomer from IPAYCUSTOMER, the key saveIpayCustomerId writes.
     */
    public String getIpayCustomer() {
        ipayCustomer = ipayPrefs.getString("IPAYCUSTOMER", "0");
        return ipayCustomer;
    }

    /**
     * Refreshes imageFlag from IMAGE, and returns "false" when it is unset.
     */
    public String getImageFlag() {
        imageFlag = imagePrefs.getString("IMAGE", "false");
        return imageFlag;
    }

    /**
     * Reads LANDLINE through mainPrefs, where saveProfile writes it, and returns "true" when it is
     * unset.
     */
    public String getLandlineEnabled() {
        return mainPrefs.getString("LANDLINE", "true");
    }

    /**
     * Refreshes aadhaarVerified from ISAADHARVERIFIED, and returns "" when it is unset.
     */
    public String getAadhaarVerified() {
        aadhaarVerified = aadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
        return aadhaarVerified;
    }

    /**
     * Returns a fixed JSON array of six entries with operator, code, custinfo and plan fields,
     * without reading preferences. Two entries share both custinfo and plan, so only the code
     * value identifies a single entry.
     */
    public String getDthOperatorJson() {
        return "[{\"operator\":\"Airtel DTH\",\"code\":\"22\",\"custinfo\":\"Airteldth\",\"plan\":\"Airtel dth\"},{\"operator\":\"Dish TV \",\"code\":\"17\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"},{\"operator\":\"Zing TV\",\"code\":\"18\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"},{\"operator\":\"Tata Sky\",\"code\":\"19\",\"custinfo\":\"TataSky\",\"plan\":\"Tata Sky\"},{\"operator\":\"Videocon D2h\",\"code\":\"21\",\"custinfo\":\"Videocon\",\"plan\":\"Videocon\"},{\"operator\":\"Sun Direct\",\"code\":\"20\",\"custinfo\":\"Sundirect\",\"plan\":\"Sun Direct\"}]";
    }

    /**
     * Reads PANCARD_ACTIVITY from saveProfile, and returns "true" when it is unset.
     */
    public String getPancardActivity() {
        return mainPrefs.getString("PANCARD_ACTIVITY", "true");
    }

    /**
     * Refreshes gstinVerified from ISGSTINVERIFIED, and returns "" when it is unset.
     */
    public String getGstinVerified() {
        gstinVerified = gstinVerifiedPrefs.getString("ISGSTINVERIFIED", "");
        return gstinVerified;
    }

    /**
     * Returns a fixed JSON array of eighteen entries with operator, code, simple and roffer
     * fields. Operator names repeat under different codes, and some roffer values are empty, so
     * code is the only field that is unique and callers must handle an empty roffer.
     */
    public String getOperatorJson() {
        return "[{\"operator\":\"Airtel\",\"code\":\"1\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"},{\"operator\":\"Airtel\",\"code\":\"13\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"},{\"operator\":\"Aircel\",\"code\":\"11\",\"simple\":\"Aircel\",\"roffer\":\"\"},{\"operator\":\"Bsnl\",\"code\":\"2\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"},{\"operator\":\"BSNL Special\",\"code\":\"32\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"},{\"operator\":\"Tata Indicom\",\"code\":\"63\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"},{\"operator\":\"Tata\",\"code\":\"6\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"},{\"operator\":\"Uninor\",\"code\":\"12\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"},{\"operator\":\"Uninor Special \",\"code\":\"46\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"},{\"operator\":\"Vodafone\",\"code\":\"5\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"},{\"operator\":\"Vodafone\",\"code\":\"54\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"},{\"operator\":\"Jio\",\"code\":\"167\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Jio\",\"code\":\"57\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Jio\",\"code\":\"55\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Idea\",\"code\":\"4\",\"simple\":\"Idea\",\"roffer\":\"Idea\"},{\"operator\":\"Idea\",\"code\":\"31\",\"simple\":\"Idea\",\"roffer\":\"Idea\"},{\"operator\":\"MTS\",\"code\":\"16\",\"simple\":\"MTS\",\"roffer\":\"\"},{\"operator\":\"MTNL\",\"code\":\"8\",\"simple\":\"MTNL\",\"roffer\":\"\"}]";
    }

    /**
     * Reads PANCARD_AMT, and returns "" when no profile has been saved.
     */
    public String getPancardAmount() {
        return mainPrefs.getString("PANCARD_AMT", "");
    }

    /**
     * Refreshes panVerified from ISPANCARDVERIFIED, and returns "" when it is unset.
     */
    public String getPanVerified() {
        panVerified = panVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
        return panVerified;
    }

    /**
     * Returns the value stored by setMplanCircle, or "" when it is unset.
     */
    public String getMplanCircle() {
        return mainPrefs.getString("MPLAN_CIRCLE", "");
    }

    /**
     * Reads PANCARD_UTIP, the key under which saveProfile stores mPancardAmountAlt.
     */
    public String getPancardAmountAlt() {
        return mainPrefs.getString("PANCARD_UTIP", "");
    }

    /**
     * Refreshes panCard from the PANCARD key written by saveProfile. getKycPan reads a separate
     * KYC key.
     */
    public String getPanCard() {
        panCard = panCardPrefs.getString("PANCARD", "");
        return panCard;
    }

    /**
     * Returns the whole JSON text that setMplanUrl stored after its address keys, or "" when that
     * call never completed.
     */
    public String getMplanUrl() {
        return mainPrefs.getString("MPLAN_URL", "");
    }

    /**
     * Reads PANCARD_UTIU, and returns "" when it is unset.
     */
    public String getPancardUtiu() {
        return mainPrefs.getString("PANCARD_UTIU", "");
    }

    /**
     * Refreshes panFilePath from PANCARDFILEPATH, and returns "" when it is unset.
     */
    public String getPanImage() {
        panFilePath = panFilePathPrefs.getString("PANCARDFILEPATH", "");
        return panFilePath;
    }

    /**
     * Returns the ENP value from saveEnp, or "true" when it was never written.
     */
    public String getEnp() {
        return mainPrefs.getString("ENP", "true");
    }

    /**
     * Stores the PIN text under MPIN in mainPrefs exactly as given, with no static copy.
     */
    public void saveSessionPin(String mPin) {
        editor = mainPrefs.edit();
        editor.putString("MPIN", mPin);
        editor.apply();
    }

    /**
     * Returns the stored MPIN, or "" until saveSessionPin has run.
     */
    public String getSessionPin() {
        return mainPrefs.getString("MPIN", "");
    }

    /**
     * Returns the value stored by setMplanOp, or "" when it is unset.
     */
    public String getMplanOp() {
        return mainPrefs.getString("MPLAN_OP", "");
    }

    /**
     * Returns the value stored by setMplanDthOp, or "" when it is unset.
     */
    public String getMplanDthOp() {
        return mainPrefs.getString("MPLAN_DTH_OP", "");
    }

    /**
     * Reads pgmaxamt, and returns "2000" when it is unset, matching the static pgMaxAmount.
     */
    public String getPgMaxAmount() {
        return mainPrefs.getString("pgmaxamt", "2000");
    }

    /**
     * Returns URL_DTH from setMplanUrl, or "" when it is unset.
     */
    public String getUrlDth() {
        return mainPrefs.getString("URL_DTH", "");
    }

    /**
     * Refreshes postpaidFlag from POSTPAID, and returns "true" when it is unset.
     */
    public String getPostpaidEnabled() {
        postpaidFlag = postpaidPrefs.getString("POSTPAID", "true");
        return postpaidFlag;
    }

    /**
     * Reads pgminamt, and returns "100" when it is unset, matching the static pgMinAmount.
     */
    public String getPgMinAmount() {
        return mainPrefs.getString("pgminamt", "100");
    }

    /**
     * Returns URL_DTHHEAVY from setMplanUrl, or "" when it is unset.
     */
    public String geturl_dth_heavy() {
        return mainPrefs.getString("URL_DTHHEAVY", "");
    }

    /**
     * Refreshes prepaidFlag from PREPAID, and returns "true" when it is unset.
     */
    public String getPrepaidEnabled() {
        prepaidFlag = prepaidPrefs.getString("PREPAID", "true");
        return prepaidFlag;
    }

    /**
     * Refreshes rblCustomer from RBLCUSTOMER, and returns "0" until saveRblCustomer runs.
     */
    public String getRblCustomer() {
        rblCustomer = customerInfoPrefs.getString("RBLCUSTOMER", "0");
        return rblCustomer;
    }

    /**
     * Caches the value and writes RBLCUSTOMER through customerInfoPrefs, which getRblCustomer
     * reads.
     */
    public void saveRblCustomer(String mRblCustomer) {
        rblCustomer = mRblCustomer;
        editor = customerInfoPrefs.edit();
        editor.putString("RBLCUSTOMER", rblCustomer);
        editor.apply();
    }

    /**
     * Refreshes rblFlag from RBL, which saveProfile fills from the IMPS argument, and returns
     * "false" when it is unset.
     */
    public String getRblFlag() {
        rblFlag = customerInfoPrefs.getString("RBL", "false");
        return rblFlag;
    }

    /**
     * Returns URL_DTHINFO from setMplanUrl, or "" when it is unset.
     */
    public String geturl_dth_info() {
        return mainPrefs.getString("URL_DTHINFO", "");
    }

    /**
     * Reads showqrcode, and returns the text "SUPER" when saveProfile has not stored it.
     */
    public String getShowQrCodeMode() {
        return mainPrefs.getString("showqrcode", "SUPER");
    }

    /**
     * Reads TRAFFICCHALLAN through mainPrefs, and returns "true" when it is unset.
     */
    public String getTrafficChallanEnabled() {
        return mainPrefs.getString("TRAFFICCHALLAN", "true");
    }

    /**
     * Refreshes gender from GENDER, which saveGender writes.
     */
    public String getGender() {
        gender = customerInfoPrefs.getString("GENDER", "MALE");
        return gender;
    }

    /**
     * Returns URL_ROFFER from setMplanUrl, or "" when it is unset.
     */
    public String getUrlRoffer() {
        return mainPrefs.getString("URL_ROFFER", "");
    }

    /**
     * Reads WALLETRECHARGE, and returns "true" when it is unset.
     */
    public String getWalletRechargeEnabled() {
        return mainPrefs.getString("WALLETRECHARGE", "true");
    }

    /**
     * Refreshes senderLimit from SENDERLIMIT, as stored text.
     */
    public String getSenderLimit() {
        senderLimit = customerInfoPrefs.getString("SENDERLIMIT", "0.0");
        return senderLimit;
    }

    /**
     * Returns URL_SIMPLE from setMplanUrl, or "" when it is unset.
     */
    public String getUrlSimple() {
        return mainPrefs.getString("URL_SIMPLE", "");
    }

    /**
     * Reads WATERBILL, and returns "true" when it is unset.
     */
    public String getWaterBillEnabled() {
        return mainPrefs.getString("WATERBILL", "true");
    }

    /**
     * Refreshes senderName from SENDERNAME, which saveSenderInfo writes.
     */
    public String getSenderName() {
        senderName = customerInfoPrefs.getString("SENDERNAME", "");
        return senderName;
    }

    /**
     * Refreshes the static address from the ADDRESS key as read through mainPrefs.
     */
    public String getShopAddress() {
        address = mainPrefs.getString("ADDRESS", "");
        return address;
    }

    /**
     * Like the other enable getters below, it reads a lower-case key written by saveProfile and
     * returns "false" when it is unset.
     */
    public String getEnableCableTv() {
        return mainPrefs.getString("enablecabletv", "false");
    }

    /**
     * Reads enableaeps, and returns "false" when it is unset, matching the static enableAeps.
     */
    public String getEnableAeps() {
        return mainPrefs.getString("enableaeps", "false");
    }

    /**
     * Refreshes rblSession from RBLSESSION, which saveRblSession writes.
     */
    public String getRblSession() {
        rblSession = customerInfoPrefs.getString("RBLSESSION", "0");
        return rblSession;
    }

    /**
     * Refreshes apiToken, which saveUserLogin and saveProfile both write, and returns "00" when it
     * is unset.
     */
    public String getApiToken() {
        apiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
        return apiToken;
    }

    public String getEnableClubs() {
        return mainPrefs.getString("enableclubsandassociations", "false");
    }

    /**
     * Reads ENABLEEKOSETTLEMENT, and returns "false" when it is unset.
     */
    public String getEnableEkoSettlement() {
        return mainPrefs.getString("ENABLEEKOSETTLEMENT", "false");
    }

    /**
     * Reads ENABLEAEPSSETTLEMENT, and returns "false" when it is unset.
     */
    public String getEnableAepsSettlement() {
        return mainPrefs.getString("ENABLEAEPSSETTLEMENT", "false");
    }

    /**
     * Reads IMPS through impsPrefs, and returns "false" when it is unset, although the static
     * impsFlag starts as "true".
     */
    public String getImpsEnabled() {
        return impsPrefs.getString("IMPS", "false");
    }

    /**
     * Returns SPNAME from saveSettings. Unlike the other display names, it has no empty-string
     * substitution.
     */
    public String getSpName() {
        return settingsPrefs.getString("SPNAME", "IMPS");
    }

    /**
     * The sales figures fall back to formatted text with a currency sign, so callers must strip
     * the formatting before doing any arithmetic.
     */
    public String getRemainingTarget() {
        remainingTarget = mainPrefs.getString("REMAININGTARGET", "₹ 0.00");
        return remainingTarget;
    }

    public String getEnableCreditCard() {
        return mainPrefs.getString("enablecreditcard", "false");
    }

    /**
     * Returns the ID stored by setInstallationId, which is separate from the DEVICEID value
     * returned by getDeviceId.
     */
    public String getUserDeviceId() {
        return mainPrefs.getString("ID", "");
    }

    /**
     * Refreshes saleTarget from SALETARGET, and falls back to the same formatted zero amount.
     */
    public String getSaleTarget() {
        saleTarget = mainPrefs.getString("SALETARGET", "₹ 0.00");
        return saleTarget;
    }

    /**
     * Refreshes userBalance from USER_BALANCE, which saveUserBalance only updates for usable
     * values.
     */
    public String getWalletBalance() {
        userBalance = balancePrefs.getString("USER_BALANCE", "0.0");
        return userBalance;
    }

    public String getEnableEducation() {
        return mainPrefs.getString("enableeducationfees", "false");
    }

    /**
     * Refreshes iconName from ICON. The "NO" fallback is concatenated into provider icon addresses
     * when no profile has been saved.
     */
    public String getIconName() {
        iconName = iconPrefs.getString("ICON", "NO");
        return iconName;
    }

    /**
     * Refreshes allowGstSkip from ALLOWGSTSKIP, and returns "" when it is unset.
     */
    public String getSkipEnabled() {
        allowGstSkip = settingsPrefs.getString("ALLOWGSTSKIP", "");
        return allowGstSkip;
    }

    /**
     * Returns a fixed fallback date when DBO is absent. After saveProfile, it returns "" whenever
     * the server sent null.
     */
    public String getDateOfBirth() {
        dateOfBirth = dobPrefs.getString("DBO", "01-01-2000");
        return dateOfBirth;
    }

    public String getEnableFastag() {
        return mainPrefs.getString("enablefastag", "false");
    }

    /**
     * The getKyc getters return "" both for an absent key and for an empty value stored by
     * saveProfile.
     */
    public String getAadhaarBackPath() {
        return mainPrefs.getString(kycAadhaarBackKey, "");
    }

    /**
     * Refreshes checkGst from CHECKGST, and returns "" when it is unset.
     */
    public String getCheckGst() {
        checkGst = settingsPrefs.getString("CHECKGST", "");
        return checkGst;
    }

    /**
     * Reads the DISTRICT key that saveProfile writes, with no static refresh.
     */
    public String getDistrictName() {
        return mainPrefs.getString("DISTRICT", "");
    }

    public String getEnableHealth() {
        return mainPrefs.getString("enablehealthinsurance", "false");
    }

    /**
     * Reads the front-image path under the kycAadhaarFrontKey constant.
     */
    public String getKycAadhaarFront() {
        return mainPrefs.getString(kycAadhaarFrontKey, "");
    }

    /**
     * Refreshes userEmail from USER_EMAIL, and returns a fixed fallback text when it is unset.
     */
    public String getUserEmail() {
        userEmail = emailPrefs.getString("USER_EMAIL", "user@mail.example");
        return userEmail;
    }

    public String getEnableHospital() {
        return mainPrefs.getString("enablehospital", "false");
    }

    /**
     * Reads the KYC Aadhaar number under its own key, separate from AADHAAR_NUMBER.
     */
    public String getKycAadhaarNumber() {
        return mainPrefs.getString(kycAadhaarNumberKey, "");
    }

    /**
     * Refreshes firstName from FIRST, which saveProfile fills from mFirstName, and returns "ABCD"
     * when it is unset.
     */
    public String getBusinessName() {
        firstName = firstNamePrefs.getString("FIRST", "ABCD");
        return firstName;
    }

    public String getEnableHousing() {
        return mainPrefs.getString("enablehousingsociety", "false");
    }

    /**
     * Returns the KYC_ENABLEKYC value, or "" when no profile has been saved.
     */
    public String getKycMandatory() {
        return mainPrefs.getString(kycEnableKey, "");
    }

    /**
     * Refreshes forceGst from FORCEGST, and returns "" when it is unset.
     */
    public String getForceGst() {
        forceGst = settingsPrefs.getString("FORCEGST", "");
        return forceGst;
    }

    /**
     * Refreshes lastName from LAST. It returns "ABCD" only when the key is absent, and "" when
     * saveProfile converted a null last name.
     */
    public String getLastName() {
        lastName = lastNamePrefs.getString("LAST", "ABCD");
        return lastName;
    }

    public String getEnableLife() {
        return mainPrefs.getString("enablelifeinsurance", "false");
    }

    public String getKycGstFile() {
        return mainPrefs.getString(kycGstFileKey, "");
    }

    /**
     * Refreshes userLogin. "logout" is what reads back before saveUserLogin or saveProfile has
     * stored a login.
     */
    public String getUserLogin() {
        userLogin = loginPrefs.getString("USER_LOGIN", "logout");
        return userLogin;
    }

    public String getEnableLoan() {
        return mainPrefs.getString("enableloan", "false");
    }

    public String getKycGstin() {
        return mainPrefs.getString(kycGstinKey, "");
    }

    /**
     * Refreshes isUsername from ISUSERNAME, and returns "" when it is unset.
     */
    public String getIsUsername() {
        isUsername = settingsPrefs.getString("ISUSERNAME", "");
        return isUsername;
    }

    /**
     * Refreshes userName from USER_NAME, and returns "username" when it is unset.
     */
    public String getUserName() {
        userName = userNamePrefs.getString("USER_NAME", "username");
        return userName;
    }

    public String getEnableLpgGas() {
        return mainPrefs.getString("enablelpggas", "false");
    }

    /**
     * Reads the KYC PAN number under kycPanKey, separate from the PANCARD key.
     */
    public String getKycPan() {
        return mainPrefs.getString(kycPanKey, "");
    }

    /**
     * Refreshes infoAddress from ADDRESS, read through settingsPrefs.
     */
    public String getInfoAddress() {
        infoAddress = settingsPrefs.getString("ADDRESS", "");
        return infoAddress;
    }

    /**
     * Refreshes outletName from OUTLET, and returns "" when it is unset.
     */
    public String getOutletName() {
        outletName = mainPrefs.getString("OUTLET", "");
        return outletName;
    }

    public String getEnableMunicipalServices() {
        return mainPrefs.getString("enablemunicipalservices", "false");
    }

    public String getKycPanFile() {
        return mainPrefs.getString(kycPanFileKey, "");
    }

    /**
     * Refreshes supportCall from SUPPORTCALL through mainPrefs, where saveSettings wrote it.
     */
    public String getSupportCall() {
        supportCall = mainPrefs.getString("SUPPORTCALL", "");
        return supportCall;
    }

    /**
     * Refreshes userPassword from USER_PASS, and returns the text "password" when it is unset.
     */
    public String getUserPassword() {
        userPassword = passwordPrefs.getString("USER_PASS", "password");
        return userPassword;
    }

    public String getEnableMunicipalTaxes() {
        return mainPrefs.getString("enablemunicipaltaxes", "false");
    }

    public String getKycProfilePicture() {
        return mainPrefs.getString(kycProfilePictureKey, "");
    }

    /**
     * Refreshes contactNumber from CONTACT, and returns "" when it is unset.
     */
    public String getContact() {
        contactNumber = settingsPrefs.getString("CONTACT", "");
        return contactNumber;
    }

    /**
     * Refreshes pincode from PINCODE, and returns "" when it is unset.
     */
    public String getPincode() {
        pincode = mainPrefs.getString("PINCODE", "");
        return pincode;
    }

    public String getEnableMutualFund() {
        return mainPrefs.getString("enablemutualfund", "false");
    }

    public String getKycRemark() {
        return mainPrefs.getString(kycRemarkKey, "");
    }

    /**
     * Refreshes the static email from the EMAIL key in the settings, not from USER_EMAIL.
     */
    public String getEmail() {
        email = settingsPrefs.getString("EMAIL", "");
        return email;
    }

    public String getRole() {
        userRole = rolePrefs.getString("ROLE", "01-01-2000");
        return userRole;
    }

    public String getEnableSubscription() {
        return mainPrefs.getString("enablesubscriptionfees", "false");
    }

    public String getKycShopPicture() {
        return mainPrefs.getString(kycShopPictureKey, "");
    }

    /**
     * Refreshes hours from HRS, and returns "" when it is unset.
     */
    public String getHours() {
        hours = settingsPrefs.getString("HRS", "");
        return hours;
    }

    /**
     * Refreshes stateLogin from STATELOGIN, and returns "" when it is unset.
     */
    public String getStateLogin() {
        stateLogin = mainPrefs.getString("STATELOGIN", "");
        return stateLogin;
    }

    /**
     * Reads NATIVE, and returns "0" when it is unset, matching the static nativeFlag.
     */
    public String getNativeFlag() {
        return mainPrefs.getString("NATIVE", "0");
    }

    /**
     * Reads the KYC status under kycStatusKey, and returns "" when it is unset.
     */
    public String getKycStatus() {
        return mainPrefs.getString(kycStatusKey, "");
    }

    /**
     * Refreshes website from WEBSITE, and returns "" when it is unset.
     */
    public String getWebsiteUrl() {
        website = settingsPrefs.getString("WEBSITE", "");
        return website;
    }

    /**
     * Refreshes rechargeTime from TIME, and returns a fixed timestamp text when it is unset.
     */
    public String getTransactionTime() {
        rechargeTime = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
        return rechargeTime;
    }

    /**
     * Returns the constant text "false" without touching preferences.
     */
    public String getFalseFlag() {
        return "false";
    }

    /**
     * Refreshes whatsappNumber from WHATSAPPNUMBER, and returns "" when it is unset.
     */
    public String getWhatsappNumber() {
        whatsappNumber = settingsPrefs.getString("WHATSAPPNUMBER", "");
        return whatsappNumber;
    }

    /** The login's enablevoicenotification (stored as ENABLEQRLINKING): voice notifications offered. */
    public String getVoiceNotificationEnabled() {
        return mainPrefs.getString("ENABLEQRLINKING", "false");
    }

    /**
     * Returns the value stored by saveVoice, or "false" when it is unset.
     */
    public String getVoiceFlag() {
        return mainPrefs.getString("Voice", "false");
    }

    /**
     * Returns the language saved by saveLanguage, or AppConfig.ttsLocaleEnIn when none was saved.
     */
    public String getLang() {
        return mainPrefs.getString("lang", AppConfig.ttsLocaleEnIn);
    }

    /**
     * Refreshes title from TITLE, which saveOffers writes.
     */
    public String getTitle() {
        title = mainPrefs.getString("TITLE", "");
        return title;
    }

    /**
     * Returns ccwallet from savePaymentModes, or "0" when it is unset.
     */
    public String getCcWallet() {
        return mainPrefs.getString("ccwallet", "0");
    }

    /**
     * Supplies the "|"-separated list that containsNativeApi splits. The "0" fallback makes only
     * the item "0" match.
     */
    public String getUpiNativeApi() {
        return mainPrefs.getString("UPINATIVEAPI", "0");
    }

    /**
     * Refreshes addFlag from ADD, and returns "true" when it is unset.
     */
    public String getAddFlag() {
        addFlag = addPrefs.getString("ADD", "true");
        return addFlag;
    }

    /**
     * Returns the raw catalogue text stored by saveProviderCatalog, whether or not it parsed, or
     * "" when none was stored.
     */
    public String getPendingValue() {
        return mainPrefs.getString(providerCatalogKey, "");
    }

    /**
     * Refreshes totalSales from TOTALSALES, and falls back to the formatted zero amount.
     */
    public String getTotalSalesValue() {
        totalSales = mainPrefs.getString("TOTALSALES", "₹ 0.00");
        return totalSales;
    }

    /**
     * Returns dcupi from savePaymentModes, or "0" when it is unset.
     */
    public String getDcUpi() {
        return mainPrefs.getString("dcupi", "0");
    }

    /**
     * Refreshes payFlag from the PAY key written by saveProfile, and returns "true" when it is
     * unset.
     */
    public String getPaymentRequestEnabled() {
        payFlag = payPrefs.getString("PAY", "true");
        return payFlag;
    }

    public String getProviderB() {
        return mainPrefs.getString("P", "");
    }

    /**
     * Reads BALANCE through walletBalancePrefs, which is the same entry that saveCustomerSettings
     * writes through customerSettingsPrefs. It returns "0.0" when the key is unset.
     */
    public String getWalletBalanceValue() {
        walletBalance = walletBalancePrefs.getString("BALANCE", "0.0");
        return walletBalance;
    }

    /**
     * Refreshes keyValue from the upper-case KEY written by setKeyName.
     */
    public String getKeyValueStore() {
        keyValue = mainPrefs.getString("KEY", "");
        return keyValue;
    }

    /**
     * Refreshes reverseFlag from the mixed-case Reverse key, and returns "false" when it is unset.
     */
    public String getReverseFlag() {
        reverseFlag = reversePrefs.getString("Reverse", "false");
        return reverseFlag;
    }

    /**
     * Refreshes totalFailed from totalfailed, and returns "0.0" when it is unset.
     */
    public String getTotalFailed() {
        totalFailed = mainPrefs.getString("totalfailed", "0.0");
        return totalFailed;
    }

    /**
     * Refreshes remitLimitAvailable from REMITLIMITAVAILABLE, and returns "0.0" when the key is
     * absent.
     */
    public String getRemitLimitAvailable() {
        remitLimitAvailable = remitLimitPrefs.getString("REMITLIMITAVAILABLE", "0.0");
        return remitLimitAvailable;
    }

    /**
     * Returns netbanking from savePaymentModes, or "0" when it is unset.
     */
    public String getNetBanking() {
        return mainPrefs.getString("netbanking", "0");
    }

    /**
     * Refreshes requestFlag from REQUEST, and returns "true" when it is unset.
     */
    public String getRequestFlag() {
        requestFlag = requestPrefs.getString("REQUEST", "true");
        return requestFlag;
    }

    /**
     * Refreshes totalPending from totalpending, and returns "0.0" when it is unset.
     */
    public String getTotalPending() {
        totalPending = mainPrefs.getString("totalpending", "0.0");
        return totalPending;
    }

    /**
     * Returns the remitter's consumed limit as text, or "0" when it is unset.
     */
    public String getIpayConsumedLimit() {
        return ipayPrefs.getString("IPAY_CONSUMEDLIMIT", "0");
    }

    /**
     * Reads ISEKOKYCAPPROVED from saveProfile, and returns "0" when it is unset.
     */
    public String getEkoKycApproved() {
        return mainPrefs.getString("ISEKOKYCAPPROVED", "0");
    }

    /**
     * Refreshes dmrUserBalance from DMRUSER_BALANCE, which saveDmrBalance and saveProfile both
     * write.
     */
    public String getDmrUserBalance() {
        dmrUserBalance = dmrBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalance;
    }

    /**
     * Refreshes totalRefund from totalrefund, and returns "0.0" when it is unset.
     */
    public String getTotalRefund() {
        totalRefund = mainPrefs.getString("totalrefund", "0.0");
        return totalRefund;
    }

    /**
     * Reads IPAY_ID, written by saveIpayId or setRemitterDetails, and returns "0" when it is
     * unset.
     */
    public String getIpayId() {
        return ipayPrefs.getString("IPAY_ID", "0");
    }

    /**
     * Reads PAYUMERCHANTKEY from saveProfile, and returns "0" when it is unset.
     */
    public String getPayuMerchantKey() {
        return mainPrefs.getString("PAYUMERCHANTKEY", "0");
    }

}
