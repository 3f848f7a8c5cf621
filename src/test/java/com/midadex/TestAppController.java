package com.midadex;

import com.google.firebase.provider.FirebaseInitProvider;
import com.midadex.network.AppController;

import org.robolectric.Robolectric;

/**
 * The app's Application under Robolectric. A device creates the manifest's content providers
 * before Application.onCreate; Robolectric does not, so this does it for the providers the app
 * relies on (FirebaseInitProvider, which starts FirebaseApp; PicassoProvider, which gives Picasso
 * its context), then runs the app's own onCreate.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
