package com.midadex;

import com.google.firebase.provider.FirebaseInitProvider;
import com.midadex.network.AppController;

import org.robolectric.Robolectric;

/**
 * The app's Application under Robolectric. A device creates the manifest's content providers
 * before Application.onCreate; Robolectric does not, so this does it for the one provider the
 * app relies on (FirebaseInitProvider, which starts FirebaseApp), then runs the app's own onCreate.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
