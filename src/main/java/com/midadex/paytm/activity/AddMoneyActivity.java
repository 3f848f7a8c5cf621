/*
 * Shows the user's wallet balance, an optional separate DMR balance and the charge for each top-up
 * mode, and opens the add-balance or funds-received screen for whichever tile is tapped. onCreate
 * fills the labels from SessionManager, then calls fetchCharges, which posts the API token to the
 * charges URL through PaymentOptionsHandler with this activity as the StatusListener. onStatus
 * closes the progress dialog and, on success, reads the charges from the session again.
 * onSessionResult redraws both balance labels from the session whenever it is called back.
 */
package com.midadex.paytm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.activity.FundReceivedActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.paytm.PaymentOptionsHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One object plays three roles: click handler for the six tiles, receiver of the charges request
 * result, and receiver of session results for the balance refresh.
 */
public class AddMoneyActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, OnSessionResultListener {

    public static final String TAG = AddMoneyActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public ProgressDialog progressDialog;
    public LookupHelper pref;
    public SessionManager session;
    public TextView balanceText, nameText, mainText;
    public TextView dmrCurrentText, upiChargeText, dcupiChargeText, ccwalletChargeText, netbankingChargeText;
    public TextView mainReportText, dmrReportText, dmrText;
    /**
     * Both listener fields hold this activity; walletListener is the one handed to sendRequest, so
     * the charges reply comes back to onStatus.
     */
    public StatusListener walletListener;
    public OnSessionResultListener responseListener;

    // Allow vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * The isShowing check keeps a second call from showing the same dialog again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    @Override
    public void onClick(View view) {
        // Any failure while building or starting an intent is logged to Crashlytics and swallowed,
        // so a bad tap leaves the screen open.
        try {
            // Each mode opens AddBalanceActivity with its own mode id and type "0" (UPI: type "1",
            // Paytm's UPI intent). Both report
            // buttons open FundReceivedActivity: "true" for the main report, "false" for DMR.
            switch (view.getId()) {

                case R.id.dcupi:
                    Intent intent1 = new Intent(context, AddBalanceActivity.class);
                    intent1.putExtra(AppConfig.paymentModeIdKey, AppConfig.dcUpiMode);
                    intent1.putExtra(AppConfig.typeKey, "0");
                    ((Activity) context).startActivity(intent1);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.ccwallet:
                    Intent intent2 = new Intent(context, AddBalanceActivity.class);
                    intent2.putExtra(AppConfig.paymentModeIdKey, AppConfig.ccWalletMode);
                    intent2.putExtra(AppConfig.typeKey, "0");
                    ((Activity) context).startActivity(intent2);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.netbanking:
                    Intent intent3 = new Intent(context, AddBalanceActivity.class);
                    intent3.putExtra(AppConfig.paymentModeIdKey, AppConfig.netBankingMode);
                    intent3.putExtra(AppConfig.typeKey, "0");
                    ((Activity) context).startActivity(intent3);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.upi:
                    // Unlike the other tiles, this one starts from the activity directly and sets
                    // no slide transition.
                    startActivity(new Intent(context, AddBalanceActivity.class).putExtra(AppConfig.paymentModeIdKey, AppConfig.UPI_MODE).putExtra(AppConfig.typeKey, "1"));
                    break;

                case R.id.report_main:
                    Intent intent5 = new Intent(context, FundReceivedActivity.class);
                    intent5.putExtra(AppConfig.paymentModeIdKey, "true");
                    ((Activity) context).startActivity(intent5);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.report_dmr:
                    Intent intent6 = new Intent(context, FundReceivedActivity.class);
                    intent6.putExtra(AppConfig.paymentModeIdKey, "false");
                    ((Activity) context).startActivity(intent6);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the screen opens, since nothing here takes text
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddmoney);
        // context must be set here, before the ProgressDialog, the dialogs and the intents use it;
        // it is this activity, so the Activity casts in onClick always hold.
        context = this;
        walletListener = this;
        responseListener = this;
        // Stores this activity in a static AppConfig field, through which other code can reach it
        // as a listener.
        AppConfig.listenerTwelve = this;

        session = new SessionManager(getApplicationContext());
        pref = new LookupHelper(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user can't dismiss it while the charges request is pending; it
        // closes only through hideProgress.
        progressDialog.setCancelable(false);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.ADD_BALANCE_TITLE);
        setSupportActionBar(toolbar);

        // The back arrow goes through onBackPressed, which just finishes the screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        nameText = findViewById(R.id.list_name);
        // The business name and last name are joined with one space, so two empty values still
        // show a single space.
        nameText.setText(session.getBusinessName() + " " + session.getLastName());
        mainText = findViewById(R.id.main_text);
        mainText.setText(AppConfig.mainPrefix);
        balanceText = findViewById(R.id.bal_current);
        // The balance string is shown as the session stores it, with the rupee symbol in front,
        // e.g. "250.00" becomes the symbol followed by "250.00".
        balanceText.setText(AppConfig.rupeeSymbol + session.getWalletBalance());

        dmrText = findViewById(R.id.dmr_text);
        dmrCurrentText = findViewById(R.id.dmr_current);

        // The DMR block is shown only when the session flag is exactly the string "true"; any
        // other value hides the divider, its label and its amount.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrText.setText(AppConfig.dmrPrefix);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrCurrentText.setVisibility(View.VISIBLE);
            dmrCurrentText.setText(AppConfig.rupeeSymbol + "" + session.getDmrUserBalance());
        } else {
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrCurrentText.setVisibility(View.GONE);
        }

        // Runs before the charge labels are looked up. The labels below first show the values
        // already in the session, and onStatus finds its own views, so it doesn't need these
        // fields to be set.
        fetchCharges();

        upiChargeText = findViewById(R.id.charge_upi);
        upiChargeText.setText(AppConfig.chargesLabel + session.getDcUpi());
        dcupiChargeText = findViewById(R.id.charge_dcupi);
        dcupiChargeText.setText(AppConfig.chargesLabel + session.getDcUpi());
        ccwalletChargeText = findViewById(R.id.charge_ccwallet);
        ccwalletChargeText.setText(AppConfig.chargesLabel + session.getCcWallet());
        netbankingChargeText = findViewById(R.id.charge_netbanking);
        netbankingChargeText.setText(AppConfig.chargesLabel + session.getNetBanking());

        mainReportText = findViewById(R.id.main_report);
        mainReportText.setText(AppConfig.mainGatewayFundReceivedTitle);
        dmrReportText = findViewById(R.id.dmr_report);
        dmrReportText.setText(AppConfig.dmrGatewayFundReceivedTitle);


        // All six tiles share the single onClick handler and are told apart there by view id.
        findViewById(R.id.upi).setOnClickListener(this);
        findViewById(R.id.dcupi).setOnClickListener(this);
        findViewById(R.id.ccwallet).setOnClickListener(this);
        findViewById(R.id.netbanking).setOnClickListener(this);
        findViewById(R.id.report_main).setOnClickListener(this);
        findViewById(R.id.report_dmr).setOnClickListener(this);

    }

    /**
     * The arguments are not used; both balances are read again from the session held by this
     * activity.
     */
    @Override
    public void onSessionResult(SessionManager sessionManager, TransactionResult payeeDetails, String transactionType, String status) {

        try {
            balanceText.setText(AppConfig.rupeeSymbol + session.getWalletBalance());
            // Updated even when the DMR block is hidden, so it is current if the block is shown
            // later.
            dmrCurrentText.setText(AppConfig.rupeeSymbol + session.getDmrUserBalance());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onStatus(String value, String message) {

        try {
            // The dialog is closed first, so it never stays over an alert, whatever the result.
            hideProgress();
            // The status is compared case-sensitively. "SUCCESS" refreshes three charge labels
            // from the session, "FAILED" shows an error alert with the server's message, "ERROR"
            // shows a warning with that message, and any other value shows a warning with the
            // generic server text.
            if (value.equals("SUCCESS")) {
                dcupiChargeText = findViewById(R.id.charge_dcupi);
                dcupiChargeText.setText(AppConfig.chargesLabel + session.getDcUpi());
                ccwalletChargeText = findViewById(R.id.charge_ccwallet);
                ccwalletChargeText.setText(AppConfig.chargesLabel + session.getCcWallet());
                netbankingChargeText = findViewById(R.id.charge_netbanking);
                netbankingChargeText.setText(AppConfig.chargesLabel + session.getNetBanking());

            } else if (value.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else if (value.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs context, session and progressDialog set first, which onCreate does before calling it.
     */
    public final void fetchCharges() {

        try {
            // When offline, no request is sent and the progress dialog is never shown, so only the
            // network warning appears and onStatus is not reached.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The request carries only the session's API token and the format key set to the
                // JSON value.
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                // The reply is delivered to walletListener, so the charge labels are refreshed in
                // onStatus.
                PaymentOptionsHandler.getInstance(context).sendRequest(walletListener, AppConfig.paytmPgChargesUrl, params);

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
     * Safe to call when no dialog is showing: the isShowing check makes it a no-op then.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Finishes the screen with no confirmation or exit transition.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
