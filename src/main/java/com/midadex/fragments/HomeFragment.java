/*
 * Builds the home screen: a notice marquee, two banner sliders, an offers row, service grids whose
 * entries depend on string flags in SessionManager, a recent-transactions row and a slide-up menu
 * sheet. Every request method passes this fragment as the StatusListener, so each server reply
 * comes back through onStatus, which picks a branch by status code string and then redraws a view,
 * opens a screen or shows a dialog. Shared state lives in the session object, in static lists on
 * ModelStore that the banner and last-ten views read, and in static listener slots on AppConfig.
 * Each grid pairs a build method that returns GridMenuItem entries with a setup method that binds
 * an adapter and routes clicks by action id.
 */
package com.midadex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.airbnb.lottie.LottieAnimationView;
import com.midadex.R;
import com.midadex.activity.AboutUsActivity;
import com.midadex.activity.BankDetailsActivity;
import com.midadex.activity.CashBackActivity;
import com.midadex.activity.ChangePasswordActivity;
import com.midadex.activity.ContactUsActivity;
import com.midadex.activity.CreateUserActivity;
import com.midadex.activity.CreditAndDebitActivity;
import com.midadex.activity.DownActivity;
import com.midadex.activity.DthTollfreeActivity;
import com.midadex.activity.DyanmicActivity;
import com.midadex.activity.ExpandableSocialListViewActivity;
import com.midadex.activity.JioBookingActivity;
import com.midadex.activity.KycActivity;
import com.midadex.activity.LoadMoneyActivity;
import com.midadex.activity.LoginActivity;
import com.midadex.activity.OTPActivity;
import com.midadex.activity.OperatorsActivity;
import com.midadex.activity.PaymentRequestActivity;
import com.midadex.activity.PolicyActivity;
import com.midadex.activity.RLoadMoneyActivity;
import com.midadex.activity.ReportServicesActivity;
import com.midadex.activity.ScanPayActivity;
import com.midadex.activity.SettingsActivity;
import com.midadex.activity.TransactionActivity;
import com.midadex.activity.UserListActivity;
import com.midadex.activity.UserPaymentRequestActivity;
import com.midadex.adapter.HomeGridAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.clare.clareactivity.ClareMoneyActivity;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.config.LookupHelper;
import com.midadex.ekodmr.eko.MoneyActivity;
import com.midadex.response.PaymentResponseHandler;
import com.midadex.response.TransferResponseHandler;
import com.midadex.ekosettlement.act.EkoSettlementActivity;
import com.midadex.ipaydmr.activity.MoneyIPayActivity;
import com.midadex.listener.OnSessionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.machine.MachineRequestSender;
import com.midadex.micro.AepsReportActivity;
import com.midadex.model.RecentTransaction;
import com.midadex.model.TransactionResult;
import com.midadex.model.GridMenuItem;
import com.midadex.requestmanager.ApiManager;
import com.midadex.requestmanager.BannerRequestManager;
import com.midadex.requestmanager.SliderImagesRequestManager;
import com.midadex.requestmanager.LastTransactionRequestManager;
import com.midadex.requestmanager.LogoutRequestManager;
import com.midadex.requestmanager.OfferRequestManager;
import com.midadex.secure.ForgotMpinActivity;
import com.midadex.settlement.act.SettlementActivity;
import com.midadex.usingupi.activity.UsingMobRobUPIActivity;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;
import com.midadex.utilities.DateUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class HomeFragment extends Fragment implements View.OnClickListener, StatusListener, OnSessionResultListener {

    /**
     * Simple class name, written to Crashlytics as the log line before each recorded exception and
     * used as the Log tag in onActivityResult.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    public View rootView;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinator;
    public TextView marqueeText, panelText;
    /**
     * Listener notified after a SUCCESS result in onStatus, with the session and a null payee.
     */
    public OnSessionResultListener globalListener;
    /**
     * Points at this fragment; every request method passes it to its request manager, so every
     * reply lands in onStatus.
     */
    public StatusListener apiCallback;
    public BannerSlider topBanner, bottomBanner;
    public RecyclerView lastTenRecycler, offersRecycler;
    public GridView gridRecharge, gridBill, gridUtility, gridAeps, gridBooking, gridDmt, gridPanel, gridSocial, gridAddMoney;
    public OnSessionResultListener homeListener;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Each setup method overwrites this with its own new adapter. The grids keep their own
     * adapters, so afterwards the field refers only to the most recently built one.
     */
    public HomeGridAdapter serviceAdapter;
    public LookupHelper lookupHelper;
    public SessionManager appSession;
    /**
     * Built in onCreateView over slide_conten; onClick expands and collapses it, and the logout
     * button collapses it before sending the request.
     */
    public id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpSheet slideUpSheet;

    /**
     * Returns a fragment with no arguments bundle; everything it shows comes from the session read
     * in onCreate.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Request code passed to startActivityForResult when EkoPayActivity is launched;
     * onActivityResult acts only when the returning code equals this value.
     */
    public int requestCode = 10923;
    /**
     * Filled from the JSON of a code 100 result and copied key for key into the bundle for
     * EkoPayActivity. responseData keeps the raw message that was parsed; the others start empty
     * and keep their last values between launches.
     */
    public String responseData = "0", environment = "", product = "", secretKeyTimestamp = "", secretKey = "", developerKey = "", initiatorId = "", callbackUrl = "",
            userCode = "", initiatorLogoUrl = "", partnerName = "";


    /**
     * Sends the stored API token to logoutUrl through LogoutRequestManager. The reply arrives in
     * onStatus, whose LOGOUT branch is what marks the session as logged out. With no connection
     * only the warning dialog appears and the session is left as it was.
     */
    public void logout() {
        try {
            // Every request method in this class begins with this connectivity check and shows the
            // same oops/network warning dialog instead of sending when it fails.
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                LogoutRequestManager.getInstance(getActivity()).sendRequest(apiCallback,
                        AppConfig.logoutUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {

            // The exception is recorded to Crashlytics and swallowed, so a failed logout leaves
            // the user on this screen with no message shown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedState) {
        // Hides the soft keyboard for the host window. getActivity() is already set here because a
        // fragment is attached before onCreate is called.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedState);

        // The session and lookup helpers are created once and shared by every builder, request and
        // click handler below, so they must exist before onCreateView runs.
        appSession = new SessionManager(getActivity());
        lookupHelper = new LookupHelper(getActivity());

        // apiCallback and homeListener both refer to this fragment. AppConfig.listenerThree is a
        // static slot through which other code can reach this instance's onSessionResult.
        apiCallback = this;
        homeListener = this;
        AppConfig.listenerThree = this;
        // The static slot is read only once, here. If listenerTwo is set later, globalListener
        // keeps the old value, while the LOGOUT branch of onStatus reads AppConfig.listenerTwo
        // afresh each time.
        globalListener = AppConfig.listenerTwo;
        // Shared by every request that shows progress. Because it is not cancelable it stays up
        // until dismissProgress, which onStatus calls first on every reply, whichever request
        // produced it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        // ImageLoader is a process-wide singleton; init runs only when no earlier caller has
        // initialised it, and onSessionResult repeats the same guard.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    /**
     * Inflates fragment_home and wires it in a fixed order: refresh, notice, top slider, offers,
     * each service grid, the role-dependent panel, bottom slider, last-ten row, slide-up sheet and
     * its buttons, the flag-driven menu rows, and finally any pending app shortcut. The top
     * banners, bottom banners and last-ten requests reply through onStatus, so each view they fill
     * is looked up before its request is sent.
     */
    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        coordinator = rootView.findViewById(R.id.coordinatorhome);


        // The colour scheme and listener are set once; the spinner is stopped again at the top of
        // onStatus, whatever the reply code.
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh logs in again only when a token exists, is not "0" and the stored
                // login state is not "logout". Otherwise the spinner is never started and a
                // generic toast shows instead.
                if (appSession.getApiToken() != null && !appSession.getApiToken().equals("0") && !appSession.getUserLogin().equals("logout")) {
                    swipeRefresh.setRefreshing(true);

                    loadUserProfile();

                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }

        });

        marqueeText = rootView.findViewById(R.id.marqueetext);
        // A notice needs more than one character to be shown. A one-character notice hides the row
        // here, yet still counts as non-empty for the add-money check below, which tests for
        // length 0.
        if (appSession.buildNoticeHtml().length() > 1) {
            rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
            marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
            // Single-line mode together with the selected state is what lets the TextView marquee
            // scroll; without setSelected the text would stay still.
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            rootView.findViewById(R.id.notice).setVisibility(View.GONE);
        }

        topBanner = rootView.findViewById(R.id.banner_slider1);
        // The response returns through onStatus; its 899 branch is what fills this slider from
        // ModelStore.bannerRecords.
        fetchTopBanners();

        offersRecycler = rootView.findViewById(R.id.offers_horizontal_recycler_view);
        // OffersAdapter keeps a reference to this list, and a card click reads the action id from
        // it by adapter position.
        offersAdapter = new OffersAdapter(buildOfferItems());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        offersRecycler.setHasFixedSize(true);
        offersRecycler.setLayoutManager(horizontalLayoutManager);
        offersRecycler.setAdapter(offersAdapter);

        // The add-money section hides only when the notice is empty and buildAddMoneyItems returns
        // nothing. Item 904 is added unconditionally, so that list is empty only when an exception
        // stopped the build before that line.
        if (appSession.buildNoticeHtml().length() == 0 && buildAddMoneyItems().size() == 0) {
            rootView.findViewById(R.id.add_money).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.add_money).setVisibility(View.VISIBLE);
        }
        // Each grid is looked up just before its setup call. A setup method run before its
        // findViewById would hit a null grid, fall into its catch and leave that grid without an
        // adapter.
        gridAddMoney = rootView.findViewById(R.id.gridviewtab_addmoney);
        setupAddMoneyGrid();

        gridAeps = rootView.findViewById(R.id.gridviewtab_aeps);
        // AEPS setup hides services_tab_aeps itself when its list comes back empty; every other
        // grid setup below follows the same rule with its own tab id.
        setupAepsGrid();

        gridRecharge = rootView.findViewById(R.id.gridviewtab_rech);
        setupRechargeGrid();

        gridBill = rootView.findViewById(R.id.gridviewtab_bill);
        setupBillGrid();

        gridUtility = rootView.findViewById(R.id.gridviewtab_Utility);
        setupUtilityGrid();

        gridBooking = rootView.findViewById(R.id.gridviewtab_Booking);
        setupBookingGrid();

        gridDmt = rootView.findViewById(R.id.gridviewtab_dmt);
        setupDmtGrid();

        gridSocial = rootView.findViewById(R.id.gridviewtab_social);
        setupSocialGrid();

        // Only SDealer, MDealer and Dealer get the panel. buildPanelItems adds entries only for
        // these three roles, so for any other role the tab is hidden without calling it.
        if (appSession.getRole().equals("SDealer") ||
                appSession.getRole().equals("MDealer") ||
                appSession.getRole().equals("Dealer")) {
            panelText = rootView.findViewById(R.id.text_panel);
            // The panel heading is set in code rather than from a string resource.
            panelText.setText("Dashboard");
            gridPanel = rootView.findViewById(R.id.gridviewtab_panel);
            setupPanelGrid();
        } else {
            rootView.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
        }

        bottomBanner = rootView.findViewById(R.id.banner_slider2);
        // Its response is handled by the 900 branch of onStatus, which fills the slider from
        // ModelStore.bannerList.
        loadBottomBanners();

        lastTenRecycler = rootView.findViewById(R.id.lastten_horizontal_recycler_view);
        LinearLayoutManager lastLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The row gets no adapter here; it stays empty until the LAST branch of onStatus attaches
        // one.
        lastTenRecycler.setLayoutManager(lastLayoutManager);
        loadLastTen();

        // The sheet is built over slide_conten, and collapse() is called right away. It starts in the
        // same state that the down, menu2 and logout buttons put it in.
        slideUpSheet = new id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpSheet(requireActivity(), rootView.findViewById(R.id.slide_conten)).setFloatingMenuRadiusInDp(32).setFloatingMenuContainer(rootView.findViewById(R.id.container_floating_menu)).setExpandContainer(rootView.findViewById(R.id.expand_container)).build();
        slideUpSheet.collapse();

        rootView.findViewById(R.id.slide_conten).setVisibility(View.VISIBLE);

        // All of these buttons route to this fragment's onClick, which switches on the view id; a
        // view wired here but missing from that switch does nothing when tapped.
        rootView.findViewById(R.id.up).setOnClickListener(this);
        rootView.findViewById(R.id.down).setOnClickListener(this);
        rootView.findViewById(R.id.menu).setOnClickListener(this);
        rootView.findViewById(R.id.report).setOnClickListener(this);
        rootView.findViewById(R.id.favourite).setOnClickListener(this);
        rootView.findViewById(R.id.settings).setOnClickListener(this);
        rootView.findViewById(R.id.menu2).setOnClickListener(this);
        rootView.findViewById(R.id.report2).setOnClickListener(this);
        rootView.findViewById(R.id.favourite2).setOnClickListener(this);
        rootView.findViewById(R.id.settings2).setOnClickListener(this);

        rootView.findViewById(R.id.search_trans).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_comm).setOnClickListener(this);

        // The commission row and its divider are always shown, unlike the flag-driven rows below.
        rootView.findViewById(R.id.recharge_comm).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.comm_line).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.kyc).setOnClickListener(this);
        // kycMandatory gates the whole KYC row. Inside it the approved badge shows only for the
        // exact string "APPROVED", so "approved" or "PENDING" hide it.
        if (appSession.getKycMandatory().equals("true")) {
            rootView.findViewById(R.id.kyc).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.kyc_line).setVisibility(View.VISIBLE);
            if (appSession.getKycStatus().equals("APPROVED")) {
                rootView.findViewById(R.id.kyc_status).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.kyc_status).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.kyc).setVisibility(View.GONE);
            rootView.findViewById(R.id.kyc_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.kyc_status).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.payment_req).setOnClickListener(this);
        // The payment-request row and its divider are shown or hidden together, only when the flag
        // is exactly "true".
        if (appSession.getPaymentRequestEnabled().equals("true")) {
            rootView.findViewById(R.id.payment_req).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.payment_req_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.payment_req).setVisibility(View.GONE);
            rootView.findViewById(R.id.payment_req_line).setVisibility(View.GONE);
        }


        rootView.findViewById(R.id.refer).setOnClickListener(this);
        rootView.findViewById(R.id.bank).setOnClickListener(this);
        rootView.findViewById(R.id.dth_tollfree).setOnClickListener(this);
        rootView.findViewById(R.id.change_pass).setOnClickListener(this);
        rootView.findViewById(R.id.change_pin).setOnClickListener(this);
        // getEnp() gates the change-PIN row, which opens ForgotMpinActivity when tapped.
        if (appSession.getEnp().equals("true")) {
            rootView.findViewById(R.id.change_pin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.change_pin_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.change_pin).setVisibility(View.GONE);
            rootView.findViewById(R.id.change_pin_line).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.about_us).setOnClickListener(this);
        rootView.findViewById(R.id.contact_us).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.terms).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_pol).setOnClickListener(this);
        rootView.findViewById(R.id.refund_pol).setOnClickListener(this);
        rootView.findViewById(R.id.pay_terms).setOnClickListener(this);
        rootView.findViewById(R.id.logout).setOnClickListener(this);

        // Opens the screen requested through an app shortcut
        if (appSession.getShortcutInfo().equals(AppConfig.prepaidLabel)) {
            // This check runs on every view creation, so while getShortcutInfo still returns one
            // of these values, each recreated home view opens that screen again. The prepaid case
            // passes the same title and plan type that grid item 101 passes through its label.
            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
            intents.putExtra(AppConfig.titleKey, getResources().getString(R.string.MOBILE_HOME));
            intents.putExtra(AppConfig.planTypeKey, AppConfig.prepaidLabel);
            getActivity().startActivity(intents);
            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else if (appSession.getShortcutInfo().equals("razorpaypg")) {
            // Opens RLoadMoneyActivity directly, without the enableRazorpayUpiIntent choice that
            // grid item 902 makes.
            startActivity(new Intent(getActivity(), RLoadMoneyActivity.class));
            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        }

        return rootView;

    }

    /**
     * Shows a non-cancelable OTP dialog whose summary is the server message; only the cancel
     * button or a valid submit closes it. onStatus opens it for codes 1282 and 302.
     */
    public final void showOtpDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the rounded layout of kycotp show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(msg);

            final EditText text = dialog.findViewById(R.id.input_otp);
            Button dialogButton = (Button) dialog.findViewById(R.id.cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button dialogSubmit = (Button) dialog.findViewById(R.id.btn_submit);
            dialogSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The trimmed OTP must have at least two characters: "5" is ignored and the
                    // dialog stays open, while "56" closes it and is sent by submitOtp.
                    if (text.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        submitOtp(text.getText().toString().trim());
                    }

                }
            });

            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Posts the OTP together with the API token to ekoKycVerifyUserUrl through
     * PaymentResponseHandler. The progress dialog shown first stays up until onStatus dismisses it
     * when the reply arrives.
     */
    public final void submitOtp(String otp) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.otpKey, otp);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                PaymentResponseHandler.getInstance(getActivity()).sendRequest(apiCallback,
                        AppConfig.ekoKycVerifyUserUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Shows the title and HTML content currently stored in the session. It does not wait for
     * fetchOfferData, so offers entry 2 shows whatever the session held at the moment of the tap.
     */
    public final void showOffersDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);

            TextView title = dialog.findViewById(R.id.title);
            title.setText(appSession.getTitle());

            WebView content = dialog.findViewById(R.id.content);
            // An initial scale of 1 with a wide viewport opens the page zoomed fully out, and the
            // built-in zoom controls let the user enlarge it.
            content.setInitialScale(1);
            content.getSettings().setUseWideViewPort(true);
            content.setScrollbarFadingEnabled(true);
            content.setVerticalScrollBarEnabled(true);
            content.setHorizontalScrollBarEnabled(true);
            content.getSettings().setBuiltInZoomControls(true);
            // With a null base URL the HTML is loaded as about:blank, so relative links inside it
            // do not resolve against any server.
            content.loadDataWithBaseURL(null, appSession.getContent(), "text/html", "utf-8", null);

            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Binds the add-money grid and routes taps by action id: 901 LoadMoneyActivity, 902 one of two
     * load-money screens, 903 UsingMobRobUPIActivity, 904 ScanPayActivity. The surrounding try
     * covers only the binding; the click body runs later, outside it.
     */
    public final void setupAddMoneyGrid() {
        try {
            if (buildAddMoneyItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildAddMoneyItems(), "");
                gridAddMoney.setAdapter(serviceAdapter);
                gridAddMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        // The click rebuilds the list and indexes it by position, so it relies on
                        // buildAddMoneyItems giving the same entries in the same order as when the
                        // adapter was made; session flags changed in between would shift
                        // positions.
                        final int act_id = buildAddMoneyItems().get(position).getActionId();
                        buildAddMoneyItems().get(position).getLabel();

                        if (act_id == 901) {

                            startActivity(new Intent(getActivity(), LoadMoneyActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (act_id == 902) {

                            // The target depends on the static
                            // SessionManager.enableRazorpayUpiIntent being exactly "true", which
                            // opens UsingUPIRazorPayActivity; any other value opens
                            // RLoadMoneyActivity.
                            startActivity(new Intent(getActivity(), SessionManager.enableRazorpayUpiIntent.equals("true") ? com.midadex.usingupi.activity.UsingUPIRazorPayActivity.class : RLoadMoneyActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (act_id == 903) {

                            Intent intents = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 904) {

                            Intent intents = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                });

            } else {
                // Reached only when the built list is empty; the whole add-money tab disappears
                // rather than showing an empty grid.
                rootView.findViewById(R.id.services_tab_addmoney).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Binds the AEPS grid. Item 1001 checks KYC first, 1002 and 1003 open the two settlement
     * screens, and 1004 opens AepsReportActivity.
     */
    public final void setupAepsGrid() {
        try {
            if (buildAepsItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildAepsItems(), "");
                gridAeps.setAdapter(serviceAdapter);
                gridAeps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildAepsItems().get(position).getActionId();
                        buildAepsItems().get(position).getLabel();

                        if (act_id == 1001) {

                            // Only the exact value "false" starts the KYC OTP request; any other
                            // value goes straight to loadMachine. The KYC reply arrives in
                            // onStatus, whose 1282 and 302 branches open the OTP dialog that calls
                            // submitOtp.
                            if (appSession.getEkoKycApproved().equals("false")) {
                                startKycVerification();
                            } else {
                                loadMachine();
                            }

                        } else if (act_id == 1002) {

                            Intent intents = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1003) {

                            Intent intents = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1004) {

                            Intent intents = new Intent(getActivity(), AepsReportActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_aeps).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Binds the bill grid. Every branch opens OperatorsActivity; the branches differ only in the
     * title string resource and the plan type label from AppConfig passed as extras.
     */
    public final void setupBillGrid() {
        try {
            if (buildBillItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildBillItems(), "");
                gridBill.setAdapter(serviceAdapter);
                gridBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildBillItems().get(position).getActionId();
                        buildBillItems().get(position).getLabel();

                        if (act_id == 201) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.postpaidLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 202) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.landlineLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 203) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.broadbandLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 204) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.electricityLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 205) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.gasLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 206) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.waterBillLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 26) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.walletsLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Binds the recharge grid. Items 101 to 103 pass the tapped item's own label as title, 104 to
     * 106 pass a fixed string resource, and item 100 passes cashBackLabel with rOfferLabel.
     */
    public final void setupRechargeGrid() {
        try {
            if (buildRechargeItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildRechargeItems(), "");
                gridRecharge.setAdapter(serviceAdapter);
                gridRecharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildRechargeItems().get(position).getActionId();
                        // The label is read from the rebuilt list at the same position as the
                        // action id, so it matches the tapped cell only while the list order is
                        // unchanged.
                        final String addTitle = buildRechargeItems().get(position).getLabel();

                        if (act_id == 100) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, AppConfig.cashBackLabel);
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.rOfferLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 101) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, addTitle);
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.prepaidLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 102) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, addTitle);
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.dthLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 103) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, addTitle);
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.dataCardLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 104) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.fastagLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 105) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.cableTvLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 106) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.walletsLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 107) {

                            // Item 107 goes to DyanmicActivity rather than OperatorsActivity, with
                            // a fixed operator code and googlePlaystoreLabel as both operator name
                            // and title.
                            Intent intents = new Intent(getActivity(), DyanmicActivity.class);
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.walletsLabel);
                            intents.putExtra(AppConfig.opCodeKey, "GLF");
                            // The icon URL is websiteUrl + session icon name +
                            // googlePlaystoreLabel + PNG_EXTENSION; for example an icon name of
                            // "icons/" gives websiteUrl + "icons/" + that label + the extension.
                            intents.putExtra(AppConfig.opIconKey, AppConfig.websiteUrl + appSession.getIconName() + AppConfig.googlePlaystoreLabel + AppConfig.PNG_EXTENSION);
                            intents.putExtra(AppConfig.opNameKey, AppConfig.googlePlaystoreLabel);
                            intents.putExtra(AppConfig.titleKey, AppConfig.googlePlaystoreLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Binds the utility grid. buildUtilityItems sets the display order (299, 301, 300, then 302 to
     * 313), while this chain matches by id, so reordering the builder does not change where a tap
     * goes.
     */
    public final void setupUtilityGrid() {
        try {
            if (buildUtilityItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildUtilityItems(), "");
                gridUtility.setAdapter(serviceAdapter);
                gridUtility.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildUtilityItems().get(position).getActionId();
                        buildUtilityItems().get(position).getLabel();

                        if (act_id == 297) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.dthConnectionLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 298) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.gasLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 299) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.insurancePaymentLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 300) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            // Traffic challan uses the same AppConfig label for both title and
                            // plan type, while its neighbours take the title from string
                            // resources.
                            intents.putExtra(AppConfig.titleKey, AppConfig.trafficChallanLabel);
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.trafficChallanLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 301) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.loanRepaymentLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (act_id == 302) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.clubsLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (act_id == 303) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.creditCardBillLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 304) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.educationFeesLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 305) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.healthInsuranceLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 306) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.hospitalLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 307) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.housingSocietyLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 308) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.lifeInsuranceLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 309) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.lpgGasLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 310) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.municipalServicesLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 311) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.municipalTaxesLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 312) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.mutualFundLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 313) {
                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.subscriptionFeesLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Binds the booking grid; taps on ids with a screen open it, and every other id falls to the
     * final else.
     */
    public final void setupBookingGrid() {
        try {
            if (buildBookingItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildBookingItems(), "");
                gridBooking.setAdapter(serviceAdapter);
                gridBooking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildBookingItems().get(position).getActionId();
                        buildBookingItems().get(position).getLabel();

                        // Only 401, 403 and 404 open a screen. Every other booking id, 405, 406
                        // and 407, shows the coming-soon toast.
                        if (act_id == 401) {

                            Intent intents = new Intent(getActivity(), OperatorsActivity.class);
                            intents.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intents.putExtra(AppConfig.planTypeKey, AppConfig.dthConnectionLabel);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 403) {
                            // PancardActivity is started without the slide transition that the
                            // other branches apply.
                            getActivity().startActivity(new Intent(getActivity(), com.midadex.activity.PancardActivity.class));
                        } else if (act_id == 404) {

                            Intent intents = new Intent(getActivity(), JioBookingActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_Booking).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Binds the money-transfer grid; each id opens its own transfer screen. buildDmtItems places
     * 1105 before 1104, and this chain matches by id, so that order has no effect here.
     */
    public final void setupDmtGrid() {
        try {
            if (buildDmtItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildDmtItems(), "");
                gridDmt.setAdapter(serviceAdapter);
                gridDmt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildDmtItems().get(position).getActionId();
                        buildDmtItems().get(position).getLabel();

                        if (act_id == 1101) {

                            Intent intents = new Intent(getActivity(), MoneyIPayActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1102) {

                            Intent intents = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1103) {

                            Intent intents = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1105) {
                            getActivity().startActivity(new Intent(getActivity(), com.midadex.spdmr.sptransfer.SPCustomerRegisterActivity.class));
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (act_id == 1104) {
                            getActivity().startActivity(new Intent(getActivity(), com.midadex.rbldmr.activity.RBLTabsActivity.class));
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }


                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_dmt).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Binds the dealer panel grid. 1703, 1704 and 1705 all open UserListActivity and differ only
     * in the role extra: "MDealer", "Dealer" or "Vendor".
     */
    public final void setupPanelGrid() {
        try {
            if (buildPanelItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildPanelItems(), "");
                gridPanel.setAdapter(serviceAdapter);
                gridPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildPanelItems().get(position).getActionId();
                        buildPanelItems().get(position).getLabel();

                        if (act_id == 1701) {

                            Intent intents = new Intent(getActivity(), CreateUserActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1702) {

                            Intent intents = new Intent(getActivity(), CreditAndDebitActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1703) {

                            Intent intents = new Intent(getActivity(), UserListActivity.class);
                            intents.putExtra(AppConfig.roleKey, "MDealer");
                            startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (act_id == 1704) {

                            Intent intents = new Intent(getActivity(), UserListActivity.class);
                            intents.putExtra(AppConfig.roleKey, "Dealer");
                            startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (act_id == 1705) {

                            Intent intents = new Intent(getActivity(), UserListActivity.class);
                            intents.putExtra(AppConfig.roleKey, "Vendor");
                            startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (act_id == 1706) {

                            Intent intents = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (act_id == 1707) {

                            Intent intents = new Intent(getActivity(), DownActivity.class);
                            getActivity().startActivity(intents);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Binds the social grid. Each id opens its AppConfig URL with ACTION_VIEW and lets the system
     * choose the app; ids 1203 and 1204 are matched out of numeric order, but each has its own
     * branch.
     */
    public final void setupSocialGrid() {
        try {
            if (buildSocialItems().size() > 0) {
                serviceAdapter = new HomeGridAdapter(getActivity(), buildSocialItems(), "");
                gridSocial.setAdapter(serviceAdapter);
                gridSocial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        final int act_id = buildSocialItems().get(position).getActionId();
                        buildSocialItems().get(position).getLabel();

                        if (act_id == 1201) {

                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.youtubeUrl));
                            startActivity(browse);

                        } else if (act_id == 1202) {

                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.telegramUrl));
                            startActivity(browse);

                        } else if (act_id == 1204) {

                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.facebookUrl));
                            startActivity(browse);

                        } else if (act_id == 1203) {

                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.instagramUrl));
                            startActivity(browse);

                        }

                    }
                });

            } else {
                rootView.findViewById(R.id.services_tab_social).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows the progress dialog with kycCheckingMessage and asks ekoKycRequestOtpUrl for a KYC OTP
     * through TransferResponseHandler; onStatus dismisses the dialog when the reply arrives.
     */
    public final void startKycVerification() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConfig.kycCheckingMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                TransferResponseHandler.getInstance(getActivity()).sendRequest(apiCallback,
                        AppConfig.ekoKycRequestOtpUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Posts the token to initiateEkoAepsUrl through MachineRequestSender. The code 100 branch of
     * onStatus is where a JSON message is turned into an EkoPayActivity launch, whose result comes
     * back to onActivityResult.
     */
    public void loadMachine() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                MachineRequestSender.getInstance(getActivity()).postRequest(apiCallback,
                        AppConfig.initiateEkoAepsUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Each provider entry needs a master flag (native flag or PG enabled) and containsNativeApi
     * naming that provider. Example: native flag "true" with only "mrobo" listed and PG off gives
     * 903 then 904. Entries 901 and 902 share the ADD_MONEY label and differ only by icon and id.
     */
    public List<GridMenuItem> buildAddMoneyItems() {

        List<GridMenuItem> items = new ArrayList<>();
        try {
            if (appSession.getNativeFlag().equals("true")) {
                if (appSession.containsNativeApi("native")) {
                    items.add(new GridMenuItem(901, R.drawable.ic_bhim_upi, getResources().getString(R.string.ADD_MONEY), "901"));
                }
            }

            if (appSession.getPgEnabled().equals("true")) {
                if (appSession.containsNativeApi("razorpaypg")) {
                    items.add(new GridMenuItem(902, R.drawable.ic_rupee_circle, getResources().getString(R.string.ADD_MONEY), "902"));
                }
            }

            if (appSession.getNativeFlag().equals("true")) {
                if (appSession.containsNativeApi("mrobo")) {
                    items.add(new GridMenuItem(903, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "903"));
                }
            }
            // Added without any flag, so the QR entry always appears and the list is empty only if
            // an exception occurs before this line.
            items.add(new GridMenuItem(904, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.QR_SCAN_title), "904"));

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Example: AEPS on, AEPS settlement off and the flag for 1003 on gives 1001, 1003, 1004 in
     * that order. With all three flags off the list is empty and setupAepsGrid hides the tab.
     */
    public List<GridMenuItem> buildAepsItems() {
        List<GridMenuItem> items = new ArrayList<>();
        try {


            // getEnableAeps controls both 1001 and 1004. 1002 and 1003 depend on their own settlement flags.
            if (appSession.getEnableAeps().equals("true")) {
                items.add(new GridMenuItem(1001, R.drawable.ic_fingerprint_scan, getResources().getString(R.string.aeps_line), "1001"));
            }

            if (appSession.getEnableAepsSettlement().equals("true")) {
                items.add(new GridMenuItem(1002, R.drawable.ic_aeps_set, getResources().getString(R.string.aeps_settlement), "1002"));
            }

            if (appSession.getEnableEkoSettlement().equals("true")) {
                items.add(new GridMenuItem(1003, R.drawable.ic_aeps_set, getResources().getString(R.string.settlement), "1003"));
            }

            if (appSession.getEnableAeps().equals("true")) {
                items.add(new GridMenuItem(1004, R.drawable.ic_aeps_report, getResources().getString(R.string.aeps_report), "1004"));
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }


    /**
     * Six independent flags add one entry each, always in the order 201 to 206; with all off the
     * list is empty and setupBillGrid hides the bill tab.
     */
    public List<GridMenuItem> buildBillItems() {
        List<GridMenuItem> items = new ArrayList<>();
        try {

            if (appSession.getPostpaidEnabled().equals("true")) {
                items.add(new GridMenuItem(201, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "201"));
            }
            if (appSession.getLandlineEnabled().equals("true")) {
                items.add(new GridMenuItem(202, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "202"));
            }
            if (appSession.getBroadbandEnabled().equals("true")) {
                items.add(new GridMenuItem(203, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "203"));
            }
            if (appSession.getElectricityEnabled().equals("true")) {
                items.add(new GridMenuItem(204, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "204"));
            }
            if (appSession.getGasEnabled().equals("true")) {
                items.add(new GridMenuItem(205, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "205"));
            }
            if (appSession.getWaterBillEnabled().equals("true")) {
                items.add(new GridMenuItem(206, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "206"));
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }


    /**
     * List order is display order. The click handler only matches 401, 403 and 404.
     */
    public List<GridMenuItem> buildBookingItems() {
        // 401, 403, 404 and 405 each depend on their own flag. The four entries after 405 are
        // added unconditionally, so this list is never empty unless an exception stops the build
        // before them.
        List<GridMenuItem> items = new ArrayList<>();
        try {
            if (appSession.getDthConnectionEnabled().equals("true")) {
                items.add(new GridMenuItem(401, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME), "401"));
            }
            if (appSession.getPancardActivity().equals("true")) {
                items.add(new GridMenuItem(403, R.drawable.ic_pancard, AppConfig.panApplicationLabel, "403"));
            }
            if (appSession.getJioBooking().equals("true")) {
                items.add(new GridMenuItem(404, R.drawable.jio_logo, AppConfig.jioPhoneBookingLabel, "404"));
            }
            if (appSession.getBusBookingEnabled().equals("true")) {
                items.add(new GridMenuItem(405, R.drawable.ic_bus, AppConfig.busTicketLineLabel, "405"));
            }
            // These two share id 406 and the next two share 407, so within each pair a tap goes to
            // the same branch whichever card is chosen.
            items.add(new GridMenuItem(406, R.drawable.travel, "Air\nTicket", "406"));
            items.add(new GridMenuItem(406, R.drawable.ic_train, AppConfig.railwayTicketLabel, "406"));
            items.add(new GridMenuItem(407, R.drawable.ic_cart, AppConfig.shoppingMallLabel, "407"));
            items.add(new GridMenuItem(407, R.drawable.ic_micro_atm, "Micro\nATM", "407"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }


    /**
     * Labels for 1101, 1102, 1103 and 1105 come from provider names stored in the session, and
     * 1104 from a string resource. Example: only the ipay and RBL flags on gives 1101 then 1104.
     */
    public List<GridMenuItem> buildDmtItems() {
        List<GridMenuItem> items = new ArrayList<>();
        try {

            if (appSession.getIpayFlag().equals("true")) {
                items.add(new GridMenuItem(1101, R.drawable.ic_home_money, this.appSession.getIpayDmrName(), "1101"));
            }

            if (appSession.getImpsEkoEnabled().equals("true")) {
                items.add(new GridMenuItem(1102, R.drawable.ic_money_four, this.appSession.getEkoName(), "1102"));
            }
            if (appSession.getImpsTwoEnabled().equals("true")) {
                items.add(new GridMenuItem(1103, R.drawable.ic_money_two, this.appSession.getClaraName(), "1103"));
            }
            if (appSession.getImpsEnabled().equals("true")) {
                items.add(new GridMenuItem(1105, R.drawable.ic_home_money, this.appSession.getSpName(), "1105"));
            }
            if (appSession.getRblFlag().equals("true")) {
                items.add(new GridMenuItem(1104, R.drawable.ic_home_money, getResources().getString(R.string.imps_trans), "1104"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }


    /**
     * Entries 1 and 3 are always added and 2 only when offers are enabled, so the row has two or
     * three cards. The icon field holds a raw resource rather than a drawable, because
     * OffersAdapter passes it to setAnimation.
     */
    public List<GridMenuItem> buildOfferItems() {
        List<GridMenuItem> items = new ArrayList<>();
        try {
            items.add(new GridMenuItem(1, R.raw.cashback, getResources().getString(R.string.offers_cashback), "1"));
            if (appSession.getOffersEnable().equals("true")) {
                items.add(new GridMenuItem(2, R.raw.gift, getResources().getString(R.string.offers_today), "2"));
            }
            items.add(new GridMenuItem(3, R.raw.referearn, getResources().getString(R.string.offers_Refer), "3"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }


    /**
     * Three near-identical blocks, one per role. Each role gets 1701 and 1707; 1702 needs the add
     * flag and is labelled CR_DR when the reverse flag is on, else CR. SDealer may also get 1703,
     * 1704 and 1705, MDealer 1704 and 1705, Dealer only 1705. Example: MDealer with add flag on,
     * reverse off, dealer list allowed, vendor and request off gives 1701, 1702 (CR), 1704, 1707.
     */
    public List<GridMenuItem> buildPanelItems() {
        List<GridMenuItem> items = new ArrayList<>();
        try {
            if (appSession.getRole().equals("SDealer")) {
                items.add(new GridMenuItem(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (appSession.getAddFlag().equals("true")) {
                    if (appSession.getReverseFlag().equals("true")) {
                        items.add(new GridMenuItem(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        items.add(new GridMenuItem(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (appSession.getAllowMasterDealer().equals("true")) {
                    items.add(new GridMenuItem(1703, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "1703"));
                }
                if (appSession.getAllowDealer().equals("true")) {
                    items.add(new GridMenuItem(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (appSession.getAllowVendor().equals("true")) {
                    items.add(new GridMenuItem(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (appSession.getRequestFlag().equals("true")) {
                    items.add(new GridMenuItem(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                items.add(new GridMenuItem(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));

            }
            if (appSession.getRole().equals("MDealer")) {
                items.add(new GridMenuItem(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (appSession.getAddFlag().equals("true")) {
                    if (appSession.getReverseFlag().equals("true")) {
                        items.add(new GridMenuItem(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        items.add(new GridMenuItem(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }

                if (appSession.getAllowDealer().equals("true")) {
                    items.add(new GridMenuItem(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (appSession.getAllowVendor().equals("true")) {
                    items.add(new GridMenuItem(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (appSession.getRequestFlag().equals("true")) {
                    items.add(new GridMenuItem(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                items.add(new GridMenuItem(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));

            }
            if (appSession.getRole().equals("Dealer")) {
                items.add(new GridMenuItem(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (appSession.getAddFlag().equals("true")) {
                    if (appSession.getReverseFlag().equals("true")) {
                        items.add(new GridMenuItem(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        items.add(new GridMenuItem(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (appSession.getAllowVendor().equals("true")) {
                    items.add(new GridMenuItem(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (appSession.getRequestFlag().equals("true")) {
                    items.add(new GridMenuItem(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                items.add(new GridMenuItem(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return items;
    }


    /**
     * 100 and 101 share the prepaid flag, so they appear or vanish together. 107 is added without
     * any flag, so the recharge tab is hidden only if an exception stops the build before it.
     */
    public List<GridMenuItem> buildRechargeItems() {
        List<GridMenuItem> items = new ArrayList<>();

        try {
            if (appSession.getPrepaidEnabled().equals("true")) {
                items.add(new GridMenuItem(100, R.drawable.ic_roffer, getResources().getString(R.string.CashBack_HOME), "100"));
            }
            if (appSession.getPrepaidEnabled().equals("true")) {
                items.add(new GridMenuItem(101, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "101"));
            }
            if (appSession.getDthEnabled().equals("true")) {
                items.add(new GridMenuItem(102, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "102"));
            }
            if (appSession.getDataCardEnabled().equals("true")) {
                items.add(new GridMenuItem(103, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME), "103"));
            }
            if (appSession.getEnableFastag().equals("true")) {
                items.add(new GridMenuItem(104, R.drawable.ic_fastag, getResources().getString(R.string.fastag_HOME), "104"));
            }
            if (appSession.getEnableCableTv().equals("true")) {
                items.add(new GridMenuItem(105, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "105"));
            }
            if (appSession.getWalletRechargeEnabled().equals("true")) {
                items.add(new GridMenuItem(106, R.drawable.ic_wallet, getResources().getString(R.string.WALLET_HOME), "106"));
            }
            items.add(new GridMenuItem(107, R.drawable.play_store, AppConfig.googlePlayRechargeLabel, "107"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return items;
    }


    /**
     * All four entries are unconditional, and their order here, 1201 to 1204, is the display
     * order.
     */
    public List<GridMenuItem> buildSocialItems() {

        List<GridMenuItem> items = new ArrayList<>();

        try {
            items.add(new GridMenuItem(1201, R.drawable.ic_youtube_round, getResources().getString(R.string.youtube), "1201"));
            items.add(new GridMenuItem(1202, R.drawable.ic_telegram_round, getResources().getString(R.string.telegram), "1202"));
            items.add(new GridMenuItem(1203, R.drawable.ic_instagram_round, getResources().getString(R.string.instagram), "1203"));
            items.add(new GridMenuItem(1204, R.drawable.ic_facebook_round, getResources().getString(R.string.facebook), "1204"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


        return items;
    }

    /**
     * Each flag adds one entry. The list order here is the display order, which puts 301 before
     * 300.
     */
    public List<GridMenuItem> buildUtilityItems() {

        List<GridMenuItem> items = new ArrayList<>();

        try {

            if (appSession.getInsuranceEnabled().equals("true")) {
                items.add(new GridMenuItem(299, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "299"));
            }

            if (appSession.getEnableLoan().equals("true")) {
                items.add(new GridMenuItem(301, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "301"));
            }

            if (appSession.getTrafficChallanEnabled().equals("true")) {
                items.add(new GridMenuItem(300, R.drawable.ic_challan, AppConfig.trafficChallanLineLabel, "300"));
            }
            if (appSession.getEnableClubs().equals("true")) {
                items.add(new GridMenuItem(302, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME), "302"));
            }
            if (appSession.getEnableCreditCard().equals("true")) {
                items.add(new GridMenuItem(303, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME), "303"));
            }
            if (appSession.getEnableEducation().equals("true")) {
                items.add(new GridMenuItem(304, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME), "304"));
            }
            if (appSession.getEnableHealth().equals("true")) {
                items.add(new GridMenuItem(305, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME), "305"));
            }
            if (appSession.getEnableHospital().equals("true")) {
                items.add(new GridMenuItem(306, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME), "306"));
            }
            if (appSession.getEnableHousing().equals("true")) {
                items.add(new GridMenuItem(307, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME), "307"));
            }
            if (appSession.getEnableLife().equals("true")) {
                items.add(new GridMenuItem(308, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "308"));
            }
            if (appSession.getEnableLpgGas().equals("true")) {
                items.add(new GridMenuItem(309, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "309"));
            }
            if (appSession.getEnableMunicipalServices().equals("true")) {
                items.add(new GridMenuItem(310, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME), "310"));
            }
            if (appSession.getEnableMunicipalTaxes().equals("true")) {
                items.add(new GridMenuItem(311, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME), "311"));
            }
            if (appSession.getEnableMutualFund().equals("true")) {
                items.add(new GridMenuItem(312, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME), "312"));
            }
            if (appSession.getEnableSubscription().equals("true")) {
                items.add(new GridMenuItem(313, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME), "313"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return items;
    }

    /**
     * offersAdapter is set once in onCreateView; lastTenAdapter stays null until the first LAST
     * result in onStatus.
     */
    public OffersAdapter offersAdapter;
    public LastTenAdapter lastTenAdapter;

    /**
     * The top slider is loaded through SliderImagesRequestManager with sliderImagesUrl. The bottom
     * slider uses BannerRequestManager with sliderImages2Url.
     */
    public void fetchTopBanners() {
        // Sends only the API token and format. The slider is drawn later by loadTopBanners when
        // onStatus receives code 899.
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                SliderImagesRequestManager.getInstance(getActivity()).sendRequest(apiCallback,
                        AppConfig.sliderImagesUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Same request shape as the top slider but through BannerRequestManager; drawing happens in
     * loadBottomBannersDisplay when onStatus receives code 900.
     */
    public void loadBottomBanners() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                BannerRequestManager.getInstance(getActivity()).sendRequest(apiCallback,
                        AppConfig.sliderImages2Url,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * The isShowing guard lets onStatus call this on every reply, including replies to requests
     * that never opened the dialog.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Asks lastTenTxnsUrl for recent transactions. It is called from onCreateView and again after
     * every SUCCESS result, and the row redraws in the LAST branch of onStatus.
     */
    public final void loadLastTen() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                LastTransactionRequestManager.getInstance(getActivity()).sendRequest(apiCallback,
                        AppConfig.lastTenTxnsUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Single entry point for every reply from the request managers this fragment calls. It first
     * stops the refresh spinner and closes the progress dialog, then compares the code against a
     * fixed list of strings, and the first match wins. An unknown code shows the generic
     * server-error dialog; a null code throws on the first equals and is only recorded.
     */
    @Override
    public void onStatus(String code, String message) {
        // Local copies are used because the code 100 branch overwrites them with values from the
        // JSON. By then the branch has already been chosen, so the overwrite affects only the
        // check and the toast inside that branch.
        String statusCode = code;
        String statusMessage = message;
        try {
            swipeRefresh.setRefreshing(false);
            dismissProgress();

            if (statusCode.equals("LAST")) {
                // The list is read from ModelStore.recentTransactions at this moment. A new adapter
                // and layout manager replace the old ones on every LAST result instead of the old
                // adapter being updated.
                lastTenAdapter = new LastTenAdapter(ModelStore.recentTransactions);
                LinearLayoutManager lastLayoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTenRecycler.setLayoutManager(lastLayoutManager);
                lastTenRecycler.setAdapter(lastTenAdapter);

            } else if (statusCode.equals("SUCCESS")) {

                // After a fresh login the notice text is redrawn from the session; when the notice
                // is one character or empty, the notice row is hidden.
                if (appSession.buildNoticeHtml().length() > 1) {
                    marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
                    marqueeText.setSingleLine(true);
                    marqueeText.setSelected(true);
                } else {
                    rootView.findViewById(R.id.notice).setVisibility(View.GONE);
                }
                if (globalListener != null) {
                    globalListener.onSessionResult(appSession, null, "1", "2");
                }

                // The last ten transactions are requested again after each login, and that reply
                // redraws the row through the LAST branch.
                loadLastTen();


            } else if (statusCode.equals("LOGINOTP")) {

                // Replaces the host activity with OTPActivity; because of finish(), back does not
                // return to this screen.
                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (statusCode.equals("899")) {
                loadTopBanners();
            } else if (statusCode.equals("900")) {
                loadBottomBannersDisplay();
            } else if (statusCode.equals("CALL")) {
                // Shows the raw code as the title and the message as the body, in a success-style
                // dialog.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(code)
                        .setContentText(message)
                        .show();
            } else if (statusCode.equals("LOGOUT")) {

                // Stores the logout action with successCode for the other two values, then passes
                // "logout" to listenerTwo. The fragment itself stays on screen and only toasts the
                // message.
                appSession.saveUserLogin(AppConfig.logoutAction, AppConfig.successCode, AppConfig.successCode);

                if (AppConfig.listenerTwo != null) {
                    AppConfig.listenerTwo.onSessionResult(appSession, null, "", "logout");
                }

                Toast.makeText(getActivity(), "" + statusMessage, Toast.LENGTH_LONG).show();


            } else if (statusCode.equals("100")) {

                // Opens the Eko gateway with the settings returned by the server
                try {
                    responseData = message;

                    // The message must be a JSON object string; "null", an empty string or "[]"
                    // skip parsing and show nothing. getString throws if any of the ten keys is
                    // missing, and the inner catch then drops the whole launch without a message.
                    if (responseData != null && !responseData.equals("null") && !responseData.equals("") && !responseData.equals("[]")) {
                        org.json.JSONObject jsonResponse = new org.json.JSONObject(responseData);
                        statusCode = jsonResponse.getString("statuscode");
                        statusMessage = jsonResponse.getString("status");

                        if (statusCode.equals("SUCCESS")) {

                            environment = jsonResponse.getString("environment");
                            product = jsonResponse.getString("product");
                            secretKeyTimestamp = jsonResponse.getString("secret_key_timestamp");
                            secretKey = jsonResponse.getString("secret_key");
                            developerKey = jsonResponse.getString("developer_key");
                            initiatorId = jsonResponse.getString("initiator_id");
                            callbackUrl = jsonResponse.getString("callback_url");
                            userCode = jsonResponse.getString("user_code");
                            initiatorLogoUrl = jsonResponse.getString("initiator_logo_url");
                            partnerName = jsonResponse.getString("partner_name");


                            // The ten values go into the extras under the same key names they had
                            // in the JSON; the result comes back to onActivityResult under
                            // requestCode.
                            Intent intent = new Intent(getActivity(), EkoPayActivity.class);

                            Bundle params = new Bundle();
                            params.putString("environment", environment);
                            params.putString("product", product);
                            params.putString("secret_key_timestamp", secretKeyTimestamp);
                            params.putString("secret_key", secretKey);
                            params.putString("developer_key", developerKey);
                            params.putString("initiator_id", initiatorId);
                            params.putString("callback_url", callbackUrl);
                            params.putString("user_code", userCode);
                            params.putString("initiator_logo_url", initiatorLogoUrl);
                            params.putString("partner_name", partnerName);
                            intent.putExtras(params);
                            startActivityForResult(intent, requestCode);

                        } else {

                            Toast.makeText(getActivity(), "" + statusMessage, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (statusCode.equals("101")) {

                // Codes 101 and ERROR show the server's message in a warning dialog, while the
                // final fallback shows a fixed server string instead.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else if (statusCode.equals("1317")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else if (statusCode.equals("1282")) {
                // Codes 1282 and 302 both open the OTP dialog with the message as its summary
                // text.
                showOtpDialog(message);

            } else if (statusCode.equals("876")) {

                // Shows the message as a centred toast, then opens KycActivity without finishing
                // the host, so back returns here.
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                startActivity(new Intent(getActivity(), KycActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (statusCode.equals("302")) {
                showOtpDialog(message);

            } else if (statusCode.equals("FAILED")) {

                // Sends the user to LoginActivity and finishes the host, so this screen is left
                // entirely.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (statusCode.equals("ERROR")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Turns each record's image URL into a RemoteBanner, replacing every space with %20; for
     * example "slides/a b.jpg" becomes "slides/a%20b.jpg". With no records a single transparent
     * drawable is used, so the slider is never handed an empty list.
     */
    public final void loadTopBanners() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();

            if (ModelStore.bannerRecords.size() > 0) {

                for (int i = 0; i < ModelStore.bannerRecords.size(); i++) {

                    remoteBanners.add(new RemoteBanner(ModelStore.bannerRecords.get(i).getImageUrl().replaceAll(" ", "%20")));

                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.ic_transparent));
            }

            topBanner.setBanners(remoteBanners);
            topBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {

                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Same conversion as loadTopBanners but from ModelStore.bannerList, and its fallback is the
     * app logo rather than a transparent image.
     */
    public final void loadBottomBannersDisplay() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();

            if (ModelStore.bannerList.size() > 0) {

                for (int i = 0; i < ModelStore.bannerList.size(); i++) {

                    remoteBanners.add(new RemoteBanner(ModelStore.bannerList.get(i).getImageUrl().replaceAll(" ", "%20")));

                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }

            bottomBanner.setBanners(remoteBanners);
            bottomBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {

                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The guard keeps show() from being called again on a dialog that is already visible when two
     * requests overlap.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends the stored user name, password, device id and device info to loginUrl through
     * ApiManager, which also receives the name and password directly with a true flag. The reply
     * comes to onStatus, where SUCCESS redraws the notice and reloads the last ten and FAILED
     * opens the login screen. Called by pull-to-refresh, onSessionResult and onActivityResult.
     */
    public final void loadUserProfile() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.uidKey, appSession.getUserName());
                params.put(AppConfig.passwordKey, appSession.getUserPassword());
                params.put(AppConfig.ipKey, appSession.getDeviceId());
                params.put(AppConfig.regIdKey, appSession.getDeviceInfo());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                ApiManager.getInstance(getActivity()).sendRequest(apiCallback, appSession.getUserName(),
                        appSession.getUserPassword(),
                        true,
                        AppConfig.loginUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * With both a session and a payee present it logs in again; otherwise only a result of "log"
     * triggers logout. A null result with a null payee throws on equals and is only recorded. The
     * image loader guard repeats the one in onCreate.
     */
    @Override
    public void onSessionResult(SessionManager session, TransactionResult payee, String result, String message) {
        try {
            if (session != null && payee != null) {
                loadUserProfile();
            } else if (result.equals("log")) {
                logout();
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Asks offerDataUrl for offer content through OfferRequestManager. It is called just before
     * showOffersDialog, which reads the session at once rather than waiting for this reply.
     */
    public final void fetchOfferData() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                OfferRequestManager.getInstance(getActivity()).request(apiCallback,
                        AppConfig.offerDataUrl,
                        params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
     * Only the EkoPayActivity request code is handled, and for every result code, including
     * cancel, the profile is reloaded afterwards. On RESULT_OK the returned "result" extra is
     * logged only when AppConfig.isEnabled is set.
     */
    @Override
    public void onActivityResult(int code, int resultCode, Intent intent) {
        try {
            if (code == requestCode) {
                String result;

                if (resultCode == Activity.RESULT_OK) {
                    result = intent.getStringExtra("result");
                    if (AppConfig.isEnabled) {
                        Log.e(TAG, result.toString());
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (intent != null) {
                        result = intent.getStringExtra("result");
                        if (result != null) {
                            result.equalsIgnoreCase("");
                        }
                    }
                }

                loadUserProfile();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Routes every menu and sheet button by view id. up and menu expand the sheet, down and menu2
     * collapse it. The settings buttons finish the host after starting SettingsActivity, while the
     * other entries leave it open.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.up:
                    slideUpSheet.expand();
                    break;

                case R.id.down:
                    slideUpSheet.collapse();
                    break;

                case R.id.menu:
                    slideUpSheet.expand();
                    break;

                case R.id.report:
                    Intent intents = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intents);
                    break;

                case R.id.settings:
                    // Unlike the report and policy entries, settings finishes the host, so
                    // returning from settings does not come back to this instance.
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.favourite:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.menu2:
                    slideUpSheet.collapse();
                    break;

                case R.id.report2:
                    Intent intentView = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intentView);
                    break;

                case R.id.settings2:
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.favourite2:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.search_trans:
                    requireActivity().startActivity(new Intent(getActivity(), TransactionActivity.class));
                    break;

                case R.id.recharge_comm:
                    requireActivity().startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                    break;

                case R.id.kyc:
                    requireActivity().startActivity(new Intent(getActivity(), KycActivity.class));
                    break;

                case R.id.payment_req:
                    requireActivity().startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                    break;

                case R.id.refer:
                    // The referral link is dynamicLinkUrl + referralUrl + referral code +
                    // "&apn=com.midadex". For example, code "AB12" ends the link with
                    // "AB12&apn=com.midadex". The same link is built in the offers row for
                    // entry 3.
                    String referLink = AppConfig.dynamicLinkUrl + AppConfig.referralUrl + appSession.getReferralCode() + "&apn=com.midadex";
                    // The image comes from a fixed android.resource URI read through MediaStore.
                    // The share file name is the current time in milliseconds, then "_" and the
                    // app name, so each share writes under a new name.
                    Uri uri = Uri.parse("android.resource://com.midadex/2131231430");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
                    savebitmapandsharelib.BitmapShareHelper.saveAndShare(getActivity(), bitmap, System.currentTimeMillis() + "_" + getActivity().getResources().getString(R.string.app_name), getResources().getString(R.string.offers_Refer), appSession.getReferralMsg() + "\n" + referLink, true);
                    break;

                case R.id.bank:
                    Intent intent = new Intent(getActivity(), BankDetailsActivity.class);
                    requireActivity().startActivity(intent);
                    break;

                case R.id.dth_tollfree:
                    Intent dth = new Intent(getActivity(), DthTollfreeActivity.class);
                    requireActivity().startActivity(dth);
                    break;

                case R.id.change_pass:
                    Intent pwd = new Intent(getActivity(), ChangePasswordActivity.class);
                    requireActivity().startActivity(pwd);
                    break;

                case R.id.change_pin:
                    Intent pins = new Intent(getActivity(), ForgotMpinActivity.class);
                    requireActivity().startActivity(pins);
                    break;

                case R.id.about_us:
                    Intent about = new Intent(getActivity(), AboutUsActivity.class);
                    requireActivity().startActivity(about);
                    break;

                case R.id.contact_us:
                    Intent contact = new Intent(getActivity(), ContactUsActivity.class);
                    requireActivity().startActivity(contact);
                    break;

                case R.id.feedback:
                    requireActivity().startActivity(new Intent(getActivity(), com.midadex.activity.FeedbackActivity.class));
                    break;

                case R.id.terms:
                    Intent terms = new Intent(getActivity(), PolicyActivity.class);
                    terms.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_term));
                    // Each policy entry opens PolicyActivity with a title and a path added to the
                    // files domain; a domain D gives "D/terms-conditions", and the next three use
                    // "/privacy-policy", "/refund-policy" and "/payment-terms".
                    terms.putExtra(AppConfig.typeKey, appSession.getFilesDomain() + "/terms-conditions");
                    getActivity().startActivity(terms);
                    break;

                case R.id.privacy_pol:
                    Intent privacy = new Intent(getActivity(), PolicyActivity.class);
                    privacy.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                    privacy.putExtra(AppConfig.typeKey, appSession.getFilesDomain() + "/privacy-policy");
                    getActivity().startActivity(privacy);
                    break;

                case R.id.refund_pol:
                    Intent refund = new Intent(getActivity(), PolicyActivity.class);
                    refund.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                    refund.putExtra(AppConfig.typeKey, appSession.getFilesDomain() + "/refund-policy");
                    getActivity().startActivity(refund);
                    break;

                case R.id.pay_terms:
                    Intent terms_pay = new Intent(getActivity(), PolicyActivity.class);
                    terms_pay.putExtra(AppConfig.titleKey, getActivity().getResources().getString(R.string.title_nav_payment_terms));
                    terms_pay.putExtra(AppConfig.typeKey, appSession.getFilesDomain() + "/payment-terms");
                    getActivity().startActivity(terms_pay);
                    break;

                case R.id.logout:
                    // Collapsing first returns the sheet to its start state before the logout
                    // request is sent.
                    slideUpSheet.collapse();
                    logout();
                    break;


            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Adapter for the horizontal offers row. Each card plays a Lottie animation, and its ok area
     * dispatches by the item's action id: 1 opens the cash-back screen, 2 fetches offers and shows
     * the dialog, 3 shares the referral link in the same way as the refer menu item.
     */
    public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OffersViewHolder> {

        public List<GridMenuItem> items;

        public class OffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public LottieAnimationView animationView;
            public TextView titleText;
            public LinearLayout okLayout;

            public OffersViewHolder(View view) {
                super(view);

                animationView = view.findViewById(R.id.offers_image);
                titleText = view.findViewById(R.id.offers_text);
                okLayout = view.findViewById(R.id.ok);

                // Only the ok area takes taps, not the whole card.
                view.findViewById(R.id.ok).setOnClickListener(this);
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.ok) {

                        // getAdapterPosition() returns -1 (NO_POSITION) while the card is being
                        // laid out or removed; items.get then throws, and the catch records it
                        // without acting.
                        if (items.get(getAdapterPosition()).getActionId() == 1) {
                            startActivity(new Intent(getActivity(), CashBackActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (items.get(getAdapterPosition()).getActionId() == 2) {
                            fetchOfferData();
                            showOffersDialog();

                        } else if (items.get(getAdapterPosition()).getActionId() == 3) {

                            String referLink = AppConfig.dynamicLinkUrl + AppConfig.referralUrl + appSession.getReferralCode() + "&apn=com.midadex";
                            Uri uri = Uri.parse("android.resource://com.midadex/2131231430");
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
                            savebitmapandsharelib.BitmapShareHelper.saveAndShare(getActivity(), bitmap, System.currentTimeMillis() + "_" + getActivity().getResources().getString(R.string.app_name), getResources().getString(R.string.offers_Refer), appSession.getReferralMsg() + "\n" + referLink, true);

                        } else if (items.get(getAdapterPosition()).getActionId() == 4) {
                            Toast.makeText(getActivity(), requireActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }

        public OffersAdapter(List<GridMenuItem> items) {
            this.items = items;
        }

        @Override
        public OffersViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hori_view_offers, viewGroup, false);
            return new OffersViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OffersViewHolder offersViewHolder, int i) {

            try {
                if (items.size() > 0) {

                    // The icon field carries a raw resource id here, which setAnimation loads as
                    // Lottie animation data.
                    offersViewHolder.animationView.setAnimation(items.get(i).getIconResId());
                    offersViewHolder.titleText.setText(items.get(i).getLabel());
                    offersViewHolder.okLayout.setTag(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Binds one card per RecentTransaction. getStartDate is the status text that picks the colour,
     * getDescription the amount, getTitle the text in mn, getTicketId the provider code used for
     * both label and icon, and getEndDate the time.
     */
    public class LastTenAdapter extends RecyclerView.Adapter<LastTenAdapter.LastTenViewHolder> {

        public List<RecentTransaction> items;

        public LastTenAdapter(List<RecentTransaction> items) {
            // Keeps the list reference it is given; with ModelStore.recentTransactions this is the
            // shared static list itself.
            this.items = items;
        }

        public class LastTenViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar loader;
            public TextView mobileText;
            public TextView amountText;
            public TextView statusText;
            public ImageView providerIcon;
            public TextView providerText;
            public TextView timeText;

            public LastTenViewHolder(View view) {
                super(view);

                loader = view.findViewById(R.id.loading);
                mobileText = view.findViewById(R.id.mn);
                amountText = view.findViewById(R.id.amt);
                statusText = view.findViewById(R.id.status_first);
                providerIcon = view.findViewById(R.id.provider_icon);
                providerText = view.findViewById(R.id.provider);
                timeText = view.findViewById(R.id.time);
            }

        }

        @Override
        public LastTenViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hori_view_last, viewGroup, false);
            return new LastTenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LastTenViewHolder lastTenViewHolder, int i) {

            try {
                if (items.size() > 0) {

                    if (items != null) {

                        // The five branches differ only in loader visibility and status colour:
                        // success green, pending blue with the loader shown, failed red, refund
                        // purple, anything else black.
                        if (items.get(i).getStartDate().equals(AppConfig.successStatus)) {

                            lastTenViewHolder.loader.setVisibility(View.GONE);
                            // The amount is parsed and printed back as a Double, so "10" shows
                            // "10.0" and "10.50" shows "10.5". Text that is not a number throws,
                            // and the outer catch leaves the rest of this card unset.
                            lastTenViewHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());
                            lastTenViewHolder.mobileText.setText(items.get(i).getTitle());
                            lastTenViewHolder.statusText.setText(items.get(i).getStartDate());

                            lastTenViewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorGreen));
                            lastTenViewHolder.providerText.setText(items.get(i).getTicketId());

                            // The icon link is filesDomain + iconName + ticketId + PNG_EXTENSION;
                            // for example, ticket id "AB" gives filesDomain + iconName + "AB" +
                            // the extension.
                            String imageLink = appSession.getFilesDomain() + appSession.getIconName() + items.get(i).getTicketId() + AppConfig.PNG_EXTENSION;
                            ImageLoaderHelper.displayImage(lastTenViewHolder.providerIcon, imageLink, null);

                            try {
                                // An end date equal to AppConfig.nullString is shown as it is;
                                // otherwise DateUtils parses and reformats it, and a parse failure
                                // falls back to the raw text.
                                if (!items.get(i).getEndDate().equals(AppConfig.nullString)) {


                                    Date date = DateUtils.parse(items.get(i).getEndDate());
                                    lastTenViewHolder.timeText.setText(DateUtils.format(date));
                                } else {

                                    lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }

                        } else if (items.get(i).getStartDate().equals(AppConfig.pendingStatus)) {

                            // Pending is the only state that shows the loader spinner on the card.
                            lastTenViewHolder.loader.setVisibility(View.VISIBLE);
                            lastTenViewHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());
                            lastTenViewHolder.mobileText.setText(items.get(i).getTitle());
                            lastTenViewHolder.statusText.setText(items.get(i).getStartDate());

                            lastTenViewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorBlue));
                            lastTenViewHolder.providerText.setText(items.get(i).getTicketId());

                            String imageLink = appSession.getFilesDomain() + appSession.getIconName() + items.get(i).getTicketId() + AppConfig.PNG_EXTENSION;
                            ImageLoaderHelper.displayImage(lastTenViewHolder.providerIcon, imageLink, null);

                            try {
                                if (!items.get(i).getEndDate().equals(AppConfig.nullString)) {

                                    Date date = DateUtils.parse(items.get(i).getEndDate());
                                    lastTenViewHolder.timeText.setText(DateUtils.format(date));

                                } else {
                                    lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }

                        } else if (items.get(i).getStartDate().equals(AppConfig.failedStatus)) {

                            lastTenViewHolder.loader.setVisibility(View.GONE);
                            lastTenViewHolder.mobileText.setText(items.get(i).getTitle());
                            lastTenViewHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());
                            lastTenViewHolder.statusText.setText(items.get(i).getStartDate());

                            // Failed cards set the number before the amount, unlike the success
                            // and pending branches, but they fill the same views.
                            lastTenViewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorRed));
                            lastTenViewHolder.providerText.setText(items.get(i).getTicketId());

                            String imageLink = appSession.getFilesDomain() + appSession.getIconName() + items.get(i).getTicketId() + AppConfig.PNG_EXTENSION;
                            ImageLoaderHelper.displayImage(lastTenViewHolder.providerIcon, imageLink, null);

                            try {
                                if (!items.get(i).getEndDate().equals(AppConfig.nullString)) {

                                    Date date = DateUtils.parse(items.get(i).getEndDate());
                                    lastTenViewHolder.timeText.setText(DateUtils.format(date));

                                } else {
                                    lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }
                        } else if (items.get(i).getStartDate().equals(AppConfig.refundCode)) {

                            lastTenViewHolder.loader.setVisibility(View.GONE);
                            lastTenViewHolder.mobileText.setText(items.get(i).getTitle());
                            lastTenViewHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                            lastTenViewHolder.statusText.setText(items.get(i).getStartDate());
                            lastTenViewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorPurple));
                            lastTenViewHolder.providerText.setText(items.get(i).getTicketId());

                            String imageLink = appSession.getFilesDomain() + appSession.getIconName() + items.get(i).getTicketId() + AppConfig.PNG_EXTENSION;
                            ImageLoaderHelper.displayImage(lastTenViewHolder.providerIcon, imageLink, null);

                            try {
                                if (!items.get(i).getEndDate().equals(AppConfig.nullString)) {

                                    Date date = DateUtils.parse(items.get(i).getEndDate());
                                    lastTenViewHolder.timeText.setText(DateUtils.format(date));
                                } else {

                                    lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }

                        } else {

                            lastTenViewHolder.loader.setVisibility(View.GONE);
                            lastTenViewHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());
                            lastTenViewHolder.mobileText.setText(items.get(i).getTitle());
                            lastTenViewHolder.statusText.setText(items.get(i).getStartDate());

                            // Any status not matched above gets plain black text and no loader, so
                            // new server states still render.
                            lastTenViewHolder.statusText.setTextColor(Color.BLACK);
                            lastTenViewHolder.providerText.setText(items.get(i).getTicketId());

                            String imageLink = appSession.getFilesDomain() + appSession.getIconName() + items.get(i).getTicketId() + AppConfig.PNG_EXTENSION;
                            ImageLoaderHelper.displayImage(lastTenViewHolder.providerIcon, imageLink, null);

                            try {
                                if (!items.get(i).getEndDate().equals(AppConfig.nullString)) {


                                    Date date = DateUtils.parse(items.get(i).getEndDate());
                                    lastTenViewHolder.timeText.setText(DateUtils.format(date));
                                } else {

                                    lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lastTenViewHolder.timeText.setText(items.get(i).getEndDate());
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }

        }

        @Override
        public int getItemCount() {
            // Reads the size directly, so the list passed in must not be null; a null list throws
            // here, outside any catch.
            return items.size();
        }
    }

}
