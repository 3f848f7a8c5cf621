/*
 * Takes an amount, checks it against the session's minimum and maximum, and starts a UPI order
 * through the UPI SDK helper, then reacts to the SDK's callbacks. onCreate wires the views, the
 * amount watcher and the wallet radio group, and registers this activity as the UPI result
 * listener. A click on the load button validates the amount, shows a progress dialog and sends an
 * OrderUpiRequest. onOrderCreated and onError close that dialog, and onTransactionResult shows one
 * dialog per status code, calling placeOrder on SUCCESS. paymentMode is the shared state: the
 * radio group writes it and the click handler reads it.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.dalvanex.upisdk.UpiIntentPayment;
import com.dalvanex.upisdk.UpiOrderHelper;
import com.dalvanex.upisdk.listeners.UpiResultListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener,
        StatusListener, UpiResultListener {
    public static final String TAG = LoadMoneyActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public StatusListener listener;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView validView, loadUserView;
    public EditText amountEdit;
    public SessionManager session;
    public RadioGroup radioGroup;
    /**
     * Sent as the order's type. The radio group switches it between "main" and "dmr", and onCreate
     * forces it back to "main" when the session has no separate dmr balance.
     */
    public String paymentMode = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView below switches it to always visible once the
        // amount field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);
        context = LoadMoneyActivity.this;
        listener = this;
        // Called during onCreate with this activity as both host and UpiResultListener, so
        // onOrderCreated, onError and onTransactionResult all arrive here.
        UpiIntentPayment.registerForResult(this, this);

        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Initializing Toolbar and setting it as the actionbar
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountEdit = (EditText) findViewById(R.id.load_amount);
        amountEdit.addTextChangedListener(new AmountTextWatcher(amountEdit));

        validView = (TextView) findViewById(R.id.valid);
        loadUserView = (TextView) findViewById(R.id.load_user);
        // Plain string concatenation, so a null value from the session shows as the text "null".
        loadUserView.setText("to " + session.getBusinessName() + " " + session.getLastName() + "( " + session.getUserName() + " )");

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.main) {
                            paymentMode = "main";
                        } else if (checkedId == R.id.dmr) {
                            paymentMode = "dmr";
                        }
                    }
                });

        // The flag is compared with the exact string "true". Any other value hides the dmr row and
        // resets paymentMode to "main".
        if (session.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.dmr_view).setVisibility(View.VISIBLE);
        } else {
            paymentMode = "main";
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        focusView(amountEdit);

        findViewById(R.id.btn_load).setOnClickListener(this);
    }


    /**
     * Receives replies to the request that placeOrder sends through ApiManager. The body is empty,
     * so nothing in this class reacts to that reply.
     */
    @Override
    public void onStatus(String status, String message) {

    }

    /**
     * Together with showProgress, the isShowing guard lets callbacks call these more than once
     * without showing or dismissing the dialog twice.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * requestFocus returns false when the view cannot take focus; the keyboard then stays in the
     * hidden mode set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Compares the trimmed field and the session bounds as doubles. With bounds "10" and "5000":
     * "5" returns false and shows "Paying Default Amount ₹ 10", "6000" returns false with the max
     * message, and "100" returns true. An empty or non-numeric field, or a bound that does not
     * parse, throws NumberFormatException, which is logged to Crashlytics and ends in return
     * false.
     */
    public final boolean validateAmount() {
        try {
            if (Double.parseDouble(amountEdit.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmount())) {
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Default Amount ₹ " + session.getPgMinAmount());

                return false;
            } else if (Double.parseDouble(amountEdit.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmount())) {
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Max Amount ₹ " + session.getPgMaxAmount());

                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_load:
                    try {
                        if (validateAmount()) {

                            // Android package names passed unchanged as the request's allowed app
                            // list.
                            List<String> list = new ArrayList<>();
                            list.add("net.one97.paytm");
                            list.add("com.google.android.apps.nbu.paisa.user");
                            list.add("in.org.npci.upiapp");
                            list.add("com.bharatpe.app");
                            list.add("com.phonepe.app");

                            String amount = amountEdit.getText().toString().trim();

                            // The dialog was made non-cancelable in onCreate, so it stays up until
                            // onOrderCreated or onError dismisses it.
                            progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                            showProgress();

                            OrderUpiRequest request = new OrderUpiRequest();
                            request.setFormat(AppConfig.jsonKey);
                            request.setAmt(amount);
                            request.setApiToken(session.getApiToken());
                            request.setType(paymentMode);
                            request.setDomainName(session.getFilesDomain());
                            request.setAllowedApiAppList(list);

                            // This activity is passed both as the context and as the listener,
                            // together with the fragment manager the helper needs.
                            UpiOrderHelper.requestOrder(this, this, request, getSupportFragmentManager());
                        }
                    } catch (Exception e) {
                        // This catch only prints the trace, so a failure here never reaches the
                        // Crashlytics logging in the outer catch. If it happens after
                        // showProgress, the dialog also stays up.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Clears the amount once the order exists. The watcher then sees empty text and leaves the
     * message view as it was.
     */
    @Override
    public void onOrderCreated(OrderUpiResponse result) {
        try {
            dismissProgress();

            amountEdit.setText("");
        } catch (Exception e) {
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the SDK's error text in an error dialog whose confirm button finishes the activity.
     * context is this activity, so the cast holds.
     */
    @Override
    public void onError(String upiErrorMessage) {
        try {
            dismissProgress();

            if (AppConfig.isEnabled)
                Log.e("onOrderFailed", upiErrorMessage);
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(context.getResources().getString(R.string.failed))
                    .setContentText(upiErrorMessage)
                    .setConfirmText(context.getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            ((Activity) context).finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
            // Records a new exception built from the message. The "" + prefix turns a null message
            // into "null".
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + upiErrorMessage));
        }
    }

    /**
     * Status codes are matched exactly and case-sensitively. SUCCESS, PENDING and FAILED each show
     * a dialog whose confirm finishes the activity, and only SUCCESS calls placeOrder first. Any
     * other code shows the raw response with no confirm listener, so the activity stays open. A
     * null status code throws NullPointerException, which the catch below records along with the
     * response text.
     */
    @Override
    public void onTransactionResult(TransactionRes response) {
        if (AppConfig.isEnabled)
            Log.e("TransactionDetails", response.toString());

        try {
            if (response.getStatuscode().equals("SUCCESS")) {
                // placeOrder runs before the success dialog is built, so its network request is
                // already under way when the dialog appears.
                placeOrder();

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(response.getStatuscode())
                        .setContentText(response.getStatus())
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (response.getStatuscode().equals("PENDING")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(response.getStatuscode())
                        .setContentText(response.getStatus())
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (response.getStatuscode().equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(response.getStatuscode())
                        .setContentText(response.getStatus())
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response.toString() + "")
                        .show();
            }
        } catch (Exception e) {
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + response.toString()));
        }
    }

    /**
     * Posts the stored user credentials to the server.
     */
    public final void placeOrder() {
        // Without a connection, only a warning dialog is shown and nothing is sent. Otherwise the
        // form carries the user name, the password, the device id under the ip key, the device
        // info under the reg id key, and the format. ApiManager also receives the user name and
        // password as separate arguments, plus the true flag, and replies go to listener, which is
        // this activity's onStatus.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.uidKey, session.getUserName());
                params.put(AppConfig.passwordKey, session.getUserPassword());
                params.put(AppConfig.ipKey, session.getDeviceId());
                params.put(AppConfig.regIdKey, session.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);

                ApiManager.getInstance(context).sendRequest(listener, session.getUserName(), session.getUserPassword(),
                        true, AppConfig.loginUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Gives live feedback against the same bounds as validateAmount and hides the message when the
     * amount is in range. It does not block the click; validateAmount does that.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.load_amount) {
                try {
                    // A lone "0" is cleared. setText re-enters onTextChanged with empty text,
                    // which fails the length check below, so nothing else happens on that pass.
                    // "05" is not cleared and parses as 5.
                    if (amountEdit.getText().toString().trim().equals("0")) {
                        amountEdit.setText("");
                    }
                    // Empty text leaves the message view exactly as it was. Non-numeric text
                    // throws, and the catch logs it.
                    if (amountEdit.getText().toString().length() > 0) {
                        if (Double.parseDouble(amountEdit.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmount())) {
                            validView.setVisibility(View.VISIBLE);
                            validView.setText("Paying Default Amount ₹ " + session.getPgMinAmount());
                        } else if (Double.parseDouble(amountEdit.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmount())) {
                            validView.setVisibility(View.VISIBLE);
                            validView.setText("Paying Max Amount ₹ " + session.getPgMaxAmount());
                        } else {
                            validView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
