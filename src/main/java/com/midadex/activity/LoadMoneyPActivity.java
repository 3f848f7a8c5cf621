/*
 * Takes an amount and hands it to PayuMActivity as intent extras, together with the session's
 * business name, user name, email and API token. onCreate fills the header with the name, user id
 * and wallet balance, and stores this activity in AppConfig.listenerFive. onSessionResult, reached
 * through that OnSessionResultListener, redraws the balance from the session it receives. The only
 * check before launching is that the field is non-empty, and the watcher clears a lone zero and
 * shows a ₹ 1 hint.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.model.TransactionResult;
import com.midadex.payu.PayuMActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LoadMoneyPActivity extends AppCompatActivity implements View.OnClickListener, OnSessionResultListener {

    public static final String TAG = LoadMoneyPActivity.class.getSimpleName();
    public Context context;
    public ProgressDialog progressDialog;
    public OnSessionResultListener listener;
    public TextView nameView, useridView, preAmtView, validView;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText amountEdit;
    public SessionManager session;
    public String amount = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ploadmoney);
        context = LoadMoneyPActivity.this;
        listener = this;

        // A static field holds this instance as an OnSessionResultListener, which is the route by
        // which onSessionResult can be called from elsewhere.
        AppConfig.listenerFive = this;

        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Initializing Toolbar and setting it as the actionbar
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountEdit = (EditText) findViewById(R.id.load_amount);
        amountEdit.addTextChangedListener(new PayAmountTextWatcher(amountEdit));

        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(session.getBusinessName() + " " + session.getLastName());
        useridView = (TextView) findViewById(R.id.userid);
        useridView.setText(session.getUserName());
        preAmtView = (TextView) findViewById(R.id.pre_amt);
        // The balance string is parsed with Double.valueOf and printed again, so "100" shows as
        // "100.0". A non-numeric balance throws here, outside any try.
        preAmtView.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getWalletBalance()).toString());

        validView = (TextView) findViewById(R.id.valid);

        // nameView is re-pointed at the load_user view. The name view filled above keeps its text,
        // but the field no longer refers to it.
        nameView = (TextView) findViewById(R.id.load_user);
        nameView.setText("to " + session.getBusinessName() + " " + session.getLastName()
                + "( " + session.getUserName() + " )");

        focusView(amountEdit);

        findViewById(R.id.btn_load).setOnClickListener(this);
    }


    @Override
    public void onSessionResult(SessionManager session, TransactionResult payee, String status, String message) {
        if (session != null) {
            try {
                preAmtView.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getWalletBalance()).toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only emptiness is checked. "" returns false and shows the ₹ 1 hint, while " 7 " returns
     * true. There is no numeric bound, so any non-empty text is forwarded as typed, and the catch
     * path also returns true.
     */
    public final boolean validateAmount() {
        try {
            if (amountEdit.getText().toString().trim().length() < 1) {
                validView.setText("Paying Default Amount ₹ 1");
                validView.setVisibility(View.VISIBLE);

                return false;
            } else {
                validView.setVisibility(View.GONE);

                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_load:
                    try {
                        if (validateAmount()) {
                            String amount = amountEdit.getText().toString().trim();

                            // Extras are keyed by AppConfig constants, and the amount is the
                            // trimmed text read just above.
                            Intent intent = new Intent(context, PayuMActivity.class);
                            intent.putExtra(AppConfig.amtKey, amount);
                            intent.putExtra(AppConfig.nameKey, session.getBusinessName());
                            intent.putExtra(AppConfig.mobileKey, session.getUserName());
                            intent.putExtra(AppConfig.EMAIL_KEY, session.getUserEmail());
                            intent.putExtra(AppConfig.API_TOKEN_KEY, session.getApiToken());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            // The field is cleared after launching, so the screen is empty on
                            // return. The watcher hides the hint for that empty text.
                            amountEdit.setText("");
                        }
                    } catch (Exception e) {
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

    public class PayAmountTextWatcher implements TextWatcher {

        public View view;

        public PayAmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.load_amount) {
                try {
                    // Traced for "0": setText("") re-enters this method with "", which takes the
                    // else branch and hides the hint. Control then returns here and shows the hint
                    // with ₹ 1, so the hint ends up visible.
                    if (amountEdit.getText().toString().trim().equals("0")) {
                        amountEdit.setText("");

                        validView.setVisibility(View.VISIBLE);
                        validView.setText("Paying Default Amount ₹ 1");
                    } else {
                        validView.setVisibility(View.GONE);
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
