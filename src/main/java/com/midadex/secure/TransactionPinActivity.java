/*
 * Collects a transaction PIN on a numeric keypad, checks it against the PIN stored in the session,
 * and then submits a recharge request built from values passed in the launching intent. onCreate
 * wires the keypad and delete buttons and copies the intent extras into static fields. Each digit
 * press appends to the code view and, once four or more digits are entered, compares the code with
 * the session PIN and calls submitTransaction. submitTransaction chooses which fields to send and
 * hands off to doRecharge, which posts the parameters through RechargeRequestManager with this
 * activity as the result listener. onTransactionResult then hides the progress dialog, shows the
 * outcome, updates the stored balance and closes the activity.
 */
package com.midadex.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midadex.R;
import com.midadex.activity.AboutUsActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.model.TransactionResult;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.utils.ImageLoaderHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener {

    public static final String TAG = AboutUsActivity.class.getSimpleName();

    /**
     * These static strings start with short default values and are overwritten by onCreate from
     * the intent extras. Being static, they are shared by every instance of this activity and keep
     * the last values assigned after it finishes. If no extras arrive, type stays "type", which
     * matches none of the labels in submitTransaction and so takes its last branch.
     */
    public static String type = "type";
    public static String mobileNumber = "mn";
    public static String operator = "op";
    public static String amount = "amt";
    public static String customerMobile = "custmn";

    public static String field1 = "field1";
    public static String field2 = "field2";
    public static String field3 = "field3";
    public static String field4 = "field4";
    public static String field5 = "field5";
    public static String field6 = "field6";
    public static String field7 = "field7";
    public static String field8 = "field8";
    public static String field9 = "field9";
    public static String field10 = "field10";
    public static String text = "text";


    public SessionManager session;
    public Context context;
    public ProgressDialog progressDialog;

    /**
     * Set to this activity in onCreate, so the response from doRecharge comes back to
     * onTransactionResult.
     */
    public OnTransactionResultListener listener;
    /**
     * Holds the latest result dialog so the ten-second timer in onTransactionResult can dismiss
     * it.
     */
    public SweetAlertDialog sweetDialog;
    public PinPFCodeView codeView;
    public TextView rechargeText;
    public ImageView opLogo;
    public TextView titleTextView;
    public String opIconUrl = "";
    public View deleteButton;

    /**
     * Only views that are TextViews with exactly one character of text are appended, so other
     * views never add to the code. The returned length drives the delete button's visibility.
     */
    public final View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String num;
            int len;
            if (v instanceof TextView) {
                num = ((TextView) v).getText().toString();
                len = num.length();
                if (len != 1) {
                    return;
                }
                updateDeleteButton(codeView.append(num));
            }

            // Submit once the entered PIN matches the stored one
            if (codeView.getCode().length() > 3 && session.getSessionPin().length() > 3) {

                if (codeView.getCode().equals(session.getSessionPin())) {
                    submitTransaction();
                } else {
                    Toast.makeText(TransactionPinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    /**
     * A single tap removes the last digit and passes the new length to updateDeleteButton.
     */
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateDeleteButton(codeView.deleteLast());
        }
    };

    /**
     * A long press clears the whole code and hides the delete button by passing length 0.
     * Returning true consumes the event, so the single-tap listener does not also fire.
     */
    public final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            codeView.clear();
            updateDeleteButton(0);
            return true;
        }
    };

    /**
     * A positive length makes the delete button visible and enabled, and zero or less hides it
     * with GONE. Any exception, such as one from a null button, is printed and swallowed, so key
     * presses never crash the activity here.
     */
    public final void updateDeleteButton(final int length) {
        try {
            if (length > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }


            if (length > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard keeps a dismiss from running on a dialog that is not shown, so this can
     * be called on every result.
     */
    public final void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * All ten digit buttons share one listener, which reads the digit from the button's own text
     * rather than from its id.
     */
    public final void setupNumberButtons() {
        findViewById(R.id.button_0).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_1).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_2).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_3).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_4).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_5).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_6).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_7).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_8).setOnClickListener(this.numberClickListener);
        findViewById(R.id.button_9).setOnClickListener(this.numberClickListener);
    }

    /**
     * Sends nothing and shows a warning dialog when there is no network. Otherwise it shows the
     * non-cancelable progress dialog, builds the request map and sends it, and the progress dialog
     * stays up until onTransactionResult hides it.
     */
    public final void doRecharge(String mobileNumber, String amount, String operator, String customerMobile, String field1,
                   String field2, String field3, String field4, String field5, String field6, String field7,
                   String field8, String field9, String field10) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showDialog();
                Map<String, String> params = new HashMap();
                params.put(AppConfig.API_TOKEN_KEY, this.session.getApiToken());
                params.put(AppConfig.mobileNumberParam, mobileNumber);
                params.put(AppConfig.operatorKey, operator);
                params.put(AppConfig.amtKey, amount);
                params.put(AppConfig.customerMobileKey, customerMobile);
                params.put(AppConfig.field1Key, field1);
                params.put(AppConfig.field2Key, field2);
                params.put(AppConfig.field3Key, field3);
                params.put(AppConfig.field4Key, field4);
                params.put(AppConfig.field5Key, field5);
                params.put(AppConfig.field6Key, field6);
                params.put(AppConfig.field7Key, field7);
                params.put(AppConfig.field8Key, field8);
                params.put(AppConfig.field9Key, field9);
                params.put(AppConfig.field10Key, field10);
                // The request id joins the API token and the current time in milliseconds. For
                // example, token "T" at 1234 ms gives "T_1234", so two requests from the same
                // token differ unless sent in the same millisecond.
                params.put(AppConfig.requestIdKey, this.session.getApiToken() + "_" + System.currentTimeMillis());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The request runs asynchronously, and its outcome arrives through
                // listener.onTransactionResult rather than as a return value.
                RechargeRequestManager.getInstance(context).sendRequest(
                        this.listener, AppConfig.rechargeUrl, params
                );
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures while building or sending the request are logged to Crashlytics with a
            // short tag and do not reach the caller.
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The prepaid, DTH and DTH connection types send only mobile number, amount, operator, field1
     * and field2, with customerMobile and field3 to field10 sent as empty strings. Any other type
     * value, including the default "type", forwards every stored field.
     */
    public final void submitTransaction() {
        try {
            if (type.equals(AppConfig.prepaidLabel)) {

                doRecharge(mobileNumber, amount, operator,
                        "",
                        field1, field2, "", "", "", "",
                        "", "", "", "");
            } else if (type.equals(AppConfig.dthLabel)) {
                doRecharge(mobileNumber, amount, operator,
                        "",
                        field1, field2, "", "", "", "",
                        "", "", "", "");
            } else if (type.equals(AppConfig.dthConnectionLabel)) {
                doRecharge(mobileNumber, amount, operator,
                        "",
                        field1, field2, "", "", "", "",
                        "", "", "", "");
            } else {
                doRecharge(mobileNumber, amount, operator, customerMobile, field1, field2, field3, field4, field5, field6, field7, field8, field9, field10);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the view id without acting on it, so clicks routed to the activity itself have no
     * effect.
     */
    @Override
    public void onClick(View v) {
        try {
            v.getId();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_pin);
        // The session, progress dialog and listener are set up before the buttons are wired,
        // because the keypad listeners and doRecharge use them.
        context = TransactionPinActivity.this;
        listener = this;
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the progress indicator while a request is in
        // flight.
        progressDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());

        this.opLogo = (ImageView) findViewById(R.id.op_logo);
        this.rechargeText = (TextView) findViewById(R.id.rech_text);
        this.codeView = (PinPFCodeView) findViewById(R.id.code_view);
        setupNumberButtons();
        this.titleTextView = (TextView) findViewById(R.id.title_text_view);
        this.titleTextView.setText(getString(R.string.lock_screen_title_pin));
        this.deleteButton = findViewById(R.id.button_delete);
        this.deleteButton.setOnClickListener(deleteClickListener);
        this.deleteButton.setOnLongClickListener(deleteLongClickListener);
        try {
            // Each extra is cast to String. A non-String value throws ClassCastException, which
            // the catch below swallows, so the fields after it keep their previous static values.
            // A missing key assigns null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                type = (String) extras.get(AppConfig.typeKey);
                mobileNumber = (String) extras.get(AppConfig.mobileNumberParam);
                operator = (String) extras.get(AppConfig.operatorKey);
                amount = (String) extras.get(AppConfig.amtKey);
                customerMobile = (String) extras.get(AppConfig.customerMobileKey);
                field1 = (String) extras.get(AppConfig.field1Key);
                field2 = (String) extras.get(AppConfig.field2Key);
                field3 = (String) extras.get(AppConfig.field3Key);
                field4 = (String) extras.get(AppConfig.field4Key);
                field5 = (String) extras.get(AppConfig.field5Key);
                field6 = (String) extras.get(AppConfig.field6Key);
                field7 = (String) extras.get(AppConfig.field7Key);
                field8 = (String) extras.get(AppConfig.field8Key);
                field9 = (String) extras.get(AppConfig.field9Key);
                field10 = (String) extras.get(AppConfig.field10Key);
                opIconUrl = (String) extras.get(AppConfig.opIconKey);
                text = (String) extras.get(AppConfig.textKey);
                // The operator logo loads only when an icon URL was passed. rechargeText is set to
                // text even when text is null.
                if (opIconUrl != null) {
                    ImageLoaderHelper.displayImage(opLogo, opIconUrl, null);
                }
                rechargeText.setText(text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A full result arrives only when apiReqType is "RECHARGE" and payeeObj is present. Anything
     * else shows the plain message in a warning dialog whose OK button closes the activity.
     */
    @Override
    public void onTransactionResult(String apiReqType, String message, TransactionResult payeeObj) {
        try {

            hideDialog();
            if (apiReqType.equals("RECHARGE") && payeeObj != null) {
                // Clears the recharge target and amount so stale static values are not reused by a
                // later instance.
                mobileNumber = "";
                amount = "";
                operator = "";
                // The payee note carries the status and the payee code carries the text shown to
                // the user. SUCCESS, PENDING and FAILED each save the payee address as the new
                // user balance; any other note shows an error dialog without touching the balance.
                // Each dialog's OK button dismisses it and finishes the activity.
                if (payeeObj.getPayeeNote().equals("SUCCESS")) {
                    session.saveUserBalance(payeeObj.getPayeeAddress());
                    sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetDialog.setTitleText(payeeObj.getPayeeNote())
                            .setContentText(payeeObj.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            }).show();
                } else if (payeeObj.getPayeeNote().equals("PENDING")) {
                    session.saveUserBalance(payeeObj.getPayeeAddress());
                    sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetDialog.setTitleText(payeeObj.getPayeeNote())
                            .setContentText(payeeObj.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            }).show();
                } else if (payeeObj.getPayeeNote().equals("FAILED")) {
                    session.saveUserBalance(payeeObj.getPayeeAddress());
                    sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetDialog.setTitleText(payeeObj.getPayeeNote())
                            .setContentText(payeeObj.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            }).show();
                } else {
                    sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetDialog.setTitleText(payeeObj.getPayeeNote())
                            .setContentText(payeeObj.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            }).show();
                }

                // When a listener is registered in AppConfig, it is told to update the session,
                // with empty name and description and a null map.
                SessionUpdater secureListener = AppConfig.secureListener;
                if (secureListener != null) {
                    secureListener.updateSession(session, "", "", null);
                }

                // Closes the result dialog and the activity after ten seconds even if the user
                // never presses OK. The one-second ticks do nothing.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        sweetDialog.dismissWithAnimation();
                        finish();
                    }
                }.start();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Any exception while showing the result, such as a null payee note, is logged to
            // Crashlytics. In that case no dialog appears, but the progress dialog has already
            // been hidden.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
