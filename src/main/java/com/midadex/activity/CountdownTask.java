/*
 * Runs once per timer period and hands the countdown step to the settings screen's UI thread by
 * posting a CountdownTickRunnable built from this task.
 */
package com.midadex.activity;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final ResetConfirmListener resetListener;
    final Timer timer;

    CountdownTask(ResetConfirmListener resetListener, Timer timer) {
        this.resetListener = resetListener;
        this.timer = timer;
    }

    @Override
    public void run() {
        resetListener.activity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
