/*
 * Shows the PAN card service screen: a scrolling notice, a fee note built from the session's PAN
 * amount, and four buttons whose clicks come back to this activity's onClick. onCreate must run
 * first, because it sets context and appSession, and the click branches use them. One branch opens
 * a purchase note, one shows two login values read from the session, one starts PanWebActivity,
 * and one opens the document preparation dialog through showTermsDialog. Each branch has its own
 * try/catch that logs to Crashlytics under the class tag, so a failure in one dialog leaves the
 * screen running.
 */
package com.midadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PancardActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = PancardActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate; the login_to_uti branch casts it back to Activity for the
     * transition, so it must stay the activity itself.
     */
    public Context context;
    /**
     * Built in onCreate from context; it supplies the notice HTML, the fee amount and the two
     * values shown in the credentials dialog.
     */
    public SessionManager appSession;

    public TextView marqueeText;

    public Toolbar toolbar;
    public LookupHelper configHelper;
    public TextView impText;

    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        // The outer catch only sees failures outside the per-case blocks, such as a null v; its
        // log tag ends in "onClk" so these reports can be told apart from the per-case ones.
        try {
            switch (v.getId()) {
                case R.id.purchase_token:
                    try {

                        // The content is one HTML string of list items; the cancel and confirm
                        // listeners each close the dialog through dismissWithAnimation.
                        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("Please Note")
                                .setContentText("<ul><li>&nbsp; 1 Token = 1 PAN Application</li><li>&nbsp; 1 Token = ₹107 (inclusive of GST)</li><li>&nbsp; Token will be credited to your UTI PSA \\naccount in 4 working hours after purchase</li></ul>")
                                .setCancelText("CANCEL")
                                .setConfirmText("PURCHASE")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();

                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        }).show();

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e1);
                    }
                    break;

                case R.id.view_credentials:
                    try {



                        // Both values are read from the session at click time, so the dialog shows
                        // what is stored when the button is pressed, not what was stored when the
                        // screen opened.
                        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("Login Credentials")
                                .setContentText("<p>Login : " + appSession.getPancardUtiu() +"</p>"
                                        +"<p>Password : " + appSession.getPancardAmountAlt() +"</p>"
                                )

                                .show();

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e1);
                    }
                    break;

                case R.id.login_to_uti:
                    try {


                        // The cast holds because context was set to this activity in onCreate;
                        // overridePendingTransition has to follow startActivity directly so these
                        // enter and exit animations apply to this switch.
                        startActivity(new Intent(context, PanWebActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl
                                , R.anim.abc_anim);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e1);
                    }
                    break;
                case R.id.terms:
                    try {
                        showTermsDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e1);
                    }
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    public final void showTermsDialog() {
        try {
            final Dialog alertNew = new Dialog(context);
            // A bare Dialog lets the terms_pan layout supply the whole look: the platform requires
            // requestWindowFeature before setContentView, and the transparent background removes
            // the default window frame behind the layout.
            alertNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertNew.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertNew.setContentView(R.layout.terms_pan);
            // If terms_pan has no view with id content, text is null and setText throws; the catch
            // below logs it and no dialog appears.
            final TextView text = (TextView) alertNew.findViewById(R.id.content);
            String html1 = "<p>You may download any one of the following app (from google store) in your Smart Phone at your own discretion. Apps are suggested but not endorsed by InstantPay.<br />Cam Scanner<br />Smart Docs Scanner<br />Convert JPG to PDF &amp; Scanner</p>\n" +
                    "<p>To merge Two or More .PDF pages use following links<br />https://www.pdfmerge.com<br />http://pdfjoiner.com</p>\n" +
                    "<p>Click the photo of following customer documents, using above app and send it to your own email in .PDF format<br />PAN Application form, signed by customer with his photograph<br />ID proof<br />Address Proof<br />Date of Birth document</p>\n" +
                    "<p>Click photo of following documents in .JPEG/.JPG format with defined specification and send it to your email address<br />Photo Scanning 300 dpi,Colour,213 X 213 px (Size:less than 30 kb)<br />Signature scanning 600 dpi black and white (Size:less than 60 kb)</p>\n" +
                    "<p>To convert the scanned image as per above specification you may use following links or any software like photoshop etc or link as per your wish<br />https://online-converting.com/image<br />https://www.imgonline.com.ua/eng/resize-image.php</p>\n" +
                    "<p>Save all of the above documents in your computer and Upload on UTIISL website';</p>";

            // Html.fromHtml turns the <p> and <br /> tags into line breaks, and "&amp;" shows as
            // "&".
            Spanned content = Html.fromHtml(html1);
            text.setText(content);
            alertNew.show();
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard);
        // context must be assigned before SessionManager and LookupHelper are built, since both
        // receive it.
        context = this;

        appSession = new SessionManager(context);
        configHelper = new LookupHelper(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorjiobooking);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.panServiceAgentLabel);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so this
        // order keeps the action bar from being null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // Single-line text plus setSelected(true) lets a TextView with marquee ellipsizing scroll
        // without needing focus.
        marqueeText.setSingleLine(true);

        marqueeText.setText(Html.fromHtml(appSession.buildNoticeHtml()));
        marqueeText.setSelected(true);

        String impNoteTxt;

            // If getPancardAmount returns null, string concatenation prints "null" in the fee
            // sentence; each &nbsp; becomes a non-breaking space after Html.fromHtml.
            impNoteTxt = "<ul><li>&nbsp;The fee for processing PAN application is ₹ "+ appSession.getPancardAmount()+ " inclusive of GST.</li><li>&nbsp;PAN card application can be processed using eKYC or physical documents.</li></ul>";


            impText = (TextView) findViewById(R.id.imp_text);
            impText.setText(Html.fromHtml(impNoteTxt));

        // The activity is the click listener for all four buttons, and onClick tells them apart by
        // view id.
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.login_to_uti).setOnClickListener(this);
        findViewById(R.id.purchase_token).setOnClickListener(this);

        findViewById(R.id.view_credentials).setOnClickListener(this);
    }
}
