/*
 * Shows recharge plans for a number: it reads the plan category, plan type and identifiers from
 * the launching intent, then fills the toolbar spinner with a single label that matches that
 * category and type. When that spinner entry is selected, the listener compares its name with the
 * simple, R-offer and DTH label strings and swaps the matching fragment into the container_mplan
 * layout, passing the identifiers as fragment arguments. The three load methods and the listener
 * share planList and category, so the list the listener reads by position is always the one behind
 * the current adapter. Setup failures are logged to Crashlytics instead of crashing the screen.
 */
package com.midadex.plan.activity;

import android.app.ProgressDialog;
import android.view.WindowManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.plan.adapters.PlanSpinnerAdapter;
import com.midadex.plan.fragments.OperatorPlanFragment;
import com.midadex.plan.fragments.PlanRoffersFragment;
import com.midadex.plan.fragments.PlanSimpleFragment;
import com.midadex.plan.model.IconLabel;
import com.midadex.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class PlanActivity extends AppCompatActivity {

    public static final String TAG = "PlanActivity";
    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * These four values come from intent extras in onCreate and stay as empty strings when the
     * intent carries no extras bundle.
     */
    public String mobileNumber = "";
    public String circleCode = "";
    public String providerId = "";
    public String planType = "";
    /**
     * Starts as "Mobile Plans", is replaced by the plan type extra, and is later overwritten with
     * the name of the selected spinner entry.
     */
    public String category = "Mobile Plans";
    public Spinner planSpinner;
    /**
     * Backs the spinner adapter; onItemSelected indexes it by position, so each load method
     * replaces it together with the adapter.
     */
    public ArrayList<IconLabel> planList;


    /**
     * Builds a one-entry list holding the R-offer label and installs it in the spinner; the label
     * text is what onItemSelected later matches to open the R-offer fragment. The three zero sizes
     * keep the layout's default text and icon sizes.
     */
    public final void loadRofferPlans() {
        try {
            planList = new ArrayList<>();
            planList.add(0, new IconLabel(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter customeAdapter = new PlanSpinnerAdapter(context, R.id.custome_txt, (ArrayList<IconLabel>) planList, 0, 0, 0);
            planSpinner.setAdapter(customeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as loadRofferPlans but with the simple-plan label, which onItemSelected maps to
     * PlanSimpleFragment.
     */
    public final void loadSimplePlans() {
        try {
            planList = new ArrayList<>();
            planList.add(0, new IconLabel(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter customeAdapter = new PlanSpinnerAdapter(context, R.id.custome_txt, (ArrayList<IconLabel>) planList, 0, 0, 0);
            planSpinner.setAdapter(customeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same pattern with the DTH label, which onItemSelected maps to OperatorPlanFragment.
     */
    public final void loadDthPlans() {
        try {
            planList = new ArrayList<>();
            planList.add(0, new IconLabel(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter customeAdapter = new PlanSpinnerAdapter(context, R.id.custome_txt, (ArrayList<IconLabel>) planList, 0, 0, 0);
            planSpinner.setAdapter(customeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate so the keyboard stays hidden when the
        // window is first shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        context = this;
        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed with back or an outside tap, so it stays until code hides
        // it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow behaves like the system back button.
                onBackPressed();
            }
        });

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra must be a String or absent; a value of another type throws
                // ClassCastException, which jumps to the outer catch before the spinner listener
                // is attached.
                category = (String) bundle.get(AppConfig.planTypeKey);
                mobileNumber = (String) bundle.get(AppConfig.opCodeKey);
                circleCode = (String) bundle.get(AppConfig.opNameKey);
                providerId = (String) bundle.get(AppConfig.inputNumberKey);
                planType = (String) bundle.get(AppConfig.simpleROfferType);

            }

            planSpinner = findViewById(R.id.Spinner_type);

            // Mobile category: simpleType loads the simple label, rOfferType loads the R-offer
            // label, and any other non-null type falls back to simple. The DTH category loads the
            // DTH label. Any other category installs no adapter, so no fragment is ever shown.
            // planType must be non-null here.
            if (AppConfig.mobileType.equals(category)) {
                if (planType.equals(AppConfig.simpleType)) {
                    loadSimplePlans();
                } else if (planType.equals(AppConfig.rOfferType)) {
                    loadRofferPlans();
                } else {
                    loadSimplePlans();
                }

            } else if (AppConfig.dthType.equals(category)) {
                loadDthPlans();
            }

            // A Spinner reports its initial selection of position 0 once it has an adapter and is
            // laid out, so the single entry's fragment opens without a tap.
            planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // category now holds the label text rather than the category extra, and
                        // the branches below compare it with the same string resources the load
                        // methods used.
                        category = planList.get(position).getName();

                        if (category.equals(getResources().getString(R.string.plan_simple))) {
                            // The shared rate list is reset before the simple and R-offer
                            // fragments start; the DTH branch leaves it as it is.
                            PlanStore.rates = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.opCodeKey, mobileNumber);
                            bundle.putString(AppConfig.opNameKey, circleCode);
                            Fragment mFragment = PlanSimpleFragment.newInstance();
                            mFragment.setArguments(bundle);
                            // replace removes any fragment already in container_mplan, so repeated
                            // selections never stack fragments.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,
                                    mFragment).commit();

                        } else if (category.equals(getResources().getString(R.string.plan_roffer))) {
                            PlanStore.rates = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.opCodeKey, mobileNumber);
                            bundle.putString(AppConfig.opNameKey, circleCode);
                            // Only the R-offer fragment also receives providerId, under
                            // inputNumberKey.
                            bundle.putString(AppConfig.inputNumberKey, providerId);
                            Fragment mFragment = PlanRoffersFragment.newInstance();
                            mFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,
                                    mFragment).commit();
                        } else if (category.equals(getResources().getString(R.string.plan_dth))) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.opCodeKey, mobileNumber);
                            bundle.putString(AppConfig.opNameKey, circleCode);
                            Fragment mFragment = OperatorPlanFragment.newInstance();
                            mFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,
                                    mFragment).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (
                Exception e) {
            // The activity TAG is logged first so the recorded exception can be traced to this
            // setup block.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
