/*
 * Lets the user top up a balance through the Paytm payment gateway, either on the Paytm SDK
 * transaction screen or through a UPI deep link opened in another app. A tap on the add button
 * validates the amount, and addBalance posts it on a background task to a checksum endpoint. The
 * reply goes to startPaytmPayment, or to handleUpiIntentResponse when pendingFlag is "1". Each SDK
 * callback and each activity result ends in verifyPaymentStatus, which reports the order id and
 * the raw outcome text to a status URL. Replies to that request and to requestChecksum arrive in
 * onStatus, which shows the result; orderId, pendingFlag and the one progress dialog are the state
 * these steps share.
 */
package com.midadex.paytm.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.StatusListener;
import com.midadex.paytm.PaytmOrderHandler;
import com.midadex.requestmanager.ApiManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the StatusListener for network replies. onCreate must run
 * first, since it creates the progress dialog, session and views that every other method uses.
 */
public class AddBalanceActivity extends AppCompatActivity implements View.OnClickListener, StatusListener{

    public static final String TAG = AddBalanceActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public EditText amountInput;
    public TextView errorText;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public StatusListener listener;
    /**
     * paymentMode comes from the launching intent and is sent as the mode query parameter;
     * selectedMode, "main" or "dmr", follows the radio group and is sent as type.
     */
    public String paymentMode, selectedMode="main";
    public LookupHelper appPreferences;
    public RadioGroup radioGroup;
    public RadioButton mainRadioButton,dmrRadioButton;
    /**
     * pendingFlag "1", read from the intent's type extra, switches both the progress text and the
     * checksum endpoint to the UPI intent variant. orderId holds the order from the latest
     * checksum or deep-link reply, and the status check reports it when a callback brings no order
     * of its own.
     */
    public String pendingFlag="0",orderId="0";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Sends data as a URL-encoded form POST and returns the response body as a string, blocking
     * the calling thread, so it is called from doInBackground. Returns null when an encoding,
     * protocol or I/O error occurs, including timeouts, and onPostExecute treats that as no reply.
     */
    public static String postForm(String url, List<NameValuePair> data) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient(); // create an HTTP Client
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(data)); // attach the post data in encoded format as well

            HttpParams httpParameters = httpClient.getParams();

// Set the timeout in milliseconds until a connection is established.
// The default value is zero, that means the timeout is not used.
            int timeoutConnection = 10000;
            // Ten seconds to connect and fifteen seconds waiting for data, so a stalled server
            // surfaces as an IOException and a null return.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT)
// in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


            HttpResponse response = httpClient.execute(httpPost); // POST request to the above URL
            String JSONResponse = EntityUtils.toString(response.getEntity());
            return JSONResponse;
        } catch (UnsupportedCharsetException ex) {
            ex.printStackTrace();
        } catch (ClientProtocolException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Guarded by isShowing, so several completion paths can call it without harm; progressDialog
     * must already exist, which onCreate ensures.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Parses the checksum reply and copies eleven fields by name into the order handed to the
     * Paytm SDK's production service. A missing key makes getString throw JSONException, the catch
     * records it, and no payment screen opens.
     */
    public void startPaytmPayment(String response){

        try {

            JSONObject responseObject = null;
            responseObject = new JSONObject(response);

            Toast.makeText(context, R.string.msg_redirecting_to_paytm, Toast.LENGTH_LONG).show();

            com.paytm.pgsdk.PaytmPGService instance = com.paytm.pgsdk.PaytmPGService.getProductionService();

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("MID", responseObject.getString("MID"));
            paramMap.put("ORDER_ID", responseObject.getString("ORDER_ID"));
            paramMap.put("CUST_ID", responseObject.getString("CUST_ID"));
            paramMap.put("MOBILE_NO",responseObject.getString("MOBILE_NO"));
            paramMap.put("EMAIL", responseObject.getString("EMAIL"));
            paramMap.put("CHANNEL_ID", responseObject.getString("CHANNEL_ID"));
            paramMap.put("TXN_AMOUNT", responseObject.getString("TXN_AMOUNT"));
            paramMap.put("WEBSITE", responseObject.getString("WEBSITE"));
            paramMap.put("INDUSTRY_TYPE_ID", responseObject.getString("INDUSTRY_TYPE_ID"));
            paramMap.put("CALLBACK_URL", responseObject.getString("CALLBACK_URL"));
            paramMap.put("CHECKSUMHASH", responseObject.getString("CHECKSUMHASH"));
            // Kept in the field so the callbacks that get no bundle can still report which order
            // they concern.
            orderId=responseObject.getString("ORDER_ID");
            if (AppConfig.isEnabled) Log.e("paramMap", paramMap.toString());

            // The order is registered with the service before the transaction starts.
            com.paytm.pgsdk.PaytmOrder Order = new com.paytm.pgsdk.PaytmOrder(paramMap);
            instance.initialize(Order, null);

            // Every callback, success or failure, routes into verifyPaymentStatus, so the server
            // status check decides what the user is shown. The second argument describes the
            // outcome and is URL-encoded into the status request.
            instance.startPaymentTransaction(AddBalanceActivity.this, true, true, new com.paytm.pgsdk.PaytmPaymentTransactionCallback() {

                @Override
                public void onTransactionResponse(Bundle bundle) {
                    // Reads ORDERID from the SDK bundle into a local that shadows the orderId
                    // field for this call.
                    String orderId = bundle.getString("ORDERID");

                    verifyPaymentStatus(orderId, bundle.toString());

                }

                @Override
                public void onErrorLoadingWebPage(int code, String s, String s1) {
                    // Joins the error code, message and failing URL into one string; with code 404
                    // the text begins "error_code 404msg ".
                    verifyPaymentStatus(orderId, "error_code " +code +"msg " +s +"F_URL " +s1);

                }

                @Override
                public void onTransactionCancel(String s, Bundle bundle) {
                    String orderId = bundle.getString("ORDERID");

                    verifyPaymentStatus(orderId, bundle.toString());
                }

                @Override
                public void clientAuthenticationFailed(String s) {
                    verifyPaymentStatus(orderId, s);


                }

                @Override
                public void onBackPressedCancelTransaction() {
                    verifyPaymentStatus(orderId, "onBackPressedCancelTransaction");



                }

                @Override
                public void someUIErrorOccurred(String inErrorMessage) {
                    verifyPaymentStatus(orderId, inErrorMessage);


                }

                @Override
                public void networkNotAvailable() {

                    verifyPaymentStatus(orderId, "networkNotAvailable");

                }
            });

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Shows the soft keyboard only when the view actually took focus, overriding the ALWAYS_HIDDEN
     * mode set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Shows the dialog only if it is hidden, so verifyPaymentStatus can call it while an earlier
     * step has left it up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Handles the UPI-intent checksum reply. On statuscode SUCCESS it takes the deep link out of
     * three nested JSON layers and offers it to any app that can view it. Any other status shows a
     * warning built from statuscode and status, which default to an empty title and "0" when
     * absent.
     */
    public void handleUpiIntentResponse(String response) {
        try {

            JSONObject resultObject = new JSONObject(response);
            String statuscode = "",status = "0";
            statuscode = resultObject.has("statuscode") ? resultObject.getString("statuscode") : "";
            status = resultObject.has("status") ? resultObject.getString("status") : "0";
            if (resultObject.has("paytmintent_response")){
                String responseObject = resultObject.getString("paytmintent_response");

            }

            if (statuscode.equals("SUCCESS")) {
                if (resultObject.has("paytmintent_response")){
                    // Each layer is read as a string and parsed again; a missing body or
                    // deepLinkInfo key throws, the catch records it, and no chooser is shown.
                    JSONObject responseObject = new JSONObject(resultObject.getString("paytmintent_response"));

                    JSONObject body = new JSONObject(responseObject.getString("body"));
                    JSONObject deepLinkInfo = new JSONObject(body.getString("deepLinkInfo"));

                    String deepLink = deepLinkInfo.has("deepLink") ? deepLinkInfo.getString("deepLink") : "upi://pay";
                     orderId = deepLinkInfo.has("orderId") ? deepLinkInfo.getString("orderId") : "0";
                    if(deepLink.length()>0){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deepLink));
                        // Request code 4400 tags this chooser launch; its result arrives in
                        // onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "Pay with..."), 4400, null);
                    }
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(status)
                        .show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the stored user name, password, device id and device info, asking for JSON, to
     * AppConfig.loginUrl through ApiManager. This activity is the listener, so the reply lands in
     * onStatus, which itself calls this method after an ORDERID result.
     */
    public final void requestChecksum() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {



                Map<String,String> params = new HashMap<>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.regIdKey, session.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager service = ApiManager.getInstance(context);
                service.sendRequest(listener, session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only checks that the trimmed text is not empty. "  " trims to "" and fails with the inline
     * error and keyboard focus, while any non-blank text such as "0" passes. An exception also
     * counts as invalid.
     */
    public final boolean validateAmount() {
        try {
            String amount = amountInput.getText().toString().trim();
            if (amount.length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Every result, whatever its request code, triggers a status check for the current orderId.
     * The intent's data string is passed when an intent is present, else the literal "null";
     * resultCode is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (AppConfig.isEnabled) Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data);
            if (requestCode == 4400) {
                if(data!=null) {
                    verifyPaymentStatus(orderId, data.getDataString());
                }else{

                    verifyPaymentStatus(orderId,"null");

                }
            }else{
                if(data!=null) {
                    verifyPaymentStatus(orderId, data.getDataString());
                }else{

                    verifyPaymentStatus(orderId,"null");

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * The add button starts the payment after validation and a connectivity check; the six preset
     * buttons only fill the amount field and move the cursor to its end.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_add:
                    if (validateAmount()) {
                        if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                            if(pendingFlag.equals("1")){

                                // The UPI-intent path shows a generic wait message; the SDK path
                                // says it is redirecting to Paytm.
                                progressDialog.setMessage(getString(R.string.please_wait));
                            }else{
                                progressDialog.setMessage(getString(R.string.msg_redirecting_to_paytm));
                            }

                            showProgress();
                            // The amount is trimmed as in validateAmount, so the value sent
                            // matches the one checked.
                            addBalance(session,selectedMode, paymentMode,amountInput.getText().toString().trim());
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(getString(R.string.network_conn))
                                    .show();
                        }
                    }

                    break;
                case R.id.five_thousand:
                    amountInput.setText("5000");
                    amountInput.setSelection(amountInput.length());

                    break;
                case R.id.ten_thousand:
                    amountInput.setText("10000");
                    amountInput.setSelection(amountInput.length());

                    break;
                case R.id.twenty_thousand:
                    amountInput.setText("20000");
                    amountInput.setSelection(amountInput.length());

                    break;
                case R.id.two_thousand:
                    amountInput.setText("2000");
                    amountInput.setSelection(amountInput.length());

                    break;
                case R.id.five_hundred:

                    amountInput.setText("500");
                    amountInput.setSelection(amountInput.length());

                    break;
                case R.id.one_thousand:
                    amountInput.setText("1000");
                    amountInput.setSelection(amountInput.length());

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sets up session, dialog, toolbar and views and reads the launch extras. It then picks the
     * default wallet in the radio group from the session flags before wiring the click listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paytmaddbal);
        context = this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        appPreferences=new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancellable, so the user cannot dismiss it while a request is running; only
        // dismissProgress hides it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.ADD_BALANCE_TITLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            // Reads paymentMode and pendingFlag from the launching intent's extras; without
            // extras, pendingFlag keeps its default "0".
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                paymentMode = (String) bundle.get(AppConfig.paymentModeIdKey);
                pendingFlag = (String) bundle.get(AppConfig.typeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);
        // The upiamount view is shown only in UPI mode.
        if(paymentMode.equals(AppConfig.UPI_MODE)){
            findViewById(R.id.upiamount).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.upiamount).setVisibility(View.GONE);
        }
        radioGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        radioGroup.check(R.id.main);
        mainRadioButton=findViewById(R.id.main);
        mainRadioButton.setText(AppConfig.mainPrefix);
        dmrRadioButton=findViewById(R.id.dmr);
        dmrRadioButton.setText(AppConfig.dmrPrefix);
        // The later check wins. With main "false" and dmr "true", dmr is checked and selectedMode
        // is "dmr"; with both "false", main is checked again, selectedMode is "main" and both
        // buttons are invisible.
        if(session.getPgMainEnabled().equals("true")){
            mainRadioButton.setVisibility(View.VISIBLE);
        }else{
            mainRadioButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.dmr);
            selectedMode = "dmr";
        }
        if(session.getPgDmrEnabled().equals("true")){
            dmrRadioButton.setVisibility(View.VISIBLE);
        }else{
            dmrRadioButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.main);
            selectedMode = "main";

        }

        // Registered after the initial check() calls, so those calls do not reach it; selectedMode
        // is set beside each of them to match the checked button until the user picks one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.main) {
                    selectedMode = "main";
                } else if (checkedId == R.id.dmr) {
                    selectedMode = "dmr";
                }
            }
        });
        // All seven buttons share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.five_hundred).setOnClickListener(this);
        findViewById(R.id.one_thousand).setOnClickListener(this);
        findViewById(R.id.two_thousand).setOnClickListener(this);
        findViewById(R.id.five_thousand).setOnClickListener(this);
        findViewById(R.id.ten_thousand).setOnClickListener(this);
        findViewById(R.id.twenty_thousand).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }


    /**
     * Receives replies to both ApiManager and PaytmOrderHandler requests and first hides the
     * progress dialog. ORDERID starts requestChecksum, shows a thank-you with the message and
     * clears the amount. SUCCESS only notifies AppConfig.listenerTwelve if one is set. PENDING and
     * FAILED show the message under the mode as title, and any other mode is shown as an error the
     * same way.
     */
    @Override
    public void onStatus(String mode, String message) {

        try {
            dismissProgress();
            if (mode.equals("ORDERID")) {
                requestChecksum();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.thank_you))
                        .setContentText(message)
                        .show();
                amountInput.setText("");

            }else if (mode.equals("SUCCESS")) {

                // SUCCESS shows no dialog here; the registered listener gets the session with a
                // null and two empty arguments.
                if(AppConfig.listenerTwelve!=null){

                    AppConfig.listenerTwelve.onSessionResult(session,null,"","");
                }
            }  else if (mode.equals("PENDING")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(mode)
                        .setContentText(message)
                        .show();
                // PENDING clears the amount like ORDERID; FAILED and unknown modes keep it, so the
                // user can retry the same value.
                amountInput.setText("");

            }
            else if (mode.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(mode)
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(mode)
                        .setContentText(message)
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Posts the amount on a background thread, with type and mode as query parameters and the
     * session's API token placed in the URL. The result is handled on the main thread after the
     * dialog is dismissed. A null result leaves the screen as it was, with nothing shown.
     */
    @SuppressLint("StaticFieldLeak")
    public void addBalance(final SessionManager session, final String type,final String mode, final String amount) {

        try {
            new AsyncTask<String, String, String>() {

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public String doInBackground(String... p) {

                    String URL=null;
                    // pendingFlag "1" selects the paytmchecksumupiintent endpoint, any other value
                    // selects paytmchecksum. For example, type "dmr" yields a query ending in
                    // "&format=json&type=dmr&mode=" followed by the mode.
                    if(pendingFlag.equals("1")){
                        URL=AppConfig.BASE_URL + "/paytmchecksumupiintent?" + AppConfig.API_TOKEN_KEY + "=" + session.getApiToken()+ "&format=json&type="+type+ "&mode="+ mode;
                    }else{
                        URL=AppConfig.BASE_URL + "/paytmchecksum?" + AppConfig.API_TOKEN_KEY + "=" + session.getApiToken()+ "&format=json&type="+type+ "&mode="+ mode;
                    }
                    List<NameValuePair> data = new ArrayList<NameValuePair>();
                    // Only the amount travels in the form body, under the same TXN_AMOUNT name
                    // that the checksum reply later carries.
                    data.add(new BasicNameValuePair("TXN_AMOUNT", amount));
                    String response = postForm(URL, data);
                    if (AppConfig.isEnabled) Log.e("U", URL.toString());
                    if (AppConfig.isEnabled) Log.e("R", String.valueOf(response));
                    return response;
                }

                @Override
                public void onPostExecute(String result) {
                    super.onPostExecute(result);
                    dismissProgress();
                    if (result != null) {
                        result = result.trim();
                        // Uses the same pendingFlag test as doInBackground, so each endpoint's
                        // reply goes to its matching parser.
                        if(pendingFlag.equals("1")){
                            handleUpiIntentResponse(result);
                        }else{
                            startPaytmPayment(result);
                        }

                    }
                }
            }.execute();

        } catch (Exception ex) {

            // Reached only if creating or starting the task throws; it clears the dialog that
            // onClick showed.
            dismissProgress();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }
    /**
     * Reports an order's outcome to a status URL built from AppConfig parts; the reply comes back
     * through onStatus. Without a connection only a warning dialog is shown and no request is
     * made.
     */
    public final void verifyPaymentStatus(String orderId, String response) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.msg_verifying_status));
                showProgress();
                if(response==null){
                    response="null";
                }
                // All data travels in the URL, so the parameter map stays empty.
                HashMap<String,String> params = new HashMap<>();

                // The outcome text is URL-encoded as UTF-8, so bundle dumps with spaces or
                // ampersands stay one parameter; for example, "a b&c" becomes "a+b%26c".
                String url=AppConfig.STATUS_URL+orderId+AppConfig.STATUS_RESPONSE_PARAM+ URLEncoder.encode(response, "UTF-8");
                PaytmOrderHandler service = PaytmOrderHandler.getInstance(context);
                service.sendRequest(listener,url, params);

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
    /**
     * Closes the activity with finish and does not call the superclass method.
     */
    @Override
    public void onBackPressed()
    {

        finish();

    }
}
