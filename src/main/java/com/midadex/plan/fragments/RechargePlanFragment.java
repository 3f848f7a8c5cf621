/*
 * Shows, in a vertical RecyclerView and through DthPlanAdapter, the entries of the shared
 * PlanStore.entries list whose type equals the "type" argument. It follows the same steps as
 * PlanTypeFragment but reads a different store list with a different adapter. If PlanStore.entries
 * is null or empty, it shows a "try again" toast and returns the empty layout.
 */
package com.midadex.plan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.plan.adapters.DthPlanAdapter;
import com.midadex.plan.model.PlanEntry;
import com.midadex.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class RechargePlanFragment extends Fragment  {
    View rootView;

    public static final String TAG = RechargePlanFragment.class.getSimpleName();

    SessionManager sessionManager;
    String defaultType = "Recharge";

    @Override
    public void onCreate(Bundle savedInstanceState) {


        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        try {

            // Expects an arguments bundle holding "type"; without one this throws, and the catch
            // below returns the inflated view with no list attached.
            int position = getArguments().getInt("position");
            String type = getArguments().getString("type");


            // PlanStore.entries is read when the view is created, so entries added later do not
            // appear until the view is recreated.
            if (PlanStore.entries != null && PlanStore.entries.size() > 0) {

                List<PlanEntry> itemList = new ArrayList<>();
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

                for (int i = 0; i < PlanStore.entries.size(); i++) {


                    // Keeps only entries whose type is exactly the argument string; a null type on
                    // an entry throws and aborts the filtering.
                    if (PlanStore.entries.get(i).getType().equals(type)) {

                        itemList.add(PlanStore.entries.get(i));
                    }

                }

                // The filtered list and the type string go to DthPlanAdapter; an empty match still
                // installs an adapter, just with no rows.
                DthPlanAdapter adapter = new DthPlanAdapter(getActivity(), itemList, type);


                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);


            } else {


                // Shown when the store holds nothing; no adapter is set in that case.
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();


            }


        } catch (Exception e) {
            e.printStackTrace();


            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


}
