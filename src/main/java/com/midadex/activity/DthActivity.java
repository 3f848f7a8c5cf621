/*
 * Runs a DTH recharge form. It reads the chosen operator from the launching intent, then sets up
 * the number field, the amount field and up to two extra fields from the matching
 * ModelStore.accountRecords entry, with dropdown choices taken from providerInfoList and
 * productInfoList. Clicks go through onClick, which checks the inputs in a fixed order, asks for
 * confirmation and posts the recharge through sendRechargeRequest; the reply comes back in
 * onTransactionResult. Customer-info, heavy-refresh and mobile-number lookups go out through the
 * plan request helpers and come back in onStatus, which branches on the message tag. The shared
 * progress dialog is shown before each request and dismissed by both callbacks.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.fancydialog.ConfirmDialog;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.OnTransactionResultListener;
import com.midadex.listener.StatusListener;
import com.midadex.model.TransactionResult;
import com.midadex.plan.activity.PlanActivity;
import com.midadex.plan.model.DthPlanOperator;
import com.midadex.plan.planlistener.PlanListener;
import com.midadex.plan.requestplan.DthMobilePlanRequest;
import com.midadex.plan.requestplan.DthPlanRequest;
import com.midadex.plan.requestplan.PlanRequest;
import com.midadex.requestmanager.RechargeRequestManager;
import com.midadex.utils.ImageLoaderHelper;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One activity acts as the click handler, the recharge result listener, the status listener for
 * lookups and the plan listener, so every network reply and every plan selection lands in a method
 * of this class.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, OnTransactionResultListener, StatusListener, PlanListener {
    public static final String TAG = DthActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText edt_mobilenumber, ed_searchfeild;
    public EditText edt_number,edt_amount;
    public TextView txt_errormobileNumber,txt_errorNumbers, txt_errorAmount;
    public Button btn_recharge;

    public AlertDialog.Builder dialogBuilder;
    public SessionManager session;
    public LookupHelper prefs;

    public ProgressDialog progressDialog;
    /**
     * Filled from the launching intent in onCreate; operatorId is the key that picks the account
     * record, the dropdown entries and the plan operator entry, so all of these stay empty or
     * default when the intent carries no extras.
     */
    public String operatorName = "", operatorId = "", imageUrl = "";
    public OnTransactionResultListener resultCallback;
    public StatusListener statusListener;
    public PlanListener planlistener;

    public TextView mbalance,txt_op;
    public ImageView icon;

    /**
     * Compared with each request-params entry's provider type in updateBalance to decide which
     * wallet balance is shown; the intent's plan type value replaces this default.
     */
    public String serviceType ="Recharge";

    public TextView marqueetext;
    /**
     * Holds the most recent recharge result dialog so that the ten-second timer in
     * onTransactionResult can dismiss the same dialog it was started for.
     */
    public SweetAlertDialog pDialog;
    public ListView lv_bank;
    public ArrayAdapter<String> adapter;
    /**
     * Value of the first extra field's dropdown choice, set when a row is tapped in
     * showOperatorDialog and sent as field one when that field is a dropdown; it stays null until
     * a row is picked.
     */
    public String dropFieldOneCode;
    /**
     * Value of the second extra field's dropdown choice, set in showServiceDialog and sent as
     * field two when that field is a dropdown; it stays null until a row is picked.
     */
    public String op_code_value;
    public String plan_service = "DTH";
    /**
     * Both set by updatePlancode from the operator entry whose code equals operatorId, and both
     * must be non-empty for the plan button to be shown.
     */
    public String plan_opearor ="";
    public String plan_code="";

    /**
     * Set by updatecodeorc from the matching operator entry's custinfo value and substituted into
     * the customer-info and heavy-refresh URLs; an empty value hides both buttons.
     */
    public String infororcode="";
    public String codeorcode="";
    /**
     * Inclusive length bounds for the customer number checked by isCustomerNumber, e.g. with 1 and
     * 16 a 17-character entry is rejected; the matching account record replaces both.
     */
    public int minimum =1,maximum=16;
    /**
     * Inclusive amount bounds checked by isAmount and replaced from the account record; with the
     * defaults, 0.5 fails and 100000 passes.
     */
    public int mmimnamount=1,mmaxamount = 100000;
    public boolean amti = false;
    /**
     * Field flags written by the account-record loop in onCreate: isv1/isv2 mark a field as
     * enabled, the tv/drop flags mark whether it is a text box or a dropdown, and the confirm
     * handler uses the combination to choose where each sent value comes from.
     */
    public boolean isv1 = false;

    public boolean isv1drop = false;
    public boolean isv1tv = false;
    public boolean isv2 = false;
    public boolean isv2drop = false;
    public boolean isv2tv = false;
    /**
     * When true, the validators require a non-empty value for that field in whichever form (text
     * box or dropdown) it was configured with.
     */
    public boolean v1tv_mandetory = false;
    public boolean v2tv_mandetory = false;

    /**
     * Labels of the dropdown fields, used as the hint in the search box of each picker dialog and
     * as the warning text when a required dropdown is left empty.
     */
    public String  filter1hint ="";
    public String filter2hint ="";

    /**
     * Error texts shown under the number, extra and amount fields; each is "invalid " followed by
     * the label from the account record, so a record with the amount label Amount shows "invalid
     * Amount".
     */
    public String minmaxfilter1 = "invalid ";
    public String minmaxfilter2 = "invalid ";
    public String minmnoemae ="invalid ";
    public String minmax = "invalid ";
    /**
     * Names shown in the two picker dialogs; they are rebuilt by loadPlanNames and
     * loadServiceNames and replaced by filtered copies while the user types, so the lists always
     * match what the list view shows.
     */
    public ArrayList<String> planlist;
    public ArrayList<String> planservicelist;
    public TextView ifsc_select;
    public TextView txt_filter_error1,txt_filter_error2;
    public LinearLayout linear_filter1,linear_filter2;
    public EditText edt_filter1,edt_filter2;

    public LinearLayout linearshw_dropfilter1,linearshw_dropfilter2;
    public EditText edt_dropfilter1,edt_dropfilter2;

    /**
     * Rebuilt from the session's DTH operator JSON on every call of updatePlancode or
     * updatecodeorc, so it only reflects the JSON as it stood at the last call.
     */
    public List<DthPlanOperator> profileList;

    public TextView CustomerName,planstatus,planName,plan_Bal,plan_monthly,nextrecharge,txt_customer;

    public LinearLayout linear_mobilenumber;
    /**
     * String toggle for the mobile-number lookup row: "0" means hidden and "1" means visible; the
     * menu_tab click flips it.
     */
    public String layout_state ="0";


    @Override
    public void onClick(View view) {
        // Each case has its own try/catch, so a failure in one action is logged without reaching
        // the outer handler; the outer catch covers only view.getId and the switch itself.
        try {
            switch (view.getId()) {


                case R.id.mdi_customerinfo:
                 try {
                      // The lookup only runs when the customer number passes the length check; on
                      // failure isCustomerNumber has already shown the error and moved focus to
                      // the field.
                      if (isCustomerNumber()) {

                          // The URL template from the session has its token, number and operator
                          // placeholders swapped by replaceAll, which treats each AppConfig key as
                          // a regular expression; spaces left after that become %20 so the request
                          // URL stays valid.
                          String urldec = AppConfig.websiteBaseUrl + session.geturl_dth_info().replaceAll(AppConfig.mplanTokenKey, session.getApiToken()).replaceAll(AppConfig.mplanNumberKey, edt_number.getText().toString().trim()).replaceAll(AppConfig.mplanOpCode, infororcode).replaceAll(" ", "%20");

                          getcustonfo(urldec);


                      }

                      // The keyboard is hidden whether or not the number passed, so the result
                      // dialog or the error text is not covered.
                      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                      imm.hideSoftInputFromWindow(edt_amount.getWindowToken(), 0);
                      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                  }

                 catch ( Exception e) {
                  e.printStackTrace();
                     FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                     FirebaseCrashlytics.getInstance().recordException(e);
                }

                    break;




                case R.id.mdi_dthheavy:
                    try {
                        if (isCustomerNumber()) {

                            // Same substitution as the customer-info case, but with the
                            // heavy-refresh template and codeorcode as the operator value; the
                            // reply comes back to onStatus tagged "DTHH".
                            String urldec = AppConfig.websiteBaseUrl + session.geturl_dth_heavy().replaceAll(AppConfig.mplanTokenKey, session.getApiToken()).replaceAll(AppConfig.mplanNumberKey, edt_number.getText().toString().trim()).replaceAll(AppConfig.mplanOpCode, codeorcode).replaceAll(" ", "%20");

                            getdthheavy_info(urldec);


                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG );
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;


                case R.id.mdi_dthplan:

                    try {


                            // The plan screen gets the plan type, the matched operator code, the
                            // plan value and the entered number; the chosen amount comes back
                            // later through onResult.
                            if (isCustomerNumber()) {

                                Intent plan_intent = new Intent(context,PlanActivity.class);
                                plan_intent.putExtra(AppConfig.planTypeKey, AppConfig.dthType);
                                plan_intent.putExtra(AppConfig.opCodeKey, plan_opearor);
                                plan_intent.putExtra(AppConfig.opNameKey, plan_code);
                                plan_intent.putExtra(AppConfig.inputNumberKey,edt_number.getText().toString().trim());
                                ((Activity) context).startActivity(plan_intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                            }

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                case R.id.menu_tab:

                    try {

                        // Both number fields and the shown customer name are cleared first, so
                        // switching modes never leaves a number from the other mode behind.
                        edt_number.setText("");
                        edt_mobilenumber.setText("");
                        txt_customer.setVisibility(View.GONE);
                        txt_customer.setText("");

                        // toggles the mobile number lookup row
                        if (layout_state.equals("0")) {
                            layout_state = "1";
                            linear_mobilenumber.setVisibility(View.VISIBLE);
                            requestFocus(edt_mobilenumber);

                        } else {
                            layout_state = "0";
                            linear_mobilenumber.setVisibility(View.GONE);
                            requestFocus(edt_number);
                        }


                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

                case R.id.search_two:

                 try {
                     // The picker opens only when the product list has entries; otherwise the tap
                     // does nothing.
                     if(ModelStore.productInfoList != null && ModelStore.productInfoList.size() >0 )
                     {

                         showServiceDialog(context);

                     }
                 }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.search:

                    try {

                        if(ModelStore.providerInfoList != null && ModelStore.providerInfoList.size() >0 )
                                {


                                    showOperatorDialog(context);

                                }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                case R.id.recharge:
                    try {
                        // The checks run left to right and && stops at the first failure, so only
                        // one error is shown at a time. Operator, number, field one dropdown,
                        // field one text, field two dropdown, field two text, then amount.
                        if (validateOperator() && isCustomerNumber() && validatefiled1drop() && isfiled1() && validatefiled1tv2drop() && validatefield2tv() && isAmount()) {

                            new ConfirmDialog.Builder(this)
                                    .setIcon(icon.getDrawable())
                                    .setTitle(AppConfig.rupeeSymbol+edt_amount.getText().toString().trim())
                                    .setSubtitle(operatorName)
                                    .setMessage(edt_number.getText().toString().trim())
                                    .setNegativeButtonColor(R.color.red)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setOnNegativeClickListener(new ConfirmDialog.OnNegativeClickListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // Cancelling the confirmation clears the mobile
                                            // number, customer number and amount, so the user must
                                            // type them again before retrying.
                                            dialog.dismiss();
                                            edt_mobilenumber.setText("");
                                            edt_number.setText("");
                                            edt_amount.setText("");

                                        }
                                    })
                                    .setPositiveButtonText(getResources().getString(R.string.Continue))
                                    .setPositiveButtonColor(R.color.green)
                                    .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {

                                        @Override
                                         public void onClick(View view, Dialog dialog) {
                                            // The confirmation dialog is closed before the request
                                            // starts; sendRechargeRequest then shows the progress
                                            // dialog in its place.
                                            dialog.dismiss();

                                            // each extra field is sent from its text box or from the code picked in its drop down
                                            if(isv1 && isv2)
                                            {
                                                if (isv1drop && isv2drop)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, dropFieldOneCode, op_code_value);
                                                }
                                                else if (isv1drop && isv2tv)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, dropFieldOneCode, edt_filter2.getText().toString().trim());
                                                }
                                                else if(isv1tv && isv2drop)
                                                {

                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, edt_filter1.getText().toString().trim(), op_code_value);
                                                }
                                                else if(isv1tv && isv2tv)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, edt_filter1.getText().toString().trim(), edt_filter2.getText().toString().trim());
                                                }
                                            }
                                            else if(isv1)
                                            {
                                                if(isv1tv)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, edt_filter1.getText().toString().trim(), "");
                                                }
                                                else if (isv1drop)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, dropFieldOneCode, "");
                                                }
                                                else
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, "", "");
                                                }
                                            }
                                            else if(isv2){

                                                if(isv2tv)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, "", edt_filter2.getText().toString().trim());
                                                }
                                                else if (isv2drop)
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, "", op_code_value);
                                                }
                                                else
                                                {
                                                    sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, "", "");
                                                }

                                            }
                                            else
                                            {
                                                sendRechargeRequest(edt_number.getText().toString().trim(), edt_amount.getText().toString().trim(), operatorId, "", "");
                                            }

                                        }
                                    })
                                    .build()
                                    .show();

                        }

                        // The keyboard is hidden after every recharge tap, including when a check
                        // failed and requestFocus has just asked for it to show.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The window asks for the keyboard only when the view accepts focus; if requestFocus returns
     * false the input mode is left as it was.
     */
    public final void requestFocus(View view){
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The input mode is set before super.onCreate and setContentView, so the keyboard stays
        // hidden when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);

        context = this;
        resultCallback = this;
        statusListener = this;
        planlistener = this;

        // Stores this activity in a static AppConfig field as a PlanListener, so code outside this
        // class can reach onResult without holding the activity itself.
        AppConfig.planListenerTwo = this;

        session = new SessionManager(context);
        prefs = new LookupHelper(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // The raw bundle values are cast to String, so a missing key leaves the field null
                // and a value of another type throws ClassCastException, which the catch below
                // logs.
                serviceType = (String) bundle.get(AppConfig.planTypeKey);
                operatorId = (String) bundle.get(AppConfig.opCodeKey);
                imageUrl = (String) bundle.get(AppConfig.opIconKey);
                operatorName = (String) bundle.get(AppConfig.opNameKey);



                // Both lookups read operatorId and call findViewById on the plan and customer-info
                // buttons, so they must run after setContentView and after the intent has been
                // read.
                updatePlancode(operatorId);

                updatecodeorc(operatorId);

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = (TextView) findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // setSelected(true) is what makes a single-line TextView scroll its text as a marquee;
        // without it the notice would stay static.
        marqueetext.setText(Html.fromHtml(session.buildNoticeHtml()));
        marqueetext.setSelected(true);

        mbalance = (TextView) findViewById(R.id.balance);
        // Needs serviceType from the intent, so it runs after the bundle has been read.
        updateBalance();

        icon = (ImageView) findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(icon, imageUrl, null);

        txt_op = (TextView) findViewById(R.id.input_op);
        txt_op.setText(operatorName);

        // add mobile number
        linear_mobilenumber = (LinearLayout) findViewById(R.id.mobilenumber);
        edt_mobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        txt_errormobileNumber = (TextView) findViewById(R.id.errormobileNumber);
        // Each input field gets its own FieldTextWatcher, which switches on the view id to decide
        // which check runs on every edit.
        edt_mobilenumber.addTextChangedListener(new FieldTextWatcher(edt_mobilenumber));

        findViewById(R.id.menu_tab).setOnClickListener(this);

        txt_customer = (TextView) findViewById(R.id.customer) ;

        edt_number = (EditText) findViewById(R.id.input_number);
        txt_errorNumbers = (TextView) findViewById(R.id.errorNumber);

        edt_amount = (EditText) findViewById(R.id.input_amount);
        txt_errorAmount = (TextView) findViewById(R.id.errorinputAmount);
        btn_recharge = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);

        edt_number.addTextChangedListener(new FieldTextWatcher(edt_number));
        edt_amount.addTextChangedListener(new FieldTextWatcher(edt_amount));

        CustomerName = (TextView) findViewById(R.id.CustomerName) ;
        planstatus = (TextView) findViewById(R.id.planstatus) ;
        planName = (TextView) findViewById(R.id.planname) ;
        plan_Bal = (TextView) findViewById(R.id.planbal) ;
        plan_monthly = (TextView) findViewById(R.id.planmonthlyrecharge) ;
        nextrecharge = (TextView) findViewById(R.id.nextrechargedate) ;


        try {
            linearshw_dropfilter1 = (LinearLayout) findViewById(R.id.show_drop_field_one);
            edt_dropfilter1 = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            linear_filter1 = (LinearLayout) findViewById(R.id.field1);
            edt_filter1 = (EditText) findViewById(R.id.input_field1);
            txt_filter_error1 = (TextView) findViewById(R.id.errorinputfield1);


            linearshw_dropfilter2 = (LinearLayout) findViewById(R.id.show_drop_field_two);
            edt_dropfilter2 = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);


            linear_filter2  = (LinearLayout) findViewById(R.id.field2);
            edt_filter2 = (EditText) findViewById(R.id.input_field2);
            txt_filter_error2 = (TextView) findViewById(R.id.errorinputfield2);


            // The defaults for limits, hints and field flags stay in place when no record matches
            // this operator or the record list is empty.
            if(ModelStore.accountRecords != null && ModelStore.accountRecords.size() >0 ) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    // Only records for this operator whose enabled flag is "true" configure the
                    // form. If several match, the last one's limits, hints and flags win.
                    if (ModelStore.accountRecords.get(i).getProviderCode().equals(operatorId) && ModelStore.accountRecords.get(i).getIsEnabled().equals("true")) {

                            //set filter for operator

                            edt_number.setHint(ModelStore.accountRecords.get(i).getNumberLabel());

                            // These become the bounds used by isCustomerNumber; for example min 8
                            // and max 12 reject "1234567" and accept "12345678".
                            minimum = ModelStore.accountRecords.get(i).getMinLength();
                            maximum = ModelStore.accountRecords.get(i).getMaxLength();

                            // Only the exact strings "ALPHANUMERIC" and "NUMERIC" change the
                            // keyboard type; any other value leaves the layout's input type as it
                            // was.
                            if(ModelStore.accountRecords.get(i).getNumberType().equals("ALPHANUMERIC")){
                                edt_number.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            else if (ModelStore.accountRecords.get(i).getNumberType().equals("NUMERIC")){
                                edt_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            edt_amount.setHint(ModelStore.accountRecords.get(i).getAmountLabel());

                            mmimnamount = ModelStore.accountRecords.get(i).getMinAmount();
                            mmaxamount = ModelStore.accountRecords.get(i).getMaxAmount();

                            // A field counts as enabled only when its flag is exactly the string
                            // "true"; the field type then picks text box or dropdown, and any
                            // other combination hides both views for that field.
                            if(ModelStore.accountRecords.get(i).getField1Enabled().equals("true") &&
                                    ModelStore.accountRecords.get(i).getField1Type().equals("textbox") )
                            {
                                  isv1 = true;
                                  isv1tv = true;
                                  linear_filter1.setVisibility(View.VISIBLE);
                                // set edittext and set its filter.

                                 edt_filter1.setHint(ModelStore.accountRecords.get(i).getField1Label());

                                // Unlike the main number field, an extra text field with an
                                // unknown type falls back to plain text input.
                                if(ModelStore.accountRecords.get(i).getField1InputType().equals("ALPHANUMERIC")){
                                    edt_filter1.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                else if (ModelStore.accountRecords.get(i).getField1InputType().equals("NUMERIC")){
                                    edt_filter1.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }
                                else
                                {
                                    edt_filter1.setInputType(InputType.TYPE_CLASS_TEXT);
                                }

                                v1tv_mandetory = ModelStore.accountRecords.get(i).isField1Mandatory();

                             }
                            else if(ModelStore.accountRecords.get(i).getField1Enabled().equals("true") &&
                                    ModelStore.accountRecords.get(i).getField1Type().equals("dropdown") )
                            {

                                isv1  = true;
                                isv1drop = true;

                                // Only the dropdown row is shown here; the text box row keeps its
                                // layout visibility, and the isv1tv flag keeps the value it had
                                // before.
                                linearshw_dropfilter1.setVisibility(View.VISIBLE);

                                filter1hint = ModelStore.accountRecords.get(i).getField1Label();
                                edt_dropfilter1.setHint(filter1hint);

                                //load drop down list
                                 loadPlanNames();

                                v1tv_mandetory = ModelStore.accountRecords.get(i).isField1Mandatory();
                            }
                            else
                            {
                                // Clears every field one flag so the confirm handler and
                                // validators treat the field as absent.
                                isv1  =false;
                                isv1tv = false;
                                linear_filter1.setVisibility(View.GONE);

                                isv1drop = false;
                                linearshw_dropfilter1.setVisibility(View.GONE);
                            }

                            //Field Two

                        if(ModelStore.accountRecords.get(i).getField2Enabled().equals("true") &&
                                ModelStore.accountRecords.get(i).getField2Type().equals("textbox") )
                        {
                            // Field two is set up in the same way as field one, but its dropdown
                            // choices come from productInfoList through loadServiceNames.
                            isv2 = true;
                            isv2tv = true;
                            linear_filter2.setVisibility(View.VISIBLE);
                            // set edittext and set its filter.

                            edt_filter2.setHint(ModelStore.accountRecords.get(i).getField2Label());

                            if(ModelStore.accountRecords.get(i).getField2InputType().equals("ALPHANUMERIC")){
                                edt_filter2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            else if (ModelStore.accountRecords.get(i).getField2InputType().equals("NUMERIC")){
                                edt_filter2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            else
                            {
                                edt_filter2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            v2tv_mandetory = ModelStore.accountRecords.get(i).isField2Mandatory();

                        }
                        else if(ModelStore.accountRecords.get(i).getField2Enabled().equals("true") &&
                                ModelStore.accountRecords.get(i).getField2Type().equals("dropdown") )
                        {

                            isv2 = true;

                            isv2drop = true;

                            linearshw_dropfilter2.setVisibility(View.VISIBLE);

                            filter2hint = ModelStore.accountRecords.get(i).getField2Label();
                            edt_dropfilter2.setHint(filter2hint);

                            //load drop down list

                            loadServiceNames();



                            v2tv_mandetory = ModelStore.accountRecords.get(i).isField2Mandatory();

                        }
                        else
                        {
                            isv2  = false;
                            isv2drop = false;
                            linearshw_dropfilter2.setVisibility(View.GONE);

                            isv2tv = false;
                            linear_filter2.setVisibility(View.GONE);
                        }

                        // The error texts are built from the record's labels; a null label
                        // produces "invalid null".
                        amti = ModelStore.accountRecords.get(i).isNumberRequired();

                        minmnoemae = "invalid "+   ModelStore.accountRecords.get(i).getNumberLabel();
                        minmaxfilter1 = "invalid "+  ModelStore.accountRecords.get(i).getField1Label();
                        minmaxfilter2 = "invalid "+  ModelStore.accountRecords.get(i).getField2Label();
                        minmax = "invalid "+ ModelStore.accountRecords.get(i).getAmountLabel() ;

                        edt_filter1.addTextChangedListener(new FieldTextWatcher(edt_filter1));
                        edt_filter2.addTextChangedListener(new FieldTextWatcher(edt_filter2));

                       }

            }

            }

         }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    public void showOperatorDialog(Context context){


        try {

            // The same layout is inflated for both pickers, and ifsc_select, lv_bank, adapter and
            // ed_searchfeild are shared fields, so opening one picker replaces the references held
            // for the other.
            View view = View.inflate(context, R.layout.abc_unit,null);

            loadPlanNames();

             ifsc_select = (TextView) view.findViewById(R.id.ifsc_select);
             lv_bank = (ListView) view.findViewById(R.id.banklist);

             // The adapter wraps the list that loadPlanNames has just built; later typing gives
             // the list view new adapters, but notifyDataSetChanged is still called on this one.
             adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, planlist);

            ed_searchfeild= (EditText) view.findViewById(R.id.search_field);
            ed_searchfeild.setHint(filter1hint);
            ed_searchfeild.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query rebuilds the full list from the store and shows it again.
                    if(s.length() == 0)
                    {
                        loadPlanNames();

                        lv_bank.setAdapter(new ArrayAdapter<String>(DthActivity.this.context,
                                android.R.layout.simple_list_item_1,
                                planlist));
                    }
                    else
                    {
                        // Each keystroke reloads the full list before filtering, so narrowing
                        // never builds on an earlier result; for example "ab" then backspace to
                        // "a" filters the full list by "a" again.
                        loadPlanNames();
                        final ArrayList<String> filteredList = new ArrayList<>(planlist.size());

                        for (int i = 0; i < planlist.size(); i++) {

                            final String text = planlist.get(i);


                            // Matching is case-insensitive and by substring, so "tv" matches
                            // "Smart TV Pack".
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(text);
                            }
                        }

                        planlist.clear();

                        // planlist must always point to the list behind the adapter shown now,
                        // because the row click reads planlist.get(position) to find the picked
                        // name.
                        planlist = filteredList;



                        lv_bank.setAdapter(new ArrayAdapter<String>(DthActivity.this.context,
                                android.R.layout.simple_list_item_1,
                                planlist));

                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {



                }
            });

              lv_bank.setAdapter(adapter);


            lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                    // The name is looked up in the whole provider list without checking the
                    // operator code, so when two entries share a name the first one's value is
                    // taken.
                    if(ModelStore.providerInfoList != null && ModelStore.providerInfoList.size() >0 )
                    {
                        for(int i=0; i<ModelStore.providerInfoList.size();i++)
                        {
                            if(ModelStore.providerInfoList.get(i).getName().equals(planlist.get(position)))
                            {
                                edt_dropfilter1.setText(ModelStore.providerInfoList.get(i).getName());
                                // Storing the value here is what the confirm handler later sends
                                // as field one; the visible text box only shows the name.
                                dropFieldOneCode = ModelStore.providerInfoList.get(i).getValue();
                                ifsc_select.setText(ModelStore.providerInfoList.get(i).getValue());

                                break;
                            }
                        }
                    }
                }
            });



            // Both buttons have empty handlers, so they only close the dialog; the choice is
            // recorded at the moment a row is tapped.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                       }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();





        }

     catch (Exception e) {
        e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG );
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onTransactionResult(String message, String responce, TransactionResult details) {
        try {
            // The progress dialog shown by sendRechargeRequest is dismissed before any branch, so
            // it never stays on screen after a reply, even a malformed one.
            dismissProgress();


            // The status is read from getPayeeNote, the message from getPayeeCode and the new
            // balance from getPayeeAddress; a null details object with "RECHARGE" falls through to
            // the generic server-error warning.
            if (message.equals("RECHARGE") && details != null) {
                if (details.getPayeeNote().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all save the returned balance; the final else
                    // shows the error without touching the stored balance.
                    session.saveUserBalance(details.getPayeeAddress());

                    pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText(details.getPayeeNote())
                            .setContentText(details.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();

                } else if (details.getPayeeNote().equals("PENDING")) {
                    session.saveUserBalance(details.getPayeeAddress());

                    pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText(details.getPayeeNote())
                            .setContentText(details.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                    finish();

                                }
                            })
                            .show();


                } else if (details.getPayeeNote().equals("FAILED")) {
                    session.saveUserBalance(details.getPayeeAddress());

                    pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(details.getPayeeNote())
                            .setContentText(details.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                    finish();

                                }
                            })
                            .show();


                } else {
                    pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(details.getPayeeNote())
                            .setContentText(details.getPayeeCode())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                    finish();

                                }
                            })
                            .show();

                }

                // closes the result dialog and the screen after ten seconds
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        pDialog.dismissWithAnimation();
                        finish();
                    }
                }.start();


                // The inputs are cleared and the balance text is refreshed right away, while the
                // result dialog is still on screen.
                edt_mobilenumber.setText("");
                edt_number.setText("");
                edt_amount.setText("");

                updateBalance();


            } else if (message.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responce)
                        .show();

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();


            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Same flow as showOperatorDialog, but it uses planservicelist, productInfoList and
     * filter2hint, and stores the picked value in op_code_value for field two.
     */
    public void showServiceDialog(Context context ){


        try {


            View view = View.inflate(context, R.layout.abc_unit,null);


            loadServiceNames();

            ifsc_select = (TextView) view.findViewById(R.id.ifsc_select);
            lv_bank = (ListView) view.findViewById(R.id.banklist);

             // planservicelist is freshly built by loadServiceNames just above, so the adapter
             // starts with the full list of this operator's products.
             adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, planservicelist);

            ed_searchfeild= (EditText) view.findViewById(R.id.search_field);

            ed_searchfeild.setHint(filter2hint);

            ed_searchfeild.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0)
                    {
                        loadServiceNames();

                        lv_bank.setAdapter(new ArrayAdapter<String>(DthActivity.this.context,
                                android.R.layout.simple_list_item_1,
                                planservicelist));
                    }
                    else
                    {
                        // Reloads before filtering each time, so the search always runs over every
                        // product of this operator and not over the previous result.
                        loadServiceNames();
                        final ArrayList<String> filteredList = new ArrayList<>(planservicelist.size());

                        for (int i = 0; i < planservicelist.size(); i++) {

                            final String text = planservicelist.get(i);


                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(text);
                            }
                        }

                        planservicelist.clear();

                        // The list view and later row clicks both use this filtered list, so a
                        // tapped position maps to the right product name.
                        planservicelist = filteredList;



                        lv_bank.setAdapter(new ArrayAdapter<String>(DthActivity.this.context,
                                android.R.layout.simple_list_item_1,
                                planservicelist));

                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {



                }
            });

            lv_bank.setAdapter(adapter);


            lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    if(ModelStore.productInfoList != null && ModelStore.productInfoList.size() >0 )
                    {
                        for(int i=0; i<ModelStore.productInfoList.size();i++)
                        {
                            // The name is looked up across the whole product list, and the first
                            // entry with an equal name provides the value sent as field two.
                            if(ModelStore.productInfoList.get(i).getName().equals(planservicelist.get(position)))
                            {
                                edt_dropfilter2.setText(ModelStore.productInfoList.get(i).getName());
                                op_code_value = ModelStore.productInfoList.get(i).getValue();
                                ifsc_select.setText(ModelStore.productInfoList.get(i).getValue());

                                break;
                            }
                        }
                    }
                }
            });



            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();



        }

        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG );
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }





    /**
     * Builds a new list of provider names whose provider code equals operatorId, in store order;
     * an empty or null store gives an empty list, never null.
     */
    public final void loadPlanNames(){

        planlist = new ArrayList<>();

        if(ModelStore.providerInfoList != null && ModelStore.providerInfoList.size() >0 )
        {
            int numb = 0;
            for(int i=0; i<ModelStore.providerInfoList.size();i++)
            {
                if(ModelStore.providerInfoList.get(i).getProviderCode().equals(operatorId))
                {
                    // numb only counts the names added so far, so add(numb, ...) always appends
                    // and keeps the store order.
                    planlist.add(numb, ModelStore.providerInfoList.get(i).getName());
                    numb = numb+1;

                }
            }
        }

    }

    /**
     * Builds planservicelist from the product entries whose provider code equals operatorId, in
     * the same order as the store; it gives an empty list when nothing matches.
     */
    public final void loadServiceNames(){

        planservicelist = new ArrayList<>();

        if(ModelStore.productInfoList != null && ModelStore.productInfoList.size() >0 )
        {
            int service = 0;

            for(int i=0; i<ModelStore.productInfoList.size();i++)
            {
                if(ModelStore.productInfoList.get(i).getProviderCode().equals(operatorId) )
                {
                    planservicelist.add(service, ModelStore.productInfoList.get(i).getName());
                    service = service+1;

                }
            }
        }

    }



    @Override
    public void onStatus(String message, String response) {
        try {
            dismissProgress();
            if (message.equals("SUCCESS")) {


                // The card is shown before the response is parsed; if parsing throws, the catch
                // hides it again.
                View card_view = findViewById(R.id.card_view);
                card_view.setVisibility(View.VISIBLE);



                JSONObject jsonObject = new JSONObject(response);

                // The tel and operator values are read and then discarded; only the has checks
                // guard against a missing key.
                if(jsonObject.has("tel")){
                    jsonObject.getString("tel");
                }

                if (jsonObject.has("operator")) {
                    jsonObject.getString("operator");
                }

                String statuscode = "0";
                if (jsonObject.has("status")) {
                    statuscode = jsonObject.getString("status");
                }

                // A missing status counts as "0", so the card is hidden unless the reply
                // explicitly carries status "1".
                if(statuscode.equals("1"))
                {
                    if (jsonObject.has("records")) {

                        JSONArray jsonArray = new JSONArray(jsonObject.getString("records"));


                        // Each record overwrites the same six labels, so when several records
                        // arrive the card shows the last one.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String getmonthlyrecharge = "";
                            String getplanbalace = "";
                            String getCustmerName = "";
                            String getstatus = "";
                            String getnextrechargedate;
                            String getplanname = "";

                            if (jsonObject1.has("MonthlyRecharge")) {

                                 getmonthlyrecharge = jsonObject1.getString("MonthlyRecharge");
                            }
                            if (jsonObject1.has("Balance")) {
                                 getplanbalace = jsonObject1.getString("Balance");
                            }
                            if (jsonObject1.has("customerName")) {
                                getCustmerName = jsonObject1.getString("customerName");
                            }
                            if (jsonObject1.has("status")) {
                                  getstatus = jsonObject1.getString("status");
                            }

                            if (jsonObject1.has("NextRechargeDate")) {
                                getnextrechargedate = jsonObject1.getString("NextRechargeDate");
                            }
                            else
                            {
                                // A missing next recharge date is shown as N/A, while the other
                                // missing values are shown as empty text.
                                getnextrechargedate = "N/A";
                            }

                            if (jsonObject1.has("planname")) {
                                getplanname = jsonObject1.getString("planname");
                            }


                            CustomerName.setText("Name : "+getCustmerName);
                            plan_Bal.setText("=> Balance (₹) : "+getplanbalace );
                            nextrecharge.setText("=> NextRechargeDate : "+getnextrechargedate);
                            planName.setText("=> Plan Name : "+getplanname);
                            planstatus.setText("=> Status : "+ getstatus );
                            plan_monthly.setText("=> MonthlyRecharge (₹) : "+getmonthlyrecharge );


                        }

                    }
                }
                else
                {


                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }




            }


            else if (message.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

                findViewById(R.id.card_view).setVisibility(View.GONE);

            }
            else if (message.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

                findViewById(R.id.card_view).setVisibility(View.GONE);

            } else if (message.equals("DTH_MOB")) {

                // The mobile-number lookup reply fills the customer number field; setting its text
                // fires the number field's watcher, which runs isCustomerNumber on the filled
                // value.
                JSONObject jsonObject = new JSONObject(response);

                if(jsonObject.has("tel")){
                    jsonObject.getString("tel");
                }

                if (jsonObject.has("operator")) {
                    jsonObject.getString("operator");
                }

                if (jsonObject.has("records")) {

                    JSONArray jsonArray = new JSONArray(jsonObject.getString("records"));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String getcustID ="";
                        String getcusrName ="";
                        if (jsonObject1.has("Custmerid")) {
                            getcustID = jsonObject1.getString("Custmerid");
                        }


                        if (jsonObject1.has("customerName")) {
                            getcusrName = jsonObject1.getString("customerName");
                        }

                        edt_number.setText(getcustID);
                        // The cursor is placed after the filled ID so that further typing appends
                        // to it.
                        edt_number.setSelection(getcustID.length());

                        txt_customer.setText("Name : "+getcusrName);

                        txt_customer.setVisibility(View.VISIBLE);

                    }
                }
                else
                {

                    // A reply without records shows a generic warning and leaves the number field
                    // unchanged.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something_try))
                            .show();

                }

            }

            else if (message.equals("DTHH")) {
                // Heavy-refresh replies show a success dialog only when status is "1"; any other
                // status shows nothing, though the progress dialog has already been dismissed.
                String result ="";

                JSONObject jsonObject = new JSONObject(response);

                if(jsonObject.has("tel")){
                    jsonObject.getString("tel");
                }

                if (jsonObject.has("operator")) {
                    jsonObject.getString("operator");
                }

                String statuscode = "0";
                if (jsonObject.has("status")) {
                    statuscode = jsonObject.getString("status");
                }

                if(statuscode.equals("1"))
                {
                    if (jsonObject.has("records")) {

                        // records may come as an array or as a single object
                        if(jsonObject.get("records") instanceof JSONArray)
                        {

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("records"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                result="";
                                if (jsonObject1.has("desc")) {
                                    result = jsonObject1.getString("desc");
                                }


                            }


                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(result)
                                    .show();
                        }
                        else
                        {
                            // A single records object is converted back to text and parsed again
                            // to read its desc.
                            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("records"));
                            result="";
                            if (jsonObject2.has("desc")) {
                                result = jsonObject2.getString("desc");
                            }

                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(result)
                                    .show();
                        }




                    }
                    else
                    {
                        // Status "1" without records shows the whole raw response as the success
                        // text.
                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.success))
                                .setContentText(response)
                                .show();
                    }
                }

            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

                findViewById(R.id.card_view).setVisibility(View.GONE);
            }



        } catch (Exception e) {
            // Any parse or view failure in the branches above ends here, and the customer card is
            // hidden so stale details are not left on screen.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Guards on isShowing so that callbacks can call it freely, even when no request has shown the
     * dialog.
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
     * otp_gen is sent under the operator key and filter1 and filter2 under the two field keys;
     * empty strings are sent for fields that are not used. The reply goes to resultCallback, which
     * is this activity's onTransactionResult.
     */
    public final void sendRechargeRequest(final String mobileNumber, final String amount, final String otp_gen, final String filter1, final String filter2) {
        try {
            // With no connection a warning is shown and the progress dialog is never opened, so no
            // dismiss is needed.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.mobileNumberParam, mobileNumber);
                params.put(AppConfig.operatorKey, otp_gen);
                params.put(AppConfig.amtKey, amount);


                params.put(AppConfig.field1Key, filter1);
                params.put(AppConfig.field2Key, filter2);

                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                RechargeRequestManager.getInstance(context).sendRequest(resultCallback, AppConfig.rechargeUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }



    public void updateBalance(){

        try
        {
            // When request params exist, each entry whose provider type equals serviceType sets
            // the text again, so the last match wins; if none match, the text is left unchanged.
            if(ModelStore.requestParamsList != null && ModelStore.requestParamsList.size() >0 ) {

                for (int i = 0; i < ModelStore.requestParamsList.size(); i++) {
                    if (ModelStore.requestParamsList.get(i).getProviderType().equals(serviceType)) {
                        if (ModelStore.requestParamsList.get(i).getUseMainWallet().equals("true")) {
                            // Double.valueOf(...).toString() formats the stored balance, so "250"
                            // is shown as "250.0" after the rupee symbol.
                            mbalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getWalletBalance())
                                    .toString());
                        } else {
                            mbalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance())
                                    .toString());
                        }
                    }
                }
            }
            else {
                // Without request params, the session flag alone decides between the separate DMR
                // balance and the main wallet balance.
                if(session.getSeparateDmrBalance().equals("true")){
                    mbalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getDmrUserBalance())
                            .toString());
                }
                else {
                    mbalance.setText(AppConfig.rupeeSymbol + Double.valueOf(session.getWalletBalance())
                            .toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean validateOperator() {
        try {
            if (operatorId.equals("") && operatorId.equals(null) && operatorId == null) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The amount must fall in the inclusive range mmimnamount to mmaxamount; for example, with min
     * 10 and max 5000, "5" and "5001" are rejected and "10" and "5000" pass.
     */
    public final boolean isAmount() {
        try {
            String amoun = edt_amount.getText().toString().trim();

            if (!amoun.isEmpty()) {
                String min = Integer.toString(mmimnamount);
                String max = Integer.toString(mmaxamount);
                // The integer bounds are turned into strings and parsed back as doubles so that
                // decimal amounts compare correctly; "9.99" is below 10.
                if (Double.parseDouble(edt_amount.getText().toString().trim()) < Double.parseDouble(min)) {
                    txt_errorAmount.setText(minmax);
                    txt_errorAmount.setVisibility(View.VISIBLE);
                    requestFocus(edt_amount);
                    return false;

                } else if (Double.parseDouble(edt_amount.getText().toString().trim()) > Double.parseDouble(max)) {
                    txt_errorAmount.setText(minmax);
                    txt_errorAmount.setVisibility(View.VISIBLE);
                    requestFocus(edt_amount);

                    return false;

                } else {
                    txt_errorAmount.setVisibility(View.GONE);
                    return true;
                }

            } else {
                // An empty amount shows the error but does not move focus, unlike the out-of-range
                // cases.
                txt_errorAmount.setText(minmax);
                txt_errorAmount.setVisibility(View.VISIBLE);
                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    public final boolean validateMobileNumber() {
        try {
            // At least 10 characters are needed after trimming: empty input gets the
            // missing-number message and 1 to 9 characters get the invalid-number message.
            if (edt_mobilenumber.getText().toString().trim().length() < 1) {
                txt_errormobileNumber.setText(getString(R.string.err_msg_number));
                txt_errormobileNumber.setVisibility(View.VISIBLE);
                requestFocus(edt_mobilenumber);
                return false;
            } else if (edt_mobilenumber.getText().toString().trim().length() <= 9) {
                txt_errormobileNumber.setText(getString(R.string.err_v_msg_number));
                txt_errormobileNumber.setVisibility(View.VISIBLE);
                requestFocus(edt_mobilenumber);
                return false;
            } else {
                txt_errormobileNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Checks the trimmed length against minimum and maximum, both inclusive; both failures share
     * the same minmnoemae message.
     */
    public final boolean isCustomerNumber() {
        try {


            if (edt_number.getText().toString().trim().length() < minimum) {
                txt_errorNumbers.setText(minmnoemae);
                txt_errorNumbers.setVisibility(View.VISIBLE);
                requestFocus(edt_number);
                return false;
            }
            else if(edt_number.getText().toString().trim().length() > maximum)
            {
                txt_errorNumbers.setText(minmnoemae);
                txt_errorNumbers.setVisibility(View.VISIBLE);
                requestFocus(edt_number);
                return false;
            }
            else {
                txt_errorNumbers.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Applies only to a required dropdown field one; an empty choice shows a dialog whose message
     * is the field label, and any other configuration passes.
     */
    public final boolean validatefiled1drop() {

        try {

            // The dropdown check reads the visible text of the dropdown field, which is filled
            // only by a row tap in the picker.
            if(v1tv_mandetory && isv1drop) {
                if (edt_dropfilter1.getText().toString().trim().length() < 1) {

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.oops))
                            .setContentText(filter1hint)
                            .show();

                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;

    }

    /**
     * Applies only when field one is a required text box; the error text goes under the field and
     * focus moves to it so the user can correct it.
     */
    public final boolean isfiled1() {
        try {

            if(v1tv_mandetory && isv1tv)
            {
                if (edt_filter1.getText().toString().trim().length() < 1)
                {
                    txt_filter_error1.setText(minmaxfilter1);
                    txt_filter_error1.setVisibility(View.VISIBLE);
                    requestFocus(edt_filter1);
                    return false;

                }
                else
                {
                    txt_filter_error1.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;


    }


    /**
     * Same rule as isfiled1, for field two as a required text box.
     */
    public final boolean validatefield2tv() {

        try {

            if(v2tv_mandetory && isv2tv) {
                if (edt_filter2.getText().toString().trim().length() < 1) {
                    txt_filter_error2.setText(minmaxfilter2);
                    txt_filter_error2.setVisibility(View.VISIBLE);
                    requestFocus(edt_filter2);
                    return false;
                } else {
                    txt_filter_error2.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;

    }

    /**
     * Checks field two when it is a required dropdown, using the v2 flags, and shows filter2hint
     * as the warning.
     */
    public final boolean validatefiled1tv2drop() {

        try {

            if(v2tv_mandetory && isv2drop) {
                if (edt_dropfilter2.getText().toString().trim().length() < 1) {

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.oops))
                            .setContentText(filter2hint)
                            .show();

                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;

    }


    /**
     * One instance is attached per input field, and the stored view's id decides which check runs,
     * so each field is checked live while the user types.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {

                // A non-empty amount is checked on each keystroke, and the recharge button shows
                // the amount, e.g. "5" + "0" gives the label with the rupee symbol and 50.
                case R.id.input_amount:
                    if (!edt_amount.getText().toString().trim().isEmpty()) {
                        isAmount();

                        // A lone "0" is cleared; the setText call fires this watcher again, which
                        // takes the empty branch and resets the button label.
                        if(edt_amount.getText().toString().trim().equals("0"))
                        {
                            edt_amount.setText("");
                        }
                        else {
                            btn_recharge.setText(getString(R.string.recharges) + "  " + AppConfig.rupeeSymbol + edt_amount.getText().toString().trim());
                        }

                    } else {
                        txt_errorAmount.setVisibility(View.GONE);
                        btn_recharge.setText(getString(R.string.recharges));
                    }
                    break;


                case R.id.input_field1:
                    try {
                        if (!edt_filter1.getText().toString().trim().isEmpty()) {
                            // Empty input only hides the error, so clearing a required field gives
                            // no error until the recharge tap runs isfiled1 again.
                            isfiled1();
                        } else {
                            txt_filter_error1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;



                case R.id.input_field2:
                    try {
                        if (!edt_filter2.getText().toString().trim().isEmpty()) {
                            validatefield2tv();
                        } else {
                            txt_filter_error2.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;


                case R.id.input_mobilenumber:
                    try {
                        if (!edt_mobilenumber.getText().toString().trim().isEmpty() ) {
                                // Once the mobile number reaches 10 characters, every further
                                // keystroke that keeps it valid sends another lookup request.
                                if (validateMobileNumber()) {

                                    requestplanoffer(edt_mobilenumber.getText().toString().trim());

                                }
                        } else {
                            txt_errormobileNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_number:
                    try {
                        if (!edt_number.getText().toString().trim().isEmpty()) {
                            isCustomerNumber();

                        } else {
                            txt_errorNumbers.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;


                default:
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Receives a chosen plan amount in s and puts it in the amount field with the cursor at the
     * end; isValid and inputAmount are not used, and a null or empty s changes nothing.
     */
    @Override
    public void onResult(String s, String isValid, String inputAmount) {

        try {
            if(s!= null && s.length() >0 )
            {
                // Setting the text fires the amount watcher, so the range check and the button
                // label update at once.
                edt_amount.setText(s);
                edt_amount.setSelection(edt_amount.length());
                requestFocus(edt_amount);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Sends the prebuilt customer-info URL with an empty parameter map, because the token, number
     * and operator are already inside the URL; the reply comes back to onStatus through
     * statusListener.
     */
    public final void getcustonfo(String url) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                Map<String, String> params = new HashMap<>();


                PlanRequest.getInstance(context).sendRequest(statusListener, url, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Same pattern as getcustonfo but through the DTH plan request helper, whose reply reaches
     * onStatus; there the "DTHH" branch shows the heavy-refresh result.
     */
    public final void getdthheavy_info(String url) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                Map<String, String> params = new HashMap<>();


                DthPlanRequest.getInstance(context).sendRequest(statusListener, url, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Parses the session's DTH operator JSON into profileList and takes custinfo from the entry
     * whose code equals the given code; a later match replaces an earlier one, and an entry with
     * empty custinfo leaves the value unchanged.
     */
    public final String updatecodeorc(String updtaeplancode) {


        try {

            profileList = new ArrayList<DthPlanOperator>();

            // The length check skips an empty or one-character string; "[]" passes but parses to
            // an empty array, which leads to the empty-list branch.
            if(session.getDthOperatorJson().length() > 1)
            {


                JSONArray planJsonArray = new JSONArray(session.getDthOperatorJson()) ;

                for (int i = 0; i < planJsonArray.length(); i++) {
                    JSONObject jsonObject = planJsonArray.getJSONObject(i);
                    DthPlanOperator planProfile = new DthPlanOperator();

                    // getString throws when an entry lacks one of the four keys, which aborts the
                    // parse and returns "" from the catch, leaving the code fields and button
                    // visibility as they were.
                    planProfile.setOperator(jsonObject.getString("operator"));
                    planProfile.setCode(jsonObject.getString("code"));
                    planProfile.setCustInfo(jsonObject.getString("custinfo"));
                    planProfile.setPlan(jsonObject.getString("plan"));
                    profileList.add(planProfile);
                }
            }

            if(profileList != null && profileList.size() >0 )
            {
                for (int i = 0; i < profileList.size(); i++) {

                    if(profileList.get(i).getCode().equals(updtaeplancode)) {
                        if(profileList.get(i).getCustInfo().length() >0 ) {
                            infororcode = profileList.get(i).getCustInfo();
                            // The same custinfo value is used as the operator code for both
                            // customer info and heavy refresh.
                            codeorcode = profileList.get(i).getCustInfo();
                        }
                    }
                }

                if(infororcode.length() >0 ) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                }
                else
                {
                    // Without a custinfo code the customer-info button keeps its space but is
                    // hidden, and the heavy-refresh button is removed from the layout.
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }


                return infororcode;
            }
            else
            {
                // With no operator entries the code is cleared, but the button visibility is left
                // as set in the layout.
                infororcode = "";

                return infororcode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return "";
    }




    /**
     * Posts the entered mobile number, the operator id and the "roffer" offer type to the DTH
     * customer-info URL; the reply comes back to onStatus, whose "DTH_MOB" branch fills the
     * customer number.
     */
    public final void requestplanoffer(String numbercus){


        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();


                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                params.put(AppConfig.offerKey, "roffer");
                params.put(AppConfig.telKey,numbercus);
                params.put(AppConfig.operatorKey2,operatorId);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);


                DthMobilePlanRequest.getInstance(context).sendRequest(statusListener, AppConfig.dthCustomerInfoUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * Parses the same operator JSON as updatecodeorc and records the plan value and code of the
     * entry matching the given code; with several matches the last one wins.
     */
    public final void updatePlancode(String updtaeplancode) {


        try {

            profileList = new ArrayList<DthPlanOperator>();

            if(session.getDthOperatorJson().length() > 1)
            {


                JSONArray planJsonArray = new JSONArray(session.getDthOperatorJson()) ;

                for (int i = 0; i < planJsonArray.length(); i++) {
                    JSONObject jsonObject = planJsonArray.getJSONObject(i);
                    DthPlanOperator planProfile = new DthPlanOperator();

                    planProfile.setOperator(jsonObject.getString("operator"));
                    planProfile.setCode(jsonObject.getString("code"));
                    planProfile.setCustInfo(jsonObject.getString("custinfo"));
                    planProfile.setPlan(jsonObject.getString("plan"));
                    profileList.add(planProfile);
                }
            }

            if(profileList != null && profileList.size() >0 )
            {
                for (int i = 0; i < profileList.size(); i++) {

                    if(profileList.get(i).getCode().equals(updtaeplancode)) {

                            plan_code = profileList.get(i).getPlan();
                            plan_opearor = profileList.get(i).getCode();
                    }
                }

                // The plan button shows only when both values are non-empty; with no matching
                // entry both stay at their earlier values, so a fresh activity hides the button.
                if(plan_opearor.length() >0 && plan_code.length() > 0) {

                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                }
                else
                {

                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }

            }
            else
            {
                // When no operator entries exist the plan values are cleared, but the plan
                // button's visibility is not changed here.
                plan_opearor ="";
                plan_code ="";

           }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

}
