/*
 * Application subclass that stores itself in a static field when created, initializes the
 * AepsSdkHolder with itself, and provides file-deletion helpers. clearAppData finds the app data
 * directory as the parent of the cache directory. It removes each entry there except "lib" through
 * deleteRecursive, which deletes a directory's contents depth-first before the directory itself.
 */
package com.midadex.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    public static AppController instance;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the SDK init call; getInstance returns null until onCreate has run.
        instance = this;

        com.lordafen.aepssdk.app.AepsSdkHolder.init(this);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }


    /**
     * Stops at the first child that fails to delete and returns false, leaving later siblings in
     * place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    File file = new File(fileOrDirectory, children[i]);
                    if (!deleteRecursive(file)) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    // Deletes everything in the app's data directory except the native "lib" folder
    public void clearAppData() {

        File fileTemp = getCacheDir();
        File appDir = new File(fileTemp.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    File file = new File(appDir, s);
                    // The return value is ignored, so one entry that fails to delete does not stop
                    // the rest.
                    deleteRecursive(file);
                }
            }
        }
    }

}
