/*
 * Collects an amount and a note for paying the user whose details arrive as a JSON extra, then
 * sends that payment to the server. onCreate fills the recipient labels from the intent and wires
 * the pay button and the amount watcher. A tap on pay runs the three validators, asks for
 * confirmation, and then sendPayment posts the request. Each server reply, from payment or from
 * login, comes back through onStatus, because this activity registers itself as the
 * StatusListener. The progress dialog, session manager and input views are shared by these steps
 * and are only ready after onCreate has run.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fancydialog.DialogAnimation;
import com.midadex.fancydialog.FancyAlertDialog;
import com.midadex.fancydialog.IconVisibility;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.W2wRequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    public static final String TAG = QRScannerActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public ImageView image;
    public Button payButton;
    public TextView balanceView, amountError, infoError;
    public EditText amountInput, infoInput;
    public String type;
    public TextView outletView, nameView, userIdView;
    public String userDetails;
    public StatusListener statusListener;
    /**
     * Taken from a static slot in AppConfig during onCreate, so it may be null; onStatus checks it
     * before notifying of a successful payment.
     */
    public OnSessionResultListener sessionResultListener;


    /**
     * The isShowing check lets onStatus call this on every reply, even when no progress was shown,
     * as after the login call made for W2W.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard is forced open only when the view actually took focus, so a failed validator
     * places the cursor in the field that needs fixing.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Guarded so a repeated call does not show the same dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends the stored username, password, device id and device info to the login URL, with
     * statusListener as the callback, so the reply returns to onStatus like a payment reply.
     * onStatus calls this after a W2W reply. With no network it only shows a warning.
     */
    public final void login() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, sessionManager.getUserName());
                params.put(AppConfig.passwordKey, sessionManager.getUserPassword());
                params.put(AppConfig.ipKey, sessionManager.getDeviceId());
                params.put(AppConfig.regIdKey, sessionManager.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(getApplicationContext()).sendRequest(statusListener, sessionManager.getUserName(), sessionManager.getUserPassword(), true, AppConfig.loginUrl, params);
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
     * Only emptiness is checked: after trimming, any non-blank text passes and hides the error
     * label. A blank field shows the message, moves focus there and returns false. The amount
     * watcher also calls this on every non-empty edit to clear a stale error.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Works like validateAmount but for the payment note: blank text shows the info error and
     * focuses the field, while anything else hides it.
     */
    public final boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The trimmed recipient id must be longer than nine characters. For example, "9876543210" (10
     * characters) passes, while "987654321" (9 characters) shows a toast and returns false. An id
     * left empty because the JSON extra lacked "username" always fails here.
     */
    public final boolean validateUsername() {
        try {
            if (userIdView.getText().toString().trim().length() > 9) {
                return true;
            } else {
                Toast.makeText(context, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The progress dialog is shown before the request and is dismissed in onStatus when the reply
     * arrives. The API token comes from the session, and the username, amount and info are passed
     * in already trimmed by the confirmation dialog.
     */
    public final void sendPayment(String username, String amount, String info) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, sessionManager.getApiToken());
                params.put(AppConfig.uidKey, username);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.paymentInfoKey, info);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                W2wRequestManager.getInstance(context).sendRequest(statusListener, AppConfig.addBalanceQrCodeUrl, params);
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

    @Override
    public void onClick(View v) {
        // The id is read outside the try because only the pay button is registered with this
        // listener in onCreate.
        int i = v.getId();
        try {
            if (i == R.id.btn_pay) {
                {
                    try {
                        // The && chain stops at the first failure, so only one field's error is
                        // shown per tap: first the id, then the amount, then the note.
                        if (validateUsername() && validateAmount() && validateInfo()) {
                            // The title stacks the name, the id and the amount with the rupee
                            // symbol, so the user can check the recipient before sending.
                            // setCancelable(false) means the dialog closes only through one of its
                            // two buttons.
                            new FancyAlertDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConfig.colorWhite))
                                    .setTitle(nameView.getText().toString().trim() + "\n" + userIdView.getText().toString().trim() + "\n" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConfig.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.Send))
                                    .setPositiveColor(Color.parseColor(AppConfig.colorLime))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), IconVisibility.Visible)
                                    .setPositiveListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                            // The fields are read again when Send is pressed, but
                                            // the dialog is not cancelable, so they still hold the
                                            // values shown in the title.
                                            sendPayment(userIdView.getText().toString().trim(), amountInput.getText().toString().trim(), infoInput.getText().toString().trim());
                                        }
                                    })
                                    .setNegativeListener(new OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick() {
                                            // Clearing the amount fires the watcher with empty
                                            // text, which hides the error and resets the button
                                            // label to the plain pay text.
                                            amountInput.setText("");
                                            infoInput.setText("");
                                        }
                                    })
                                    .show();
                        }
                        // The keyboard is hidden after every pay tap, whether validation passed or
                        // not. This overrides the ALWAYS_VISIBLE mode that focusView may have set
                        // a moment earlier.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        context = this;
        statusListener = this;
        // Read once here, so a listener stored in AppConfig after this point is not picked up by
        // this activity.
        sessionResultListener = AppConfig.listenerThree;
        sessionManager = new SessionManager(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        balanceView = (TextView) findViewById(R.id.balance);
        // The balance label shows the session's stored wallet balance. onStatus rewrites it the
        // same way after a SUCCESS reply.
        balanceView.setText(AppConfig.rupeeSymbol + Double.valueOf(sessionManager.getWalletBalance()).toString());
        image = (ImageView) findViewById(R.id.image);
        outletView = (TextView) findViewById(R.id.outlet);
        nameView = (TextView) findViewById(R.id.name);
        userIdView = (TextView) findViewById(R.id.userid);
        payButton = (Button) findViewById(R.id.btn_pay);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The opCodeKey extra is expected to hold the recipient as a JSON string. A
                // missing extra leaves the labels empty, and text that is not JSON is caught
                // below.
                userDetails = (String) bundle.get(AppConfig.opCodeKey);
                type = (String) bundle.get(AppConfig.typeKey);
                if (userDetails != null) {
                    JSONObject jsonObject = new JSONObject(userDetails);
                    String firstname, lastname, userId, outlet;
                    // Each missing key becomes an empty string, so with no names the name label
                    // shows a single space, and with no username the id check blocks payment.
                    firstname = jsonObject.has("firstname") ? jsonObject.getString("firstname") : "";
                    lastname = jsonObject.has("lastname") ? jsonObject.getString("lastname") : "";
                    userId = jsonObject.has("username") ? jsonObject.getString("username") : "";
                    outlet = jsonObject.has("outletname") ? jsonObject.getString("outletname") : "";
                    String name = firstname + " " + lastname;
                    outletView.setText(outlet);
                    nameView.setText(name);
                    userIdView.setText(userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The watcher is built with the amount field itself, and its afterTextChanged acts only
        // when the view id matches input_amount.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }

    @Override
    public void onStatus(String code, String message) {
        try {
            hideProgress();
            // A SUCCESS reply refreshes the balance label from the session and reports to the
            // session listener with fixed arguments "1" and "2".
            if (code.equals("SUCCESS")) {
                balanceView.setText(AppConfig.rupeeSymbol + Double.valueOf(sessionManager.getWalletBalance()).toString());
                if (sessionResultListener != null) {
                    sessionResultListener.onSessionResult(sessionManager, null, "1", "2");
                }
            } else if (code.equals("W2W")) {
                // A W2W reply shows its message as a success and clears both inputs. It also sends
                // a login request whose reply arrives here again, so if that reply is SUCCESS the
                // balance label is re-read.
                login();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                amountInput.setText("");
                infoInput.setText("");
            } else if (code.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Keeps the pay button label in step with the typed amount and stops a lone zero from being
     * entered.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {
                int i = view.getId();
                if (i == R.id.input_amount) {
                    // An emptied field hides the error without calling validateAmount, so clearing
                    // the amount never shows the "amount required" message.
                    if (amountInput.getText().toString().trim().isEmpty()) {
                        amountError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.pay));
                    } else {
                        validateAmount();
                        // Typing "0" alone clears the field. That setText re-enters this method
                        // with empty text, which resets the label. Typing "250" instead sets the
                        // label to the pay text, two spaces, the rupee symbol and "250".
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            payButton.setText(getString(R.string.pay) + "\u0020\u0020" + AppConfig.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
