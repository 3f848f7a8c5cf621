/*
 * Runs the screen where a customer's mobile number is entered and looked up as a remitter, while
 * showing either the DMR balance or the wallet balance. onCreate binds the views, starts the coin
 * animations and attaches a watcher that shows the validate button only when the input is exactly
 * 10 characters long. A validate click checks the number, saves it in the session and sends a
 * lookup through RemitterDetailsRequestManager with this activity as the StatusListener. onStatus
 * then routes on the returned state code to the next screen or shows a warning. onSessionResult
 * redraws the balance text when the session is updated.
 */
package com.midadex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.ipaydmr.ipayrequestmanager.RemitterDetailsRequestManager;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own click handler, as the status listener for the remitter lookup and as the
 * session-result listener that refreshes the balance line.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, StatusListener,
        OnSessionResultListener {
    public static final String TAG = MoneyIPayActivity.class.getSimpleName();
    public TextView dmrBalanceText;
    public TextInputLayout customerNumberLayout;
    public EditText customerNumberInput;
    /**
     * Thirteen coin image views, each given its own frame animation in animateCoins.
     */
    public ImageView coinView0, coinView1, coinView2, coinView3,coinView4,coinView5,coinView6,coinView7,coinView8,coinView9,coinView10,coinView11,coinView12;

    public Context context;
    public SessionManager appSession;
    public LookupHelper appConfig;
    public Toolbar toolbar;
    public TextView marqueeText, ipayMessageText;
    public TextView validateButton;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both listener fields hold this activity; requestListener is the one handed to the request
     * manager, so lookup replies come back to onStatus.
     */
    public StatusListener requestListener;
    public OnSessionResultListener callbackListener;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens; requestFocusSoftInput opens it
        // later only after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_ipay_money);
        context = this;
        requestListener = this;
        callbackListener = this;
        // Publishes this instance through a static field so other code can call back into it, and
        // resets AppConfig.zeroIndex to 0 on every creation.
        AppConfig.listenerNine = this;
        appSession = new SessionManager(context);
        appConfig = new LookupHelper(context);
        AppConfig.zeroIndex = 0;
        // Replaces the session built two lines earlier with one built on the application context;
        // every later read of appSession uses this one.
        appSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // DmrStore.transferRequest must already be set when this activity starts, because onCreate
        // has no try/catch and a null here would end creation.
        toolbar.setTitle(DmrStore.transferRequest.getToolbarTitle());
        setSupportActionBar(toolbar);

        // Icon in the action bar
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinView0 = findViewById(R.id.coin0);
        coinView1 = findViewById(R.id.coin1);
        coinView2 = findViewById(R.id.coin2);
        coinView3 = findViewById(R.id.coin3);
        coinView4 = findViewById(R.id.coin4);
        coinView5 = findViewById(R.id.coin5);
        coinView6 = findViewById(R.id.coin6);
        coinView7 = findViewById(R.id.coin7);
        coinView8 = findViewById(R.id.coin8);
        coinView9 = findViewById(R.id.coin9);
        coinView10 = findViewById(R.id.coin10);
        coinView11 = findViewById(R.id.coin11);
        coinView12 = findViewById(R.id.coin12);


        ipayMessageText = findViewById(R.id.ipaymsg);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberInput = findViewById(R.id.customer_no);
        validateButton = findViewById(R.id.validate);
        dmrBalanceText = findViewById(R.id.dmr);
        marqueeText = findViewById(R.id.marqueetext);
        // The notice HTML from the session is rendered as a marquee; setSelected(true) is what
        // lets a marquee TextView start scrolling.
        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        // Only the exact string "true" selects the DMR balance; any other value shows the wallet
        // balance. For example, a stored "250" passes through Double.valueOf and shows as the
        // prefix, rupee sign and "250.0". A non-numeric value would throw here, outside any try.
        if(appSession.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString()+"");

        } else {
            dmrBalanceText.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString()+"");

        }

        ipayMessageText.setText(DmrStore.transferRequest.getInfoMessage());
        findViewById(R.id.validate).setOnClickListener(this);
        animateCoins();
        customerNumberInput.addTextChangedListener(new CustomerNumberWatcher(customerNumberInput));
        // Only the exact string "false" opens the KYC screen, which is pushed on top while this
        // activity stays underneath.
        if (appSession.getEkoKycApproved().equals("false"))
            startActivity(new Intent(context, com.midadex.ipaykyc.KYCIPayActivity.class));

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.validate:
                    try {
                        if (validateCustomerNumber()) {
                            appSession.saveIpayCustomerId(customerNumberInput.getText().toString().trim());
                            requestCustomerLookup(customerNumberInput.getText().toString().trim());
                        }
                        break;

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }


                default:
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSessionResult(SessionManager sessionManager, TransactionResult payeeDetails, String state, String message) {
        try {
            if (sessionManager != null
                    && payeeDetails != null) {
                if(sessionManager.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString()+"");

                } else {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(sessionManager.getWalletBalance()).toString()+"");

                }
            } else {
                if(appSession.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(appSession.getDmrUserBalance()).toString()+"");

                } else {
                    dmrBalanceText.setText(AppConfig.dmrPrefix + AppConfig.rupeeSymbol + Double.valueOf(appSession.getWalletBalance()).toString()+"");

                }
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
                imageLoader.init(configuration);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String state, String message) {
        try {

            dismissProgress();
            // On state "TXN" the input is cleared and the button hidden. Clearing the text also
            // runs the watcher, which hides the button because the length is 0. The next screen
            // then depends on getIpayVerified: the exact value "0" opens the verification screen,
            // and any other value opens the tabs screen.
            if (state.equals("TXN")) {
                customerNumberInput.setText("");
                validateButton.setVisibility(View.INVISIBLE);
                if (appSession.getIpayVerified().equals("0")) {
                    startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                } else {

                    startActivity(new Intent(context, IPayTabsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (state.equals("RNF")) {
                customerNumberInput.setText("");
                validateButton.setVisibility(View.INVISIBLE);
                startActivity(new Intent(context, IPayCreateSenderActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {

                // Any other state shows a warning that carries the message returned with the
                // status.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the lookup only when ComponentRegistry reports a connection. The request map carries
     * the session's API token, the number under "mobile" and the JSON format key. The reply
     * arrives asynchronously in onStatus, which closes the progress dialog shown here. When
     * offline, a warning is shown and no progress dialog appears.
     */
    public final void requestCustomerLookup(final String customerNo) {

        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> mapRequest = new HashMap<>();
                mapRequest.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                mapRequest.put("mobile", customerNo);
                mapRequest.put(AppConfig.formatKey, AppConfig.jsonKey);

                RemitterDetailsRequestManager.getInstance(context).
                        sendRequest(requestListener, AppConfig.ipayRemitterDetailsUrl, mapRequest);

            } else {
                SweetAlertDialog pDailog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDailog.setTitleText(getString(R.string.oops));
                pDailog.setContentText(getString(R.string.network_conn));
                pDailog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Works on the trimmed text. An empty value gets one error, and 1 to 9 characters get another;
     * for example, "98765" (length 5) hits the second branch. Ten or more characters clear the
     * error and pass. Any exception is logged and counts as invalid, so no lookup is sent.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                requestFocusSoftInput(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length()<=9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                requestFocusSoftInput(customerNumberInput);
                return false;
            } else {
                customerNumberLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Forces the keyboard visible only when the view actually took focus.
     */
    public final void requestFocusSoftInput(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }


    /**
     * Guarded so that a repeated call does not show the dialog a second time.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Guarded so that calling it with no dialog on screen, as onStatus can, is harmless.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * For each coin, the image drawable is cleared so the background is visible, the animation
     * resource is set as the background, and the background is cast to AnimationDrawable and
     * started. If any cast or lookup fails, the catch logs it and the coins after that point are
     * not animated.
     */
    public final void animateCoins() {
        try {
            coinView0.setImageDrawable(null);
            coinView0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable bomb = (AnimationDrawable) coinView0.getBackground();
            bomb.start();
            coinView1.setImageDrawable(null);
            coinView1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable bomb1 = (AnimationDrawable) coinView1.getBackground();
            bomb1.start();
            coinView2.setImageDrawable(null);
            coinView2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable bomb2 = (AnimationDrawable) coinView2.getBackground();
            bomb2.start();
            coinView3.setImageDrawable(null);
            coinView3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable bomb3 = (AnimationDrawable) coinView3.getBackground();
            bomb3.start();
            coinView4.setImageDrawable(null);
            coinView4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable bomb4 = (AnimationDrawable) coinView4.getBackground();
            bomb4.start();
            coinView5.setImageDrawable(null);
            coinView5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable bomb5 = (AnimationDrawable) coinView5.getBackground();
            bomb5.start();
            coinView6.setImageDrawable(null);
            coinView6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable bomb6 = (AnimationDrawable) coinView6.getBackground();
            bomb6.start();
            coinView7.setImageDrawable(null);
            coinView7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable bomb7 = (AnimationDrawable) coinView7.getBackground();
            bomb7.start();
            coinView8.setImageDrawable(null);
            coinView8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable bomb8 = (AnimationDrawable) coinView8.getBackground();
            bomb8.start();
            coinView9.setImageDrawable(null);
            coinView9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable bomb9 = (AnimationDrawable) coinView9.getBackground();
            bomb9.start();
            coinView10.setImageDrawable(null);
            coinView10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable bomb10 = (AnimationDrawable) coinView10.getBackground();
            bomb10.start();
            coinView11.setImageDrawable(null);
            coinView11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable bomb11 = (AnimationDrawable) coinView11.getBackground();
            bomb11.start();
            coinView12.setImageDrawable(null);
            coinView12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable bomb12 = (AnimationDrawable) coinView12.getBackground();
            bomb12.start();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Toggles the validate button as the number is typed and closes the keyboard once the number
     * reaches full length.
     */
    public class CustomerNumberWatcher implements TextWatcher {

        /**
         * The watched view, kept so onTextChanged can check its id before acting.
         */
        public View view;

        public CustomerNumberWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only when attached to the customer number field.
            if (view.getId() == R.id.customer_no) {
                try {
                    // Exactly 10 characters show the button and hide the keyboard; any other
                    // length hides the button. For example, typing the tenth digit shows it, and
                    // deleting one digit hides it again. Because of this, validateCustomerNumber
                    // in practice only ever sees 10-character input.
                    if (customerNumberInput.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        validateButton.setVisibility(View.VISIBLE);
                        // This local variable shadows the watcher's view field and refers to the
                        // input field itself, whose window token is what the keyboard is closed
                        // against.
                        View view = customerNumberInput;
                        if (view != null) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {

                        validateButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
