/*
 * Shows a grid of enabled providers for one service type and opens the payment or recharge screen
 * for the one the user picks. onCreate reads the title and service type from the launching intent.
 * It fills the shared operators list from ModelStore.accountRecords through getOperatorsByType,
 * then binds that list with showOperators, whose tap handler maps the service type to a target
 * activity. The check button posts the typed number through OpcodeRequestManager, and the reply
 * reaches onStatus. onStatus either narrows the list to the returned operator code with
 * selectOperator, which navigates in the same way, or restores the full list.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.midadex.R;
import com.midadex.adapter.OperationGridAdapter;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.model.Operator;
import com.midadex.requestmanager.OpcodeRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own StatusListener for lookup replies and its own click listener for the
 * check button, so both callbacks run on this instance and read and write the same fields. The
 * operators field is replaced by both getOperatorsByType and selectOperator, and each replacement
 * in this class is followed by showOperators so the grid and the position lookups use the same
 * list.
 */
public class OperatorsActivity extends AppCompatActivity implements StatusListener,View.OnClickListener{

    /**
     * Passed to the Crashlytics log just before each recorded exception, so reports from this
     * screen carry the class name.
     */
    public static final String TAG = OperatorsActivity.class.getSimpleName();
    public GridView gridView;
    public Context context;
    public EditText numberInput;
    /**
     * Toolbar text. It is replaced by the titleKey extra in onCreate. Besides the toolbar, it is
     * forwarded only by the traffic challan branch of the grid tap handler, which passes it on as
     * the next screen's title.
     */
    public String title = "Operator";
    /**
     * Does two jobs. Records are kept only when their provider type equals it, and it picks the
     * branch, and so the target screen, in both the tap handler and selectOperator. onCreate
     * overwrites it from the planTypeKey extra before anything is loaded.
     */
    public String serviceType = "Recharge";
    /**
     * Given only to the adapter in showOperators. Nothing in this class assigns it again, because
     * getOperatorsByType and selectOperator take a parameter of the same name that shadows this
     * field, so the adapter always receives the initial value.
     */
    public String category = "Prepaid";
    /**
     * The operator last chosen by a grid tap or a lookup result, set just before navigating away.
     * operatorName holds its icon and operatorLogo its name: the branches put them as OPICON, OPNAME.
     */
    public String operatorCode="",operatorName="",operatorLogo="";
    /**
     * Compared with each record's getIsEnabled value in both filters, so a record passes only when
     * that value equals this string.
     */
    public String activeOnly="true";
    /**
     * Points at this activity and is passed to OpcodeRequestManager, which is how a lookup reply
     * reaches onStatus.
     */
    public StatusListener responseListener;
    /**
     * Supplies the API token that fetchOperators puts into every lookup request.
     */
    public SessionManager session;
    /**
     * Rebuilt on each showOperators call rather than refreshed in place, so it always wraps the
     * list that was in operators at that moment.
     */
    public OperationGridAdapter adapter;
    /**
     * The list the grid shows and that getCodeAt, getNameAt and getLogoAt index by tap position.
     * getOperatorsByType and selectOperator each assign a new list here instead of clearing the
     * old one.
     */
    public List<Operator> operators;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Created once in onCreate, shown by fetchOperators and dismissed by onStatus. showProgress
     * and hideProgress guard both calls with isShowing.
     */
    public ProgressDialog progressDialog;

    static {
        // Runs once when the class is loaded, before any onCreate, so AppCompat can inflate vector
        // drawables referenced from resources, such as the toolbar icons set below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens even though the layout has a text
        // field. onClick applies the same mode again after a lookup.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_operators);

        // context is this activity itself, so the navigation branches can cast it to Activity to
        // start the next screen and finish this one.
        context = OperatorsActivity.this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back key does not close it while a lookup is pending.
        // hideProgress, called at the start of onStatus, is what dismisses it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);

        // Gives the bar the default service type as text before setSupportActionBar. The real
        // title from the intent replaces it a few lines below.
        toolbar.setTitle(serviceType);
        setSupportActionBar(toolbar);

        // The back arrow routes to onBackPressed, which in this class only finishes the activity,
        // so the arrow and the hardware back key behave the same.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        numberInput = (EditText) findViewById(R.id.number);
        // The watcher acts only when the field becomes empty, and then reloads the full list for
        // the current service type. Typing does not filter the grid.
        numberInput.addTextChangedListener(new NumberWatcher(numberInput));

        // The check button shares this activity's onClick, whose only case starts a lookup for the
        // typed number.
        findViewById(R.id.check).setOnClickListener(this);

        gridView= (GridView) findViewById(R.id.gridview);
        try {

            // Both extras are read without a default. A launch that carries extras but lacks
            // either key therefore sets that field to null instead of keeping its initial value,
            // so callers are expected to supply both titleKey and planTypeKey.
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                title = (String) bundle.get(AppConfig.titleKey);
                serviceType = (String) bundle.get(AppConfig.planTypeKey);
            }
            toolbar.setTitle(title);

            // Loading has to come before showOperators, because the adapter is built over whatever
            // list getOperatorsByType has just stored in the operators field. Here the list holds
            // every enabled record of this service type.
            getOperatorsByType(serviceType);
            showOperators();

            // Reached only if nothing above threw. If an exception skips it, the view stays as the
            // layout declares it.
            findViewById(R.id.no).setVisibility(View.GONE);
        }catch (Exception e){
            // Any failure while reading extras or loading is logged and recorded to Crashlytics,
            // and the screen stays open in whatever state it reached.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed number to the operator lookup URL with this activity as listener, so the
     * answer arrives in onStatus. Without a connection it only shows a warning dialog. In that
     * case no progress dialog is shown and no request is made, so the list stays as it is.
     */
    public final void fetchOperators(String number){
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {

                // The wait message is set and the dialog raised before the request is sent, so it
                // is already up if a reply comes back quickly. onStatus hides it.
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                // Request body: the session's API token, the number and a format field. One more
                // field is added for DTH only.
                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConfig.API_TOKEN_KEY, session.getApiToken());
                dataSet.put(AppConfig.mobileNumberParam, number);

                // Only the DTH service type sends a provider type, with the value "dth". Every
                // other type sends just the token, the number and the format, whatever serviceType
                // is.
                if(serviceType.equals(AppConfig.dthLabel))
                    dataSet.put(AppConfig.providerTypeKey, "dth");


                dataSet.put(AppConfig.formatKey, AppConfig.jsonKey);

                // OpcodeRequestManager is fetched through getInstance with this context, and
                // responseListener, which is this activity, is passed as the callback target for
                // the reply.
                OpcodeRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.getOperatorUrl, dataSet);

            } else {
                // Offline path: a warning with the generic oops title and the network message. The
                // user can press check again once connected.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures while building or sending the request are logged and recorded, and no
            // dialog is shown to the user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared operators field with copies of the stored records whose provider type
     * equals the argument and whose enabled value equals activeOnly, and returns that same list
     * object. For example, with five stored records, three of the requested type and two of those
     * enabled, the result holds two operators in stored order. When the store is null or empty the
     * result is an empty list. The parameter shadows the category field, and every caller in this
     * class passes serviceType.
     */
    public final List<Operator> getOperatorsByType(String category){
        // A new list is assigned before scanning, so earlier contents, including a narrowed
        // selectOperator result, are dropped even when nothing matches.
        operators=new ArrayList<>();
        try {
            // Skips the loop when the store is absent or empty. The empty list assigned just above
            // is then returned.
            if(ModelStore.accountRecords!=null && ModelStore.accountRecords.size()>0) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    // Both tests must pass: the type must equal the argument exactly and the
                    // enabled value must equal activeOnly. A record failing either is not copied.
                    if (ModelStore.accountRecords.get(i).getProviderType().equals(category) && ModelStore.accountRecords.get(i).getIsEnabled().equals(activeOnly)) {
                        // Each match becomes a new Operator carrying the six copied values,
                        // so the grid holds its own objects rather than the stored records.
                        Operator operator = new Operator();
                        operator.setProviderCode(ModelStore.accountRecords.get(i).getProviderCode());
                        operator.setProviderIcon(ModelStore.accountRecords.get(i).getProviderIcon());
                        operator.setProviderName(ModelStore.accountRecords.get(i).getProviderName());
                        // providerId on the copy is filled from the record's getProviderService,
                        // so code reading getProviderId on these operators gets that service
                        // value.
                        operator.setProviderId( ModelStore.accountRecords.get(i).getProviderService());
                        operator.setIsEnabled(ModelStore.accountRecords.get(i).getIsEnabled());
                        operator.setProviderType(ModelStore.accountRecords.get(i).getProviderType());

                        // Matches are appended in store order, so grid position N corresponds to
                        // the N-th matching record.
                        operators.add(operator);
                    }
                }
            }
        }catch (Exception e){
            // If a record throws part way through the scan, the operators copied before it stay in
            // the list. The caller receives that partial list, since the return below still runs.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returns the very list now held in the operators field, so the caller and the field share
        // one object.
        return operators;
    }

    /**
     * Finds enabled records of the given type whose provider code equals operatorId, replaces the
     * operators field with copies of them, and for each match at once starts the screen for
     * serviceType and finishes this activity. For example, if the reply's opid equals the code of
     * one enabled operator, the result has one element and the matching screen opens. If opid
     * matches nothing, the result is empty and nothing starts. The type filter uses the parameter
     * while the branch choice reads the serviceType field; onStatus passes serviceType for both.
     */
    public final List<Operator> selectOperator(String category,String operatorId){
        // Cleared by assigning a new list, so an empty result means no record matched and does not
        // leave the earlier full list behind.
        operators=new ArrayList<>();
        try {
            if(ModelStore.accountRecords!=null && ModelStore.accountRecords.size()>0) {
                for (int i = 0; i < ModelStore.accountRecords.size(); i++) {
                    // All three conditions must hold: same provider code as the lookup reply, same
                    // type, and enabled. A code that belongs to a disabled record or to another
                    // type does not match.
                    if (ModelStore.accountRecords.get(i).getProviderCode().equals(operatorId) && ModelStore.accountRecords.get(i).getProviderType().equals(category) && ModelStore.accountRecords.get(i).getIsEnabled().equals(activeOnly)) {
                        // The copy takes the same six values as in getOperatorsByType, so the
                        // narrowed list can be shown by the same adapter.
                        Operator operator = new Operator();
                        operator.setProviderCode(ModelStore.accountRecords.get(i).getProviderCode());
                        operator.setProviderIcon(ModelStore.accountRecords.get(i).getProviderIcon());
                        operator.setProviderName(ModelStore.accountRecords.get(i).getProviderName());
                        operator.setProviderId( ModelStore.accountRecords.get(i).getProviderService());
                        operator.setIsEnabled(ModelStore.accountRecords.get(i).getIsEnabled());
                        operator.setProviderType(ModelStore.accountRecords.get(i).getProviderType());
                        operators.add(operator);

                        // These are written to the activity fields, not locals, before the branch
                        // chain, so every intent below reads the values of this match.
                        operatorCode= ModelStore.accountRecords.get(i).getProviderCode();
                        operatorName= ModelStore.accountRecords.get(i).getProviderIcon();
                        operatorLogo= ModelStore.accountRecords.get(i).getProviderName();

                        // The chain is keyed on serviceType. A type with no branch adds the match
                        // to the list but starts no screen, and onStatus then shows the narrowed
                        // list. This chain has no trafficChallanLabel branch, which the grid tap
                        // handler does have.
                        if(serviceType.equals(AppConfig.rOfferLabel)) {
                            // The R-offer screen gets only the plan type and the three operator
                            // values. Like every branch, it then calls startActivity, finish and
                            // overridePendingTransition in that order, so the slide animation
                            // applies to the switch just requested.
                            Intent intent = new Intent(context, ROfferActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.prepaidLabel)) {
                            // Prepaid and DTH also pass empty strings under numberKey and
                            // amountFieldKey, so the target receives both keys present but empty
                            // instead of missing.
                            Intent intent = new Intent(context, PrepaidActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.numberKey, "");
                            intent.putExtra(AppConfig.amountFieldKey, "");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.dthLabel)) {
                            // Same extras as the prepaid branch but aimed at DthActivity. Only
                            // these two branches send the number and amount keys.
                            Intent intent = new Intent(context, DthActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.numberKey, "");
                            intent.putExtra(AppConfig.amountFieldKey, "");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.dataCardLabel)) {
                            // This and most of the following branches open the same
                            // DyanmicActivity. They differ only in the plan type, taken from
                            // serviceType, and the string resource put under titleKey, which
                            // becomes the title that screen receives.
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.broadbandLabel)) {
                            // Broadband follows the data card pattern and is titled from
                            // TITLE_BROADBAND_HOME.
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.postpaidLabel)) {
                            // Postpaid also goes to DyanmicActivity rather than a dedicated
                            // screen, unlike prepaid.
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if(serviceType.equals(AppConfig.landlineLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.electricityLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if(serviceType.equals(AppConfig.gasLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_GAS_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if(serviceType.equals(AppConfig.waterBillLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_WATER_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if(serviceType.equals(AppConfig.insurancePaymentLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.dthConnectionLabel)) {
                            // DTH connection opens DTHCActivity with only the plan type and
                            // operator values, and no title extra.
                            Intent intent = new Intent(context, DTHCActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.utilitiesLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.walletsLabel)) {
                            // Wallets follow the shared DyanmicActivity pattern. From here to the
                            // end, each branch differs only in its title resource.
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_WALLET_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.loanRepaymentLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LOAN_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.fastagLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.cableTvLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.clubsLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.creditCardBillLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.educationFeesLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.healthInsuranceLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.hospitalLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.housingSocietyLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.lifeInsuranceLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.lpgGasLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.municipalServicesLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.municipalTaxesLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.mutualFundLabel)) {
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(serviceType.equals(AppConfig.subscriptionFeesLabel)) {
                            // Last branch. Any other serviceType ends the chain with no
                            // navigation, so the activity stays open and the match only stays in
                            // the list.
                            Intent intent = new Intent(context, DyanmicActivity.class);
                            intent.putExtra(AppConfig.planTypeKey, serviceType);
                            intent.putExtra(AppConfig.opCodeKey, operatorCode);
                            intent.putExtra(AppConfig.opIconKey, operatorName);
                            intent.putExtra(AppConfig.opNameKey, operatorLogo);
                            intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                    }
                }
            }
        }catch (Exception e){
            // A failure inside the loop or a branch is logged and recorded. The matches added
            // before it are still returned, so onStatus may treat the lookup as found.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returns the list now held in the operators field. onStatus decides by its size whether
        // to show it or reload the full list.
        return operators;
    }

    /**
     * Returns the provider code at a grid position from the operators field, or "" when the list
     * is null or empty. A position past the end throws inside the try, and the exception is
     * recorded and turned into "", so the caller never sees it. The local variable shadows the
     * operatorCode field, so the field changes only through the caller's assignment.
     */
    public final String getCodeAt(int position){
        String operatorCode = "";
        try {
            if(operators!=null && operators.size()>0) {
                operatorCode = operators.get(position).getProviderCode();
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            operatorCode = "";
        }
        return operatorCode;
    }

    /**
     * Same pattern as getCodeAt but returns the provider name. The tap handler stores the result
     * in operatorLogo, which is sent under opNameKey.
     */
    public final String getNameAt(int position){
        String operatorName = "";
        try {
            if(operators!=null && operators.size()>0) {
                operatorName = operators.get(position).getProviderName();
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            operatorName = "";
        }
        return operatorName;
    }

    /**
     * Returns the provider icon, not a name. The tap handler stores it in operatorName, which is
     * sent under opIconKey. An empty or out-of-range list gives "" as in the other two lookups.
     */
    public final String getLogoAt(int position){
        String operatorLogo = "";
        try {
            if(operators!=null && operators.size()>0) {
                operatorLogo = operators.get(position).getProviderIcon();
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            operatorLogo = "";
        }
        return operatorLogo;
    }

    /**
     * Ends the screen with finish() alone, without calling the superclass. The toolbar arrow also
     * lands here, so both ways back close the activity the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a new adapter over the current operators list and installs the tap handler. It has to
     * be called after each replacement of operators. The adapter keeps the list it was given,
     * while getCodeAt and the other lookups read the field, so calling this keeps the grid and the
     * lookups on the same list.
     */
    public final void showOperators(){
        try {

            // Receives the category field, which this class never changes, rather than
            // serviceType.
            adapter = new OperationGridAdapter(context,operators,category);
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);

            // Replaces any earlier listener on the grid, so after repeated showOperators calls
            // only one handler is active.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // If the position cannot be read, all three lookups return "" and the branch
                    // below still navigates, passing empty operator values.
                    operatorCode = getCodeAt(position);
                    operatorName = getLogoAt(position);
                    operatorLogo = getNameAt(position);

                    // Same branch chain as in selectOperator, but driven by a tap. A serviceType
                    // that no branch names makes the tap do nothing and the screen stays open.
                    if(serviceType.equals(AppConfig.rOfferLabel)) {
                        Intent intent = new Intent(context, ROfferActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConfig.prepaidLabel)) {
                        // The prepaid tap path sends the same extras as a prepaid lookup match,
                        // including the empty number and amount.
                        Intent intent = new Intent(context, PrepaidActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.numberKey, "");
                        intent.putExtra(AppConfig.amountFieldKey, "");
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConfig.dthLabel)) {
                        Intent intent = new Intent(context, DthActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.numberKey, "");
                        intent.putExtra(AppConfig.amountFieldKey, "");
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConfig.dataCardLabel)) {
                        // From here the bill-type branches share DyanmicActivity and differ only
                        // in the title resource, as in selectOperator.
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.broadbandLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.postpaidLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.landlineLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.electricityLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConfig.gasLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_GAS_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConfig.waterBillLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_WATER_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if(serviceType.equals(AppConfig.insurancePaymentLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.dthConnectionLabel)) {
                        // DTH connection opens its own screen, without a title extra.
                        Intent intent = new Intent(context, DTHCActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.utilitiesLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.walletsLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_WALLET_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.trafficChallanLabel)) {
                        // Only this branch forwards the title field instead of a string resource,
                        // so the target shows the title this screen got from its own launching
                        // intent.
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,title);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.loanRepaymentLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LOAN_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.fastagLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.cableTvLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.clubsLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.creditCardBillLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.educationFeesLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.healthInsuranceLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.hospitalLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.housingSocietyLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.lifeInsuranceLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.lpgGasLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.municipalServicesLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.municipalTaxesLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.mutualFundLabel)) {
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }else if(serviceType.equals(AppConfig.subscriptionFeesLabel)) {
                        // Final branch of the tap handler. Taps for any other service type fall
                        // through without effect.
                        Intent intent = new Intent(context, DyanmicActivity.class);
                        intent.putExtra(AppConfig.planTypeKey, serviceType);
                        intent.putExtra(AppConfig.opCodeKey, operatorCode);
                        intent.putExtra(AppConfig.opIconKey, operatorName);
                        intent.putExtra(AppConfig.opNameKey, operatorLogo);
                        intent.putExtra(AppConfig.titleKey,context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }
                }
            });

        }catch (Exception e){
            // A failure while building the adapter or setting the listener is logged and recorded,
            // and the grid keeps its previous adapter.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the reply to fetchOperators. It hides the progress dialog first. Replies tagged
     * "OPCODE" are processed, and any other tag shows a server warning. A usable body is a JSON
     * object with code, provider, state and opid keys. The first three are read only so that a
     * missing key throws, and opid is the provider code looked up in the stored records.
     */
    @Override
    public void onStatus(String opcodeType, String response) {
        try {
            // Runs before any check, so the dialog closes on every path, including the warning
            // branch and bodies that are ignored.
            hideProgress();
            if(opcodeType.equals("OPCODE")) {

                try {
                    // The bodies "null", "" and "[]" are ignored without a message or a list
                    // change, and the grid keeps what it showed before.
                    if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                        JSONObject jsonResponse = new JSONObject(response);
                        // Each getString throws a JSONException when its key is missing. That ends
                        // handling in the inner catch, which prints the trace but does not record
                        // it to Crashlytics.
                        jsonResponse.getString("code");
                        jsonResponse.getString("provider");
                        jsonResponse.getString("state");
                        String opid = jsonResponse.getString("opid");

                        // This local shadows the field but holds the same object, since
                        // selectOperator stores its result in operators before returning it.
                        List<Operator> operators = selectOperator(serviceType,opid);
                        // A non-empty result means selectOperator found the code and has already
                        // started the next screen if serviceType has a branch. The narrowed list
                        // is then bound on this finishing activity. For example, with three
                        // enabled operators and an opid matching none, the else path shows all
                        // three again.
                        if(operators.size()>0){
                            showOperators();
                        }else{
                            getOperatorsByType(serviceType);
                            showOperators();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Any tag other than "OPCODE" is treated as a server problem and shown with the
                // server message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            // Failures outside the inner parse, such as in the dialog or in hideProgress, are
            // logged and recorded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Watches the number field only to reload the full list when it is cleared. Typing does not
     * filter the grid; narrowing happens only through the lookup reply in onStatus.
     */
    public class NumberWatcher implements TextWatcher {

        /**
         * The field this watcher was attached to. onTextChanged checks its id before acting.
         */
        public View view;

        public NumberWatcher(View view) {
            this.view = view;
        }

        /**
         * No work is needed before a change; only onTextChanged reacts.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Acts only for the number field. A watcher attached to any other view does nothing.
            if(view.getId()==R.id.number) {
                try{
                    // True only when the field is now empty. Lowercasing does not change whether a
                    // string is empty, so the test amounts to an emptiness check.
                    if(numberInput.getText().toString().toLowerCase(Locale.getDefault()).length()==0){

                        // Input cleared: show all operators of the current type again
                        if(getOperatorsByType(serviceType).size()>0){
                            // Rebinds only when the reloaded list has entries. If the type has no
                            // enabled records, showOperators is not called.
                            showOperators();
                        }
                    }

                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        /**
         * Nothing to do after the change; clearing is fully handled in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onClick(View v) {

        // The check button is the only case, and other ids registered to this listener fall
        // through with no effect.
        switch (v.getId()) {
            case R.id.check:
            try{

                // The length is measured before trimming, but the trimmed text is sent. For
                // example, "98 " has length 3 and passes, and "98" goes to fetchOperators. Two
                // characters or fewer start no lookup.
                if (numberInput.getText().toString().length() > 2) {
                    fetchOperators(numberInput.getText().toString().trim());
                }
                    // The keyboard is closed whether or not a lookup started, so pressing check
                    // with a short number still dismisses it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                    // Applies the always-hidden mode again so the keyboard stays closed while the
                    // progress dialog or the result is shown.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            }catch(Exception e){
                // Failures here are only printed, not recorded to Crashlytics.
                e.printStackTrace();
            }

            break;

        }
    }

    /**
     * The isShowing check makes a second call harmless while a lookup is already pending.
     */
    public final void showProgress(){

        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so onStatus can call it on every reply, even when no dialog is up.
     */
    public final void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
