/*
 * Runs on the UI thread once per tick and counts the ticks in the settings activity's
 * exitCountdown. When the count reaches 15 it stops the timer, closes the progress dialog and the
 * activity, and ends the process.
 */
package com.midadex.activity;

import android.app.Activity;

class CountdownTickRunnable implements Runnable {

    private final CountdownTask task;

    CountdownTickRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The check runs before the increment, so with a tick at 0 ms and then every 1000 ms, the
        // sixteenth tick sees 15 and exits, about 15 seconds after scheduling.
        if (task.resetListener.activity.exitCountdown == 15) {
            task.timer.cancel();
            SettingsActivity.dismissProgressFor(task.resetListener.activity);
            ((Activity) task.resetListener.activity.context).finish();
            System.exit(0);
        }
        task.resetListener.activity.exitCountdown++;
    }
}
