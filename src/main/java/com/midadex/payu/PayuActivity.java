/*
 * Drives a wallet top-up through the PayU Checkout Pro library. onCreate fills amount and customer
 * fields from intent extras, and the pay button calls startPayment. startPayment builds
 * paymentParams and calls fetchHash, which posts those fields to a server hash endpoint with
 * Volley; a non-empty hash in the reply opens the checkout. During checkout the library asks
 * generateHash for further hashes, which are computed locally from merchantSalt or merchantKey.
 * After any activity result, fetchPaymentStatus sends a login request whose StatusListener is this
 * activity, and onStatus forwards results to the two session listeners.
 */
package com.midadex.payu;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUBillingCycle;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PayUSIParams;
import com.payu.base.models.PayuBillingLimit;
import com.payu.base.models.PayuBillingRule;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PayuActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public TextView amountText = null;
    public Button payNowButton;
    //    variables
    public Context context;
    /**
     * Taken from AppConfig static fields in onCreate; either may be null, and onStatus checks both
     * before each call.
     */
    public OnSessionResultListener primaryListener;
    public OnSessionResultListener secondaryListener;
    public SessionManager appSession;
    public StatusListener listener;
    public ProgressDialog progressDialog;
    public TextView nameText, userNameText;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;

    public static final String TAG = PayuActivity.class.getSimpleName();

    public Boolean isPaymentInProgress = false;
    /**
     * Uses the platform default charset, unlike HashHelper's UTF-8 version; both match for ASCII
     * input. Bytes below 0x10 get a leading zero, e.g. 0x05 becomes "05". If SHA-512 is
     * unavailable, the result is an empty string.
     */
    public static String sha512Hex(String value) {
        byte[] bytes = value.getBytes();
        StringBuilder hash = new StringBuilder();
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA-512");
            sha.reset();
            sha.update(bytes);
            byte[] digest = sha.digest();
            for (byte digestPart : digest) {
                String hex = Integer.toHexString(0xFF & digestPart);
                if (hex.length() == 1) hash.append("0");
                hash.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return hash.toString();

    }


    /**
     * Null until startPayment builds it; getParams in fetchHash, openCheckout and generateHash all
     * read this field.
     */
    public PayUPaymentParams paymentParams;
    /**
     * The amount, name, phone, email and udf1 defaults below are replaced in onCreate only when
     * all five intent extras are present; the remaining values are never reassigned in this
     * activity.
     */
    public String  merchantKey ="YOUR_MERCHANT_KEY";
    public String amount = "0";
    public String firstName = "Abc";
    public String phone = "1234567890";
    public String email = "demo@abc.com";
    public String merchantId = "YOUR_MERCHANT_ID";
    public String productInfo = "Load Wallet";
    public String successUrl = "";
    public String failureUrl = "";
    public String userId = "0";
    public String udf1 = "0";
    public String defaultCode = "123";

    /**
     * Filled from the server reply in fetchHash; only whether it is empty decides if openCheckout
     * runs.
     */
    public String paymentHash = "";
    public String merchantSalt = "YOUR_PAYU_SALT";


    /**
     * The request body comes from the paymentParams field, not from mPaymentParams, so
     * startPayment assigns the field before calling this.
     */
    public final void fetchHash(PayUPaymentParams mPaymentParams) {

        try {

            String postUrl = AppConfig.PAYU_HASH_URL;
            Toast.makeText(this, "Please wait... ", Toast.LENGTH_LONG).show();
            // Volley delivers both callbacks below on the main thread, so the toasts and
            // openCheckout may touch the UI directly.
            StringRequest postingRequest = new StringRequest(Request.Method.POST, postUrl,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                // The reply must be JSON. A "status" of "0" means "result" holds
                                // the hash, any other status shows "result" as a message, and a
                                // reply without "status" does nothing. Malformed JSON is only
                                // printed.
                                JSONObject jsonRootObject = new JSONObject(response);
                                if (AppConfig.isEnabled) {
                                    Log.e("HASH", jsonRootObject.toString());
                                }
                                // Save the result.
                                if (jsonRootObject.has("status")) {
                                    if (jsonRootObject.optString("status").equals("0")) {

                                        paymentHash = jsonRootObject.getString("result");
                                        if (AppConfig.isEnabled) {
                                            Log.e("Server Hash :  ", paymentHash);
                                        }
                                        // An empty hash stops the flow here and the checkout never
                                        // opens.
                                        if (paymentHash.isEmpty()) {
                                            Toast.makeText(PayuActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                                        } else {
                                            openCheckout();
                                        }

                                    } else {
                                        Toast.makeText(PayuActivity.this,
                                                jsonRootObject.getString("result"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        // Handles api error response
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A missing connection shows the localized message; any other error
                            // shows the Volley message text.
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(PayuActivity.this, getString(R.string.connect_to_internet),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PayuActivity.this, (error.getMessage()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                // Volley calls this while building the form-encoded POST body.
                @Override
                public Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("key", paymentParams.getKey());
                    params.put("merchantId", merchantId);
                    params.put("txnid", paymentParams.getTransactionId());
                    params.put("amount", paymentParams.getAmount());
                    params.put("surl", paymentParams.getSurl());
                    params.put("furl", paymentParams.getFurl());
                    params.put("productInfo", paymentParams.getProductInfo());
                    params.put("email", paymentParams.getEmail());
                    params.put("firstName", paymentParams.getFirstName());
                    params.put("phone", paymentParams.getPhone());
                    params.put("udf1", udf1);
                    // udf2 is SHA-512 of "userId|merchantKey|udf1". With userId "0", key K and
                    // token T this is sha512Hex("0|K|T"). startPayment computes the same value for
                    // additionalParams, so both formulas must change together.
                    params.put("udf2", sha512Hex(userId + "|" + merchantKey + "|" + udf1));
                    // udf3 to udf10 are sent as empty strings.
                    params.put("udf3", "");
                    params.put("udf4", "");
                    params.put("udf5", "");
                    params.put("udf6", "");
                    params.put("udf7", "");
                    params.put("udf8", "");
                    params.put("udf9", "");
                    params.put("udf10", "");

                    if (AppConfig.isEnabled) {
                        Log.e("mPaymentParams", "" + params.toString());
                    }

                    return params;
                }
            };
            // A new request queue is created for every call.
            Volley.newRequestQueue(this).add(postingRequest);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    public final void startPayment() {


        // Standing-instruction parameters are built with fixed billing values.
        PayUSIParams mSiParams = new PayUSIParams.Builder()
                .setIsFreeTrial(true)
                .setBillingAmount("1.0")
                .setBillingCycle(PayUBillingCycle.ONCE)
                .setBillingCurrency("INR")
                .setBillingInterval(1)
                .setPaymentStartDate("2022-06-10")
                .setPaymentEndDate("2022-06-11")
                .setBillingRule(PayuBillingRule.MAX)
                .setBillingLimit(PayuBillingLimit.ON)
                .setRemarks("SI Txn")
                .build();
        // udf1 carries the API token from the intent extras, and udf2 is its hash, matching the
        // fields sent in fetchHash.
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("udf1", udf1);
        additionalParams.put("udf2", sha512Hex(userId + "|" + merchantKey + "|" + udf1));
        additionalParams.put("udf3", "");
        additionalParams.put("udf4", "");
        additionalParams.put("udf5", "");
        // Production mode is on, and the user credential is "merchantKey:email".
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder()
                    .setAmount(amount)
                    .setIsProduction(true)
                    .setProductInfo(productInfo)
                    .setKey(merchantKey)
                    .setPhone(phone)
                    .setTransactionId(generateTransactionId())
                    .setFirstName(firstName)
                    .setEmail(email)
                    .setSurl(successUrl)
                    .setFurl(failureUrl)
                    .setUserCredential(merchantKey + ":" + email)
                    .setAdditionalParams(additionalParams);

        try {
            // An exception from build is shown as a long toast; fetchHash catches its own
            // exceptions.
            paymentParams = builder.build();
            fetchHash(paymentParams);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefixes the current epoch milliseconds, so a clock value of 1234 gives "ADDMONEY1234". Two
     * calls in the same millisecond return the same id.
     */
    public final String generateTransactionId() {

        String txnId;


        txnId = "ADDMONEY" + System.currentTimeMillis();


        return txnId;
    }


    /**
     * The listener callbacks only log. Any exception raised while opening the checkout is
     * swallowed.
     */
    public final void openCheckout() {
        try {
            PayUCheckoutPro.open(
                    this,
                    paymentParams,
                    new PayUCheckoutProListener() {
                        @Override
                        public void onPaymentSuccess(Object response) {
                            //Cast response object to HashMap
                            HashMap<String, Object> result = (HashMap<String, Object>) response;
                            // Both response parts are read from the result map, but only the whole
                            // response object is logged.
                            String payuResponse = (String) result.get("payuResponse");
                            String merchantResponse = (String) result.get("merchantResponse");

                            Log.e("onPaymentSuccess", " == " + response.toString());
                        }

                        @Override
                        public void onPaymentFailure(Object response) {
                            //Cast response object to HashMap
                            HashMap<String, Object> result = (HashMap<String, Object>) response;
                            String payuResponse = (String) result.get("payuResponse");
                            String merchantResponse = (String) result.get("merchantResponse");
                            Log.e("onPaymentFailure", " == " + response.toString());
                        }

                        @Override
                        public void onPaymentCancel(boolean isTxnInitiated) {
                            Log.e("onPaymentCancel", " == isTxnInitiated");
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            String errorMessage = errorResponse.getErrorMessage();
                            Log.e("onError", " == " + errorMessage);
                        }

                        @Override
                        public void setWebViewProperties(WebView webView, Object o) {
                        }

                        // The library calls this for each hash it needs and waits for
                        // onHashGenerated. The JSON object built first is only logged and plays no
                        // part in the returned hash.
                        @Override
                        public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("requestId", paymentParams.getTransactionId());

                                JSONObject amount = new JSONObject();
                                amount.put("amount", paymentParams.getAmount());

                                jsonObject.put("transactionDetails", amount);

                                JSONObject extraDetails = new JSONObject();
                                extraDetails.put("mobile", paymentParams.getPhone());

                                jsonObject.put("customerDetails", extraDetails);

                                JSONObject useCase = new JSONObject();
                                useCase.put("getAdditionalCharges", true);
                                useCase.put("getTaxSpecification", true);
                                useCase.put("checkDownStatus", true);
                                useCase.put("getExtendedPaymentDetails", true);
                                useCase.put("checkCustomerEligibility", true);
                                useCase.put("getMerchantDetails", true);
                                jsonObject.put("useCase", useCase);
                                Log.e("JSONObject" , " == " + jsonObject.toString());
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }

                            String hashName = valueMap.get("hashName");
                            String hashData = valueMap.get("hashString");
                            // As in PayuMActivity: a postSalt is appended to the salt, and the lookup hash
                            // is an HMAC keyed with the merchant key.
                            String salt = valueMap.containsKey("postSalt") ? merchantSalt + valueMap.get("postSalt") : merchantSalt;
                            // An empty hashString yields "". A hashName of "lookup_api_hash", in
                            // any case, gets an HMAC-SHA1 keyed with merchantKey; any other name
                            // gets SHA-512 of hashString+salt. For example, "a|b|" with salt SP
                            // hashes "a|b|SP".
                            String validHash = TextUtils.isEmpty(hashData) ? "" : "lookup_api_hash".equalsIgnoreCase(hashName)
                                    ? HashHelper.INSTANCE.hmacSha1Hex(hashData, merchantKey) : sha512Hex(hashData + salt);
                            Log.e("generateHash" , " == " + validHash);
                            // If the name or the computed hash is empty, including a null from
                            // hmacSha1Hex, the listener is never called for this request.
                            if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(validHash)) {
                                HashMap<String , String> hashMap = new HashMap<String , String>();
                                hashMap.put(hashName, validHash); // Assign the valid hash key name and assign the received hash value to it.
                                hashGenerationListener.onHashGenerated(hashMap);

                                Log.e("generateHash" , " == " + hashMap.toString());
                            }

                        }
                    }
            );


        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Every result triggers fetchPaymentStatus, whatever the request and result codes are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            fetchPaymentStatus();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Only the pay button is handled. startPayment runs only when amount and udf1 are
            // non-null.
            if (id == R.id.pay_now_button) {
                try {

                    if (amount != null && udf1 != null) {
                        startPayment();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payu);
        context = PayuActivity.this;
        // fetchPaymentStatus passes this as the StatusListener, so status replies arrive in
        // onStatus.
        listener = this;
        primaryListener = AppConfig.listenerThree;
        secondaryListener = AppConfig.listenerFive;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be dismissed by the user.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameText = findViewById(R.id.name);
        // Shows the business name and last name from the session, separated by a space.
        nameText.setText(appSession.getBusinessName() + " " + appSession.getLastName());

        userNameText = findViewById(R.id.user_name);
        userNameText.setText(appSession.getUserName());

        amountText = findViewById(R.id.amt);
        payNowButton = findViewById(R.id.pay_now_button);

        try {
            // All five extras must be non-null before any field is overwritten; otherwise the
            // defaults stay, including amount "0". A non-String extra throws a ClassCastException,
            // which the catch below only prints.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String _amount = (String) b.get(AppConfig.amtKey);
                String _fName = (String) b.get(AppConfig.nameKey);
                String _mobile = (String) b.get(AppConfig.mobileKey);
                String _email = (String) b.get(AppConfig.EMAIL_KEY);
                String _apiToken = (String) b.get(AppConfig.API_TOKEN_KEY);

                if (_amount != null && _fName != null && _mobile != null && _email != null && _apiToken != null) {
                    this.amount = _amount;
                    this.firstName = _fName;
                    this.phone = _mobile;
                    this.email = _email;
                    this.udf1 = _apiToken;
                    // The success and failure URLs are set only in this branch; otherwise they
                    // stay empty.
                    this.successUrl = AppConfig.PAYU_SUCCESS_URL;
                    this.failureUrl = AppConfig.PAYU_FAILURE_URL;
                    amountText.setText(AppConfig.rupeeSymbol + _amount);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click listener is registered after the fields are set, so a click always sees the
        // values loaded from the extras.
        findViewById(R.id.pay_now_button).setOnClickListener(this);
    }

    /**
     * Every branch, including unknown statuses, calls both listeners with the same arguments, so
     * the status value does not change the outcome. A null status throws at equals and is recorded
     * to Crashlytics.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            if (status.equals("SUCCESS")) {


                // success

                if (primaryListener != null) {

                    primaryListener.onSessionResult(appSession, null, "1", "2");

                }
                if (secondaryListener != null) {

                    secondaryListener.onSessionResult(appSession, null, "1", "2");

                }

            } else if (status.equals("FAILED")) {

                // failed

                if (primaryListener != null) {

                    primaryListener.onSessionResult(appSession, null, "1", "2");

                }
                if (secondaryListener != null) {

                    secondaryListener.onSessionResult(appSession, null, "1", "2");

                }

            } else if (status.equals("ERROR")) {

                if (primaryListener != null) {

                    primaryListener.onSessionResult(appSession, null, "1", "2");

                }
                if (secondaryListener != null) {

                    secondaryListener.onSessionResult(appSession, null, "1", "2");

                }
            } else {

                if (primaryListener != null) {

                    primaryListener.onSessionResult(appSession, null, "1", "2");

                }
                if (secondaryListener != null) {

                    secondaryListener.onSessionResult(appSession, null, "1", "2");

                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void fetchPaymentStatus() {
        try {
            // When offline, no request is sent and a warning dialog is shown instead.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();

                // Sends the session's user name, password, device id and device info, and asks for
                // a JSON reply.
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                ApiManager api = ApiManager.getInstance(context);
                // The reply is delivered to listener, which is this activity, through onStatus.
                api.sendRequest(listener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
