/*
 * Lets the signed-in user load a wallet through Razorpay Checkout in one of two modes, "main" or
 * "dmr", picked with radio buttons whose visibility comes from session flags. Pressing the load
 * button checks the amount against the session minimum and maximum, then requestOrder asks the
 * server for an order, and every server reply comes back to onStatus because the activity passes
 * itself as the listener. A "RAZOR" reply stores the order id and opens Checkout. Checkout's
 * success or error callback goes to verifyPayment, whose reply returns to onStatus, which shows
 * the outcome and finishes the activity. The paymentMode and orderId fields carry state across
 * these asynchronous steps.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.OrderStatusRequester;
import com.midadex.requestmanager.RazorOrderRequester;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, status listener and Razorpay result listener, so button presses,
 * server replies and checkout outcomes all reach methods of this one instance.
 */
public class RLoadMoneyActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, StatusListener, PaymentResultWithDataListener {
    /**
     * Holds "main" or "dmr". It is sent as the type parameter with both the order and the
     * verification request, and it picks the key openCheckout gives to Checkout; the radio
     * listener can change it between those steps, and each request sends whatever value it holds
     * at that moment.
     */
    private String paymentMode = "main";

    private Context context;
    private RadioGroup radioGroup;
    private RadioButton mainRadioButton, dmrRadioButton;

    private SessionManager appSession;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;

    /**
     * Created non-cancelable in onCreate, shown while order and verification requests run, and
     * hidden at the start of every onStatus call.
     */
    private ProgressDialog progressDialog;
    /**
     * Always this activity, set in onCreate, and handed to every requester so replies arrive in
     * onStatus.
     */
    private StatusListener responseListener;
    private TextView amountField, userNameView, userIdView, validityView;

    /**
     * Stays "0" until a "RAZOR" reply stores the server order id; onPaymentError relies on this
     * value because it passes no order id of its own.
     */
    private String orderId = "0";
    /**
     * Written to the Crashlytics log just before each recorded exception, so the report shows
     * which screen failed.
     */
    private static final String logTag = LoadMoneyActivity.class.getSimpleName();


    /**
     * Starts the payment flow by asking the server for an order; the reply is not returned here
     * but arrives later in onStatus.
     */
    private void requestOrder(String amount) {
        try {
            // With no connection nothing is sent and no progress is shown; only the warning dialog
            // below appears.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The session API token, the amount text, the current mode and the response format
                // make up the whole order request.
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.typeKey, paymentMode);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                // Call Request Manager
                RazorOrderRequester.getInstance(getApplicationContext()).send(responseListener, AppConfig.generateRazorpayOrderUrl, params);
            } else {
                // Non-cancelable offline warning; both buttons run no extra action, so the user
                // stays on the screen and can press load again.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            // Exceptions are recorded to Crashlytics and swallowed, so a failed request shows the
            // user nothing from this method.
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing check makes this safe to call from every onStatus branch, even when no request
     * showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The soft input mode only changes if the view actually took focus. It then replaces the
     * always-hidden mode set at the start of onCreate.
     */
    private void showKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard avoids calling show again while the dialog is already on screen from an earlier
     * step.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();

        }
    }

    /**
     * Called only from the "RAZOR" branch of onStatus with the amount text and the server order
     * id. The outcome comes back through onPaymentSuccess or onPaymentError.
     */
    public void openCheckout(String amount, String orderId) {
        final Checkout checkout = new Checkout();
        try {
            org.json.JSONObject options = new org.json.JSONObject();
            // The mode decides which session key Checkout uses, so "dmr" orders are paid with the
            // dmr key and all other modes use the stored main key.
            if (paymentMode.equals("dmr")) {
                checkout.setKeyID(appSession.getKeyDmrValue());
                options.put("name", getString(R.string.app_name));
            } else {
                checkout.setKeyID(appSession.getKeyValueStore());
                options.put("name", getString(R.string.app_name));
            }
            options.put("description", "Load Wallet");
            options.put("order_id", orderId);
            // The logo URL is built by appending a fixed path to the files domain kept in the
            // session.
            options.put("image", appSession.getFilesDomain() + "/Images/logo.png");
            options.put("currency", "INR");
            // The amount goes to Checkout exactly as typed, with no conversion, after trimming in
            // onStatus.
            options.put("amount", amount);
            // The theme colour is the resolved int of the primary colour resource, not a resource
            // id.
            options.put("theme.color", getResources().getColor(R.color.colorPrimary));
            org.json.JSONObject preFill = new org.json.JSONObject();
            // Email and contact are prefilled from the session so the Checkout form opens with
            // them filled in.
            preFill.put("email", appSession.getUserEmail());
            preFill.put("contact", appSession.getUserName());
            options.put("prefill", preFill);
            // Checkout receives this activity, which is why it must implement
            // PaymentResultWithDataListener to get the result callbacks.
            checkout.open(this, options);
        } catch (Exception e) {
            // Setup failures, such as a JSON or key error, show a short toast with the exception
            // message and record the error; no order request is retried.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called from the "ORDERID" branch. It sends a login request built from the stored credentials
     * and device details to refresh session data, and passes responseListener so the reply also
     * comes back to this activity. Unlike the other requests, it shows no progress dialog.
     */
    private void updateWallet() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                // Initialize a new HashMap and put data
//Sending data to api
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The user name and password are passed both as parameters and as separate
                // arguments to sendRequest, and the boolean flag is always true from here.
                ApiManager.getInstance(context).sendRequest(responseListener, appSession.getUserName(), appSession.getUserPassword(), true, AppConfig.loginUrl, params);

            } else {
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true to let onClick request an order. For example, with a minimum of 100 and a
     * maximum of 5000, "50" shows the default-amount message and returns false, "6000" shows the
     * max message and returns false, and "250" skips every branch and returns true.
     */
    private boolean isAmountValid() {
        try {
            // An empty field counts as valid: the default-amount message is shown and true is
            // returned, so the order request goes out with an empty amount.
            if (amountField.getText().toString().trim().length() < 1) {
                validityView.setVisibility(View.VISIBLE);
                validityView.setText("Paying Default Amount \u20b9 " + appSession.getPgMinAmount());
                return true;
            } else if (Double.parseDouble(amountField.getText().toString().trim()) < Double.parseDouble(appSession.getPgMinAmount())) {
                validityView.setVisibility(View.VISIBLE);
                validityView.setText("Paying Default Amount \u20b9 " + appSession.getPgMinAmount());
                return false;
            } else if (Double.parseDouble(amountField.getText().toString().trim()) > Double.parseDouble(appSession.getPgMaxAmount())) {
                validityView.setVisibility(View.VISIBLE);
                validityView.setText("Paying Max Amount \u20b9 " + appSession.getPgMaxAmount());
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        // The in-range case leaves validityView as it is; the text watcher is what hides it when
        // the amount is in range.
        return true;
    }
    /**
     * Only the load button is registered with this listener in onCreate, and any other view id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_load) {

                try {
                    // The amount is read again and trimmed here, so it matches what isAmountValid
                    // just checked.
                    if (isAmountValid()) {
                        requestOrder(amountField.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets up the session, the views and the mode selection before attaching the listeners. The
     * radio listener and the load button listener are attached last, so the setup steps do not
     * trigger them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; showKeyboard near the end of this method replaces this
        // once the amount field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rloadmoney);
        // Kept so the dialog callbacks can cast it to Activity and call finish.
        context = RLoadMoneyActivity.this;
        (responseListener) = this;

        // Preloads Checkout once per screen so the later checkout.open call has less to load.
        Checkout.preload(getApplicationContext());
        appSession = new SessionManager(getApplicationContext());
        (progressDialog) = new ProgressDialog(this);
        (progressDialog).setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar used here is that
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountField = findViewById(R.id.load_amount);
        // The watcher shows live feedback on the amount while the user types.
        amountField.addTextChangedListener(new AmountTextWatcher(amountField));

        // First points at the name view to set its text; the field is later reused for the "load
        // to" line.
        userNameView = findViewById(R.id.name);
        (userNameView).setText(appSession.getBusinessName() + " " + appSession.getLastName());
        userIdView = findViewById(R.id.userid);
        userIdView.setText(appSession.getUserName());
        validityView = findViewById(R.id.valid);
        // From here on userNameView refers to the load_user view, and the name view keeps the text
        // already set on it.
        userNameView = findViewById(R.id.load_user);
        (userNameView).setText("to" + " " + appSession.getBusinessName() + " " + appSession.getLastName() + "( " + appSession.getUserName() + " )");
        radioGroup = findViewById(R.id.radiogroup);
        // Main is checked by default before the session flags are read.
        radioGroup.check(R.id.main);

        mainRadioButton = findViewById(R.id.main);
        dmrRadioButton = findViewById(R.id.dmr);
        // Flags are compared as the exact strings "true" and "false". For example, main "false"
        // and dmr "true" hides the main button and checks dmr, and the dmr check then leaves it
        // that way. Hidden buttons are INVISIBLE, so they still take up space.
        if (appSession.getPgMainEnabled().equals("true")) {
            mainRadioButton.setVisibility(View.VISIBLE);
        } else {

            mainRadioButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.dmr);
        }

        // Running after the main check, this one wins: if dmr is disabled, main ends up checked
        // even when main is disabled too.
        if (appSession.getPgDmrEnabled().equals("true")) {
            dmrRadioButton.setVisibility(View.VISIBLE);
        } else {

            dmrRadioButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.main);
        }

        // The mode is set by hand from the final checked id because the change listener is not
        // attached yet, so the checks above never reached it.
        paymentMode = radioGroup.getCheckedRadioButtonId() == R.id.dmr ? "dmr" : "main";
        // When both flags are "false" the whole selector container is hidden, while paymentMode
        // still holds "main" from the checks above.
        if (appSession.getPgMainEnabled().equals("false") && appSession.getPgDmrEnabled().equals("false")) {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }


        // Keeps paymentMode in step with the selection from now on; any id other than the two
        // buttons leaves it unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the RadioButton selected
                if (checkedId == R.id.main) {
                    paymentMode = "main";
                } else if (checkedId == R.id.dmr) {
                    paymentMode = "dmr";

                }
            }
        });


        // Focuses the amount field and forces the keyboard open once the layout is ready.
        showKeyboard(amountField);
        // The load button is wired last, so a press cannot reach onClick before the session and
        // views are set up.
        findViewById(R.id.btn_load).setOnClickListener(this);
    }



    /**
     * The error code, the description and the payment data are ignored. The stored orderId is
     * verified with an empty payment id and an empty signature, so the server reports the order's
     * state.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            verifyPayment("", orderId, "");
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * On success, Checkout's own payment id, order id and signature are passed on for checking on
     * the server.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            verifyPayment(paymentData.getPaymentId(), paymentData.getOrderId(), paymentData.getSignature());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles replies from every requester, and also dialogs reported by them, by matching the
     * title exactly; the second argument is a message in most branches but the order id for
     * "RAZOR".
     */
    @Override
    public void onStatus(final String title, final String errorMessage) {
        try {
            // Runs first for every title, so no branch needs its own dismissal.
            hideProgress();

            // "ORDERID" means the verification succeeded. A "SUCCESS" title falls into an empty
            // branch below, so its only effect is the progress dismissal above.
            if (title.equals("ORDERID")) {
                // The wallet refresh starts before the success dialog; its reply comes back
                // through this method later.
                updateWallet();
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorGreen))  //Don't pass R.color.colorvalue
                        .setTitle("Payment Successful")
                        .setMessage(errorMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorGreen))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            // Either button closes the screen after a successful payment.
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (title.equals("SUCCESS")) {

            } else if (title.equals("PENDING")) {
                // "PENDING" uses the green colour and success icon with the title itself as the
                // heading, and either button finishes the activity.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorGreen))  //Don't pass R.color.colorvalue
                        .setTitle(title)
                        .setMessage(errorMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorGreen))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (title.equals("FAILED")) {
                // "FAILED" uses the amber warning style, and either button also finishes the
                // activity.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setTitle(title)
                        .setMessage(errorMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })

                        .show();
            } else if (title.equals("RAZOR")) {
                // The amount is read from the field again at reply time and handed to Checkout
                // with the order id.
                final String message = amountField.getText().toString().trim();
                // Saved for onPaymentError, which has no other source of the order id.
                orderId = errorMessage;
                openCheckout(message, errorMessage);
            } else {
                // Any other title, including unknown ones, is shown as a warning with the server
                // message, and either button closes the screen.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setTitle(title)
                        .setMessage(errorMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the Checkout result and the current mode to the callback endpoint. The reply, such as
     * "ORDERID", "PENDING" or "FAILED", is handled in onStatus.
     */
    private void verifyPayment(String paymentId, String rOrderId, String signature) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // The progress message changes here, so the same dialog first reads "Please
                // wait...." for the order and then the verifying text.
                progressDialog.setMessage(getString(R.string.msg_verifying_status));
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Empty strings are sent as they are on the error path; each key is always
                // present.
                params.put(AppConfig.razorpayPaymentIdKey, paymentId);
                params.put(AppConfig.typeKey, paymentMode);
                params.put(AppConfig.razorpayOrderIdKey, rOrderId);
                params.put(AppConfig.razorpaySignatureKey, signature);
                // Call Request Manager
                OrderStatusRequester.getInstance(context).send(responseListener, AppConfig.razorpayCallbackUrl, params);
            } else {
                // Offline, nothing is sent and the warning's buttons do nothing, so the activity
                // stays open without a result dialog.
                new FancyAlertDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConfig.colorGrey))  //Don't pass R.color.colorvalue
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConfig.colorAmber))  //Don't pass R.color.colorvalue
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .setNegativeListener(new OnDialogButtonListener() {
                            @Override
                            public void onButtonClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Gives the same messages as isAmountValid while the user types, and also hides the message
     * when the amount is in range.
     */
    private class AmountTextWatcher implements TextWatcher {

        /**
         * Used only to confirm the event comes from the amount field.
         */
        private View watchedView;

        private AmountTextWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change to the text.
            if (watchedView.getId() == R.id.load_amount) {
                try {
                    // A lone "0" is cleared at once. setText fires this method again with empty
                    // text, and that nested call shows the default-amount message; "00" is not
                    // cleared and instead parses to zero and shows the same message through the
                    // minimum check.
                    if (amountField.getText().toString().trim().equals("0")) {
                        amountField.setText("");
                    }
                    if (amountField.getText().toString().trim().length() < 1) {
                        validityView.setVisibility(View.VISIBLE);
                        validityView.setText("Paying Default Amount \u20b9 " + appSession.getPgMinAmount());
                    } else if (Double.parseDouble(amountField.getText().toString().trim()) < Double.parseDouble(appSession.getPgMinAmount())) {
                        validityView.setVisibility(View.VISIBLE);
                        validityView.setText("Paying Default Amount \u20b9 " + appSession.getPgMinAmount());
                    } else if (Double.parseDouble(amountField.getText().toString().trim()) > Double.parseDouble(appSession.getPgMaxAmount())) {
                        validityView.setVisibility(View.VISIBLE);
                        validityView.setText("Paying Max Amount \u20b9 " + appSession.getPgMaxAmount());
                    } else {
                        validityView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        /**
         * All the work is done in onTextChanged, so the other two callbacks stay empty.
         */
        @Override
        public void afterTextChanged(Editable s) {


        }
    }


}
