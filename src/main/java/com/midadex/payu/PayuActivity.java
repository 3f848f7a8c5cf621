package com.midadex.payu;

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

import com.android.volley.l;
import com.android.volley.o;
import com.android.volley.t;
import com.android.volley.toolbox.j;
import com.android.volley.toolbox.k;
import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.NetworkChecker;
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

import org.json.b;
import org.json.c;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PayuActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public TextView amountText = null;
    public Button payNowButton;
    //    variables
    public Context context;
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


    public PayUPaymentParams paymentParams;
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

    public String paymentHash = "";
    public String merchantSalt = "YOUR_PAYU_SALT";


    public final void fetchHash(PayUPaymentParams mPaymentParams) {

        try {

            String postUrl = AppConfig.PAYU_HASH_URL;
            Toast.makeText(this, "Please wait... ", Toast.LENGTH_LONG).show();
            j postingRequest = new j(1, postUrl,

                    new o.b<String>() {
                        @Override
                        public void a(String response) {
                            try {

                                c jsonRootObject = new c(response);
                                if (AppConfig.DEBUG) {
                                    Log.e("HASH", jsonRootObject.toString());
                                }
                                // Save the result.
                                if (jsonRootObject.i("status")) {
                                    if (jsonRootObject.x("status").equals("0")) {

                                        paymentHash = jsonRootObject.h("result");
                                        if (AppConfig.DEBUG) {
                                            Log.e("Server Hash :  ", paymentHash);
                                        }
                                        if (paymentHash.isEmpty()) {
                                            Toast.makeText(PayuActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                                        } else {
                                            openCheckout();
                                        }

                                    } else {
                                        Toast.makeText(PayuActivity.this,
                                                jsonRootObject.h("result"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (b e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new o.a() {

                        // Handles api error response
                        @Override
                        public void b(t error) {
                            if (error instanceof l) {
                                Toast.makeText(PayuActivity.this, getString(R.string.connect_to_internet),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PayuActivity.this, (error.getMessage()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                @Override
                public Map<String, String> G() throws com.android.volley.a {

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
                    params.put("udf2", sha512Hex(userId + "|" + merchantKey + "|" + udf1));
                    params.put("udf3", "");
                    params.put("udf4", "");
                    params.put("udf5", "");
                    params.put("udf6", "");
                    params.put("udf7", "");
                    params.put("udf8", "");
                    params.put("udf9", "");
                    params.put("udf10", "");

                    if (AppConfig.DEBUG) {
                        Log.e("mPaymentParams", "" + params.toString());
                    }

                    return params;
                }
            };
            k.a(this).a(postingRequest);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().c(TAG);
            FirebaseCrashlytics.getInstance().d(e);
            e.printStackTrace();
        }
    }



    public final void startPayment() {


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
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("udf1", "udf1");
        additionalParams.put("udf2", "udf2");
        additionalParams.put("udf3", "udf3");
        additionalParams.put("udf4", "udf4");
        additionalParams.put("udf5", "udf5");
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
            paymentParams = builder.build();
            fetchHash(paymentParams);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public final String generateTransactionId() {

        String txnId;


        txnId = "ADDMONEY" + System.currentTimeMillis();


        return txnId;
    }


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

                        @Override
                        public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {

                            c jsonObject = new c();
                            try {
                                jsonObject.C("requestId", paymentParams.getTransactionId());

                                c amount = new c();
                                amount.C("amount", paymentParams.getAmount());

                                jsonObject.C("transactionDetails", amount);

                                c extraDetails = new c();
                                extraDetails.C("mobile", paymentParams.getPhone());

                                jsonObject.C("customerDetails", extraDetails);

                                c useCase = new c();
                                useCase.D("getAdditionalCharges", true);
                                useCase.D("getTaxSpecification", true);
                                useCase.D("checkDownStatus", true);
                                useCase.D("getExtendedPaymentDetails", true);
                                useCase.D("checkCustomerEligibility", true);
                                useCase.D("getMerchantDetails", true);
                                jsonObject.C("useCase", useCase);
                                Log.e("JSONObject" , " == " + jsonObject.toString());
                            } catch (org.json.b e) {
                                e.printStackTrace();
                            }

                            String validHash = jsonObject.toString();
                            Log.e("generateHash" , " == " + validHash);
                            if (!TextUtils.isEmpty("get_checkout_details") && !TextUtils.isEmpty(validHash)) {
                                HashMap<String , String> hashMap = new HashMap<String , String>();
                                hashMap.put("get_checkout_details", paymentHash); // Assign the valid hash key name and assign the received hash value to it.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            fetchPaymentStatus();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().c(TAG);
            FirebaseCrashlytics.getInstance().d(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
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
            FirebaseCrashlytics.getInstance().c(TAG);
            FirebaseCrashlytics.getInstance().d(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payu);
        context = PayuActivity.this;
        listener = this;
        primaryListener = AppConfig.listenerThree;
        secondaryListener = AppConfig.listenerFive;
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));

        setSupportActionBar(toolbar);
        getSupportActionBar().u(true);

        nameText = findViewById(R.id.name);
        nameText.setText(appSession.getBusinessName() + " " + appSession.getLastName());

        userNameText = findViewById(R.id.user_name);
        userNameText.setText(appSession.getUserName());

        amountText = findViewById(R.id.amt);
        payNowButton = findViewById(R.id.pay_now_button);

        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String _amount = (String) b.get(AppConfig.INTENT_AMOUNT);
                String _fName = (String) b.get(AppConfig.INTENT_FIRST_NAME);
                String _mobile = (String) b.get(AppConfig.INTENT_MOBILE);
                String _email = (String) b.get(AppConfig.INTENT_EMAIL);
                String _apiToken = (String) b.get(AppConfig.INTENT_API_TOKEN);

                if (_amount != null && _fName != null && _mobile != null && _email != null && _apiToken != null) {
                    this.amount = _amount;
                    this.firstName = _fName;
                    this.phone = _mobile;
                    this.email = _email;
                    this.udf1 = _apiToken;
                    this.successUrl = AppConfig.PAYU_SUCCESS_URL;
                    this.failureUrl = AppConfig.PAYU_FAILURE_URL;
                    amountText.setText(AppConfig.RS + _amount);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.pay_now_button).setOnClickListener(this);
    }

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
            FirebaseCrashlytics.getInstance().c(TAG);
            FirebaseCrashlytics.getInstance().d(e);
            e.printStackTrace();
        }
    }

    public final void fetchPaymentStatus() {
        try {
            if (NetworkChecker.Companion.isConnected(context)) {
                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.USER_NAME, appSession.getUserName());
                params.put(AppConfig.PASSWORD, appSession.getUserPassword());
                params.put(AppConfig.DEVICE_ID, appSession.getDeviceId());
                params.put(AppConfig.DMR_BALANCE, appSession.getDmrBalance());
                params.put(AppConfig.DOMAIN_KEY, AppConfig.DOMAIN_NAME);

                ApiManager api = ApiManager.getInstance(context);
                api.postRequest(listener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.BALANCE_URL, params);
            } else {
                new sweet.c(context, 3)
                        .p(getString(R.string.oops))
                        .n(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().c(TAG);
            FirebaseCrashlytics.getInstance().d(e);
            e.printStackTrace();
        }
    }


}
