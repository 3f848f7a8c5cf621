/*
 * Stand-in for the "save bitmap and share" helper library that the app was built with (not served
 * by any registry). It saves the bitmap as a PNG and offers it to other apps with a share chooser.
 */
package savebitmapandsharelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapShareHelper {

    private BitmapShareHelper() {
    }

    /**
     * Writes bitmap to fileName.png (in the app's pictures folder when inGallery, else in its
     * cache) and starts a chooser that shares the image with title as subject and text as message.
     */
    public static void saveAndShare(Activity activity, Bitmap bitmap, String fileName, String title,
                                    String text, boolean inGallery) {
        File dir = inGallery ? activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = new File(activity.getCacheDir(), "shared");
        }
        dir.mkdirs();
        File file = new File(dir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save " + file, e);
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, title));
    }
}
