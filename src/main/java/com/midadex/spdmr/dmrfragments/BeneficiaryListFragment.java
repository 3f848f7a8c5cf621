/*
 * Shows the beneficiaries held in ModelStore.transferListRecords through a BeneficiaryAdapter, or
 * a placeholder layout when that list is empty. It sends no request itself: the list must already
 * be filled when the view is created, and AppConfig.listenerTwo and listenerOne are handed to the
 * adapter for item actions.
 */
package com.midadex.spdmr.dmrfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.spdmr.spadapter.BeneficiaryAdapter;
import com.midadex.utils.ModelStore;

public class BeneficiaryListFragment extends Fragment {

    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        session = new SessionManager(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // The layout is chosen once, when the view is created; a list filled later is not shown
        // until the view is created again.
        if (ModelStore.transferListRecords.size() > 0) {
            view = inflater.inflate(R.layout.fragment_allbeneficiaries, container, false);
            RecyclerView recList = (RecyclerView) view.findViewById(R.id.activity_listview);
            BeneficiaryAdapter ca = new BeneficiaryAdapter(getActivity(), ModelStore.transferListRecords, AppConfig.listenerTwo, AppConfig.listenerOne);
            recList.setHasFixedSize(true);
            recList.setLayoutManager(new LinearLayoutManager(getActivity()));
            recList.setItemAnimator(new DefaultItemAnimator());
            recList.setAdapter(ca);
        }
        else {
            view = inflater.inflate(R.layout.tab2_fragment, container, false);
        }

        return view;
    }

}
