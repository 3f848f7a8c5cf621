/*
 * Runs the main screen after login. onCreate fills the header from values stored in
 * SessionManager, puts the home fragment in the root layout and starts several server requests,
 * each through a request singleton that reports back to this activity as its StatusListener.
 * Replies come back in two places: onStatus drives the notification badge, and onSessionResult
 * redraws the balances, outlet name and profile picture and can send the user back to login. Every
 * fetch method reads the session and context fields, so none of them may run before onCreate has
 * set both. A missing connection brings up a warning dialog, and exceptions are sent to
 * Crashlytics instead of being thrown.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.fragments.HomeFragment;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.requestmanager.AppSettingsRequest;
import com.midadex.requestmanager.NotificationRequestManager;
import com.midadex.requestmanager.OfferRequestManager;
import com.midadex.requestmanager.ProviderTypesRequest;
import com.midadex.requestmanager.SessionRequestManager;
import com.midadex.usingupi.activity.AcceptPaymentActivity;
import com.midadex.utils.ImageLoaderHelper;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nex3z.notificationbadge.NotificationBadge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class CustomActivity extends AppCompatActivity implements StatusListener, OnSessionResultListener {

    public NotificationBadge notificationBadge;
    public ProgressDialog progressDialog;
    public Context context;
    public SessionManager session;
    /**
     * Static, so every instance of this activity shares it. It holds the time of the last back
     * press in milliseconds and starts at 0, so the first press after launch never exits.
     */
    public static long back_pressed;

    public CoordinatorLayout coordinatorLayout;
    public FloatingActionButton fab;
    public ImageView profileImage;
    /**
     * Holds the bundle given to onCreate, which is null on a fresh start.
     */
    public Bundle savedState;
    public static final String TAG = "CustomActivity";
    /**
     * Both listener fields point at this activity once onCreate has run. fetchAccountData and the
     * other fetch methods pass responseListener to their request managers.
     */
    public OnSessionResultListener callbackListener;
    public StatusListener responseListener;
    public TextView outletText, balanceText, dmrBalanceText;


    /**
     * Method to Check for updates
     */
    public final void checkForUpdate() {
        // Any exception while the updater is being set up is recorded here and never reaches the
        // caller.
        try {
            new AppUpdaterUtils(this)
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable) {
                            // Shows the Play Store update dialog unless the reported version is 3.8
                            if (!update.getLatestVersion().equals("3.8") && Boolean.toString(isUpdateAvailable).equals("true")) {
                                // Uses the context field, so it depends on onCreate having run. If
                                // isUpdateAvailable is null, Boolean.toString gives "null" and the
                                // dialog is skipped.
                                new AppUpdater(context)
                                        .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                                        .setDisplay(Display.DIALOG)
                                        .showAppUpdated(Boolean.TRUE)
                                        .start();
                            }
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            // Failures are logged only when AppConfig.isEnabled is set; otherwise
                            // nothing is reported.
                            if (AppConfig.isEnabled) {
                                Log.d("AppUpdater Error", "Something went wrong");
                            }
                        }
                    })
                    .start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the API token and format key to AppConfig.operatorsUrl through the
     * SessionRequestManager singleton, and the reply goes to responseListener. With no connection
     * it shows a warning dialog and sends nothing. The fab button calls this again to refresh by
     * hand.
     */
    public void fetchAccountData() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                // The token is read from the session on each call, so a token stored after login
                // is picked up without restarting.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SessionRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.operatorsUrl, params);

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
     * Same pattern as fetchAccountData, but it sends to AppConfig.notificationsV2Url through
     * NotificationRequestManager. It is called at the end of onCreate, after the badge exists, and
     * again from onSessionResult when LOGIN_KEY is "NO".
     */
    public final void fetchOutletInfo() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                NotificationRequestManager.getInstance(context).request(responseListener, AppConfig.notificationsV2Url, params);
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
     * Sends the token and format key to AppConfig.providerTypesUrl through ProviderTypesRequest,
     * using the activity context.
     */
    public final void fetchMerchantInfo() {
        try {

            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ProviderTypesRequest.getInstance(context).send(responseListener, AppConfig.providerTypesUrl, params);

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
     * Fragments is Replaced Here With the Main Page
     */
    public final void showHomeFragment() {
        // replace removes whatever fragment already sits in rootLayout. The commit is
        // asynchronous, so the fragment's view appears after onCreate returns.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rootLayout, HomeFragment.newInstance());
        fragmentTransaction.commit();
    }

    /**
     * Sends the token and format key to AppConfig.offerDataUrl through OfferRequestManager.
     */
    public final void fetchBanners() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                OfferRequestManager.getInstance(getApplicationContext()).request(responseListener, AppConfig.offerDataUrl, params);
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
     * Unlike the other fetch methods, it sends only the format key and no API token. The target is
     * AppConfig.getSettingsUrl, through AppSettingsRequest.
     */
    public final void fetchNotificationCount() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                AppSettingsRequest.getInstance(context).sendRequest(responseListener, AppConfig.getSettingsUrl, params);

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


    @Override
    public void onBackPressed() {
        // Exits only on a second back press within two seconds
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // Updated on every press, including the one that exits, so each press restarts the
        // two-second window.
        back_pressed = System.currentTimeMillis();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView, so the keyboard stays hidden when the
        // window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);

        context = this;
        // Stores this activity in a static field so other classes can reach it through AppConfig.
        AppConfig.appContext = CustomActivity.this;
        savedState = savedInstanceState;

        // assigning reference to the context and implementing listeners here
        responseListener = this;
        callbackListener = this;
        // Registers this activity as AppConfig's listeners, so code that reads those fields can
        // call onStatus and onSessionResult here.
        AppConfig.listenerTwo = this;
        AppConfig.listenerFour = this;

        // Built on the application context, so the session does not hold this activity.
        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        profileImage = (ImageView) findViewById(R.id.imageView);

        // An empty picture path skips the load. Otherwise the path is appended to getFilesDomain()
        // to form the image address.
        if (session.getKycProfilePicture().length() > 0) {
            ImageLoaderHelper.refreshImage(profileImage, session.getFilesDomain() + session.getKycProfilePicture(), null);
        }

        outletText = (TextView) findViewById(R.id.outlet);
        outletText.setText(session.getOutletName());

        balanceText=(TextView) findViewById(R.id.bal);
        dmrBalanceText=(TextView) findViewById(R.id.dmr_bal);

        // The flag is stored as text. Only the exact string "true" shows both balances; any other
        // value, including empty, shows the main balance alone and hides the second layout.
        if(session.getSeparateDmrBalance().equals("true")){
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);

            balanceText.setText(AppConfig.rupeeSymbol + session.getWalletBalance());
            dmrBalanceText.setText(AppConfig.rupeeSymbol + session.getDmrUserBalance());

        }
        else{
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            balanceText.setText(AppConfig.rupeeSymbol + session.getWalletBalance());
            findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
        }

        // Everything from parsing to the QR toggle shares one try. If any step throws, the steps
        // after it are skipped, but the click listeners below are still attached.
        try {
            // Pending provider data is parsed only when some is stored.
            if(session.getPendingValue().length()>0){
                session.parseProviders(session.getPendingValue());
            }

            fetchAccountData();

            fetchNotificationCount();

            fetchMerchantInfo();

            showHomeFragment();

            fetchBanners();

            // The offers dialog opens only when the stored flag is exactly "true".
            if(session.getOffersEnable().equals("true"))
            {
               showOffersDialog();
            }

            checkForUpdate();

            // The QR button is shown only when the mode flag is "true" and the native API list
            // contains the named entry; otherwise it is removed from the layout.
            if (session.getShowQrCodeMode().equals("true") && session.containsNativeApi("razorpayqr")) {
                findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.qrcode).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // The context field is this activity, so the cast to Activity always holds here. The same
        // pattern is used for the QR and notification buttons.
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainProfileActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

        findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AcceptPaymentActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

        // Starts hidden and becomes visible only when onStatus reports a count other than zero.
        notificationBadge = (NotificationBadge) findViewById(R.id.badge);
        notificationBadge.setVisibility(View.INVISIBLE);

        fetchOutletInfo();

        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotificationsActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the stored number in place of the "TEXT" placeholder in
                // AppConfig.whatsappUrl and opens the result with ACTION_VIEW.
                String replace=AppConfig.whatsappUrl.replace("TEXT",session.getWhatsappNumber());
                Uri uri = Uri.parse(replace);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });





        // Lets the user refresh account data by hand.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAccountData();
            }
        });


    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSessionResult(SessionManager session, TransactionResult payeeDetails, String LOGIN_KEY, String redirectTo) {
        try {
            if (session != null) {

               // When the flag is not "true", the main balance layout's visibility is left as
               // onCreate set it; only the second layout is hidden.
               if(session.getSeparateDmrBalance().equals("true")){
                   findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                   findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);

                   balanceText.setText(AppConfig.rupeeSymbol + session.getWalletBalance());
                   dmrBalanceText.setText(AppConfig.rupeeSymbol + session.getDmrUserBalance());
                }
                else{
                   balanceText.setText(AppConfig.rupeeSymbol + session.getWalletBalance());
                   findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
                }

            } else {
                if(this.session.getSeparateDmrBalance().equals("true")){
                    findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);

                    balanceText.setText(AppConfig.rupeeSymbol + this.session.getWalletBalance());
                    dmrBalanceText.setText(AppConfig.rupeeSymbol + this.session.getDmrUserBalance());
                }
                else{
                    balanceText.setText(AppConfig.rupeeSymbol + this.session.getWalletBalance());
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
                }

            }

            profileImage = (ImageView) findViewById(R.id.imageView);
            if (this.session.getKycProfilePicture().length() > 0) {
                ImageLoaderHelper.refreshImage(profileImage, this.session.getFilesDomain() + this.session.getKycProfilePicture(), null);
            }

            outletText = (TextView) findViewById(R.id.outlet);
            outletText.setText(this.session.getOutletName());

            // Only the exact value "NO" triggers the notifications request.
            if (LOGIN_KEY.equals("NO")) {
                fetchOutletInfo();
            }


            // Starts the shared image loader with the default configuration only if nothing has
            // started it yet, because a second init is not wanted.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                //init
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }

            // Opens login and finishes this activity, so pressing back cannot return to the main
            // screen.
            if (redirectTo.equals("logout")) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String response) {

        try {
            if (status.equals("ND")) {
                if (response.equals("0")) {
                    notificationBadge.setVisibility(View.INVISIBLE);
                } else {
                    if (response.length() > 0) {
                        int no = Integer.parseInt(response);
                        notificationBadge.setVisibility(View.VISIBLE);
                        notificationBadge.setNumber(no);
                    } else {
                        notificationBadge.setVisibility(View.INVISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with no title bar, built from the offers layout. The title and the HTML body
     * both come from values stored in the session.
     */
    public final void showOffersDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background and shape show
            // through.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);

            TextView txtLogout = (TextView) dialog.findViewById(R.id.title);
            txtLogout.setText(session.getTitle());

            WebView content = (WebView) dialog.findViewById(R.id.content);
            // Scale 1 together with a wide viewport opens the page fully zoomed out, so its whole
            // width fits the dialog; built-in zoom lets the user zoom back in.
            content.setInitialScale(1);
            content.getSettings().setUseWideViewPort(true);
            content.setScrollbarFadingEnabled(true);
            content.setVerticalScrollBarEnabled(true);
            content.setHorizontalScrollBarEnabled(true);
            content.getSettings().setBuiltInZoomControls(true);
            // The HTML is loaded with a null base URL, so it is read as UTF-8 text.
            content.loadDataWithBaseURL(null, session.getContent(), "text/html", "utf-8", null);

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
