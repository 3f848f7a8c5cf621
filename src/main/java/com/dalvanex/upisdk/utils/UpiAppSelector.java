/*
 * Shows an order's payee VPAs as a picker dialog and passes the tapped VPA to the listener. The
 * list travels as JSON in the fragment arguments, so it is still there when the dialog is rebuilt;
 * the listener is a plain field that the caller sets.
 */
package com.dalvanex.upisdk.utils;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

/**
 * Lists the payee VPAs of an order (a JSON array of strings) and hands the tapped one to the
 * AppSelectionInterface, which starts the payment.
 */
public class UpiAppSelector extends DialogFragment {

    private static final String VPA_LIST_KEY = "vpa_list";

    public interface AppSelectionInterface {
        void onAppSelected(String vpa);
    }

    private AppSelectionInterface appSelectionListener;

    public static UpiAppSelector newInstance(String vpaListJson) {
        UpiAppSelector selector = new UpiAppSelector();
        Bundle arguments = new Bundle();
        arguments.putString(VPA_LIST_KEY, vpaListJson);
        selector.setArguments(arguments);
        return selector;
    }

    public void setAppSelectionListener(AppSelectionInterface appSelectionListener) {
        this.appSelectionListener = appSelectionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A list such as ["a@bank","b@bank"] becomes two rows; tapping the second gives which 1
        // and hands over "b@bank".
        final String[] vpas = new Gson().fromJson(requireArguments().getString(VPA_LIST_KEY), String[].class);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Pay to")
                .setItems(vpas, (dialog, which) -> {
                    // With no listener set, a tap only closes the dialog.
                    if (appSelectionListener != null) {
                        appSelectionListener.onAppSelected(vpas[which]);
                    }
                })
                .create();
    }
}
