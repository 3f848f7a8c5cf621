package com.midadex;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Robolectric plugin (META-INF/services): before each test's application is set up, the main
 * looper is reset again. The previous test's network and image threads can still post their
 * answers to it after that test's own reset; run in the next test's set-up, they would lay out
 * the previous test's screens with no application.
 */
public class LeftoverMessages implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowPausedLooper.resetLoopers();
    }
}
