/*
 * Stand-in for com.github.javiersantos.appupdater.AppUpdater (javiersantos AppUpdater, not served
 * by any registry here). There is no app store to ask for a newer version, so start() finds none
 * and shows nothing.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    private final Context context;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private Display display = Display.DIALOG;
    private Boolean showAppUpdated = Boolean.FALSE;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater showAppUpdated(Boolean res) {
        this.showAppUpdated = res;
        return this;
    }

    public void start() {
        // No store can be reached here, so the check cannot find an update to show.
    }
}
