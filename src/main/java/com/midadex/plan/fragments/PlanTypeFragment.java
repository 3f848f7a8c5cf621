/*
 * Shows, in a vertical RecyclerView, the entries of the shared PlanStore.rates list whose type
 * equals the "type" argument; PlanSimpleFragment creates one of these per tab. If PlanStore.rates
 * is null or empty, it shows a "try again" toast and returns the empty layout instead.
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
import com.midadex.plan.adapters.PlanListAdapter;
import com.midadex.plan.model.PlanOption;
import com.midadex.plan.planutils.PlanStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PlanTypeFragment extends Fragment {
    View rootView;

    public static final String TAG = PlanTypeFragment.class.getSimpleName();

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

            // Arguments come from the bundle built in PlanSimpleFragment.createTypeFragments;
            // without a bundle this throws, and the catch below returns the view without a list.
            int position = getArguments().getInt("position");
            String type = getArguments().getString("type");


            // Read at view creation time, so the list reflects the rates present when this page is
            // built, not any later change.
            if (PlanStore.rates != null && PlanStore.rates.size() > 0) {

                List<PlanOption> itemList = new ArrayList<>();
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

                for (int i = 0; i < PlanStore.rates.size(); i++) {


                    // Exact string match; an entry with a null type throws, which ends the loop
                    // and leaves the list without an adapter.
                    if (PlanStore.rates.get(i).getType().equals(type)) {

                        itemList.add(PlanStore.rates.get(i));
                    }

                }

                PlanListAdapter adapter = new PlanListAdapter(getActivity(), itemList, type);


                // The list is filled once before the adapter is attached, so a fixed size is
                // declared.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);


            } else {


                // Shown when no rates are loaded; the returned layout then has no adapter.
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
