package com.midadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.midadex.standin.StandInServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in (stubs/server, on 127.0.0.1:443) and then the app's launcher activity under
 * Robolectric, prints what its screen shows (one line a visible view) and draws it to a PNG (property
 * screen.png, default target/screen.png).
 * Not a test (the name matches none of surefire's patterns); run it with
 *   mvn -B -q test -Dtest=ShowScreen -Dsurefire.failIfNoSpecifiedTests=false     or, on a built tree,
 *   java -cp target/test-classes:target/classes:$(cat target/test-classpath.txt) com.midadex.ShowScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {
    @Test
    public void show() throws Exception {
        StandInServer.shared();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup()) {
            // Lets posted work, such as layout passes and delivered answers, run before the screen
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = c.get().getWindow().getDecorView();
            StringBuilder out = new StringBuilder("== " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)\n");
            dump(root, 0, out);
            System.out.print(out);
            File png = new File(System.getProperty("screen.png", "target/screen.png"));
            // The bitmap takes the decor view's laid-out size. With NATIVE graphics mode the draw
            // produces real pixels.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            if (png.getParentFile() != null) png.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(png)) {
                // A false return from compress becomes a test failure instead of leaving a
                // silently empty file.
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IllegalStateException("PNG not written");
            }
            System.out.println("== screen drawn to " + png.getAbsolutePath());
        }
    }

    private static void dump(View v, int depth, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) line.append(" text=\"").append(t.getText()).append('"');
            if (t.getHint() != null && t.getHint().length() > 0) line.append(" hint=\"").append(t.getHint()).append('"');
        } else {
            CharSequence hint = hintOf(v);
            if (hint != null && hint.length() > 0) line.append(" hint=\"").append(hint).append('"');
        }
        if (v.getContentDescription() != null) line.append(" desc=\"").append(v.getContentDescription()).append('"');
        String id = "";
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry name makes the lookup throw. The view is then listed
            // without an id.
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        // A leaf with no text, hint, description or id prints nothing. Groups always print, so the
        // nesting stays readable.
        if (line.length() > 0 || !id.isEmpty() || v instanceof ViewGroup) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of children is indented two more spaces than its parent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }

    /** getHint() of views that are not TextViews (e.g. material's TextInputLayout). */
    private static CharSequence hintOf(View v) {
        try {
            // Only a public getHint method, declared or inherited, is found. A view without one
            // gets null and so prints no hint.
            Method m = v.getClass().getMethod("getHint");
            Object o = m.invoke(v);
            return o instanceof CharSequence ? (CharSequence) o : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ShowScreen.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 only when the test passed, and stack traces of any failures go to
        // stderr.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
