/*
 * Handles the positive button of the settings reset dialog. It shows a please-wait progress dialog
 * and clears the app data. It then starts a once-a-second timer whose ticks drive the exit
 * countdown kept on the activity.
 */
package com.midadex.activity;

import com.midadex.R;
import com.midadex.fancydialog.OnDialogButtonListener;
import com.midadex.network.AppController;

import java.util.Timer;

final class ResetConfirmListener implements OnDialogButtonListener {

    final SettingsActivity activity;

    ResetConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick() {
        SettingsActivity.getProgressDialog(activity).setMessage(activity.getString(R.string.please_wait_loading));
        SettingsActivity.showProgressFor(activity);
        AppController.getInstance().clearAppData();
        Timer countdownTimer = new Timer();
        // The timer is handed to the task so that the tick runnable can cancel it. The zero delay
        // makes the first tick immediate.
        countdownTimer.scheduleAtFixedRate(new CountdownTask(this, countdownTimer), 0, 1000);
    }
}
