package com.midadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midadex.activity.CustomActivity;
import com.midadex.activity.LoginActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.service.LocationUpdatesService;
import com.midadex.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Drives the app as a user would: the launcher, the start-up chain (intro, PIN lock, splash,
 * login) and the home screen, against the backend stand-in (stubs/server).
 */
public final class AppRobot {
    /** A seed Retailer without login OTP (stubs/server/seed/users.json). */
    public static final String RETAILER = "9876500001", RETAILER_PWD = "retail@123";
    public static final String PIN = "1234";

    public final StandInServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public AppRobot() throws Exception {
        server = StandInServer.shared();
        forgetSingletons();
        device();
    }

    private static List<Field> singletons;

    /**
     * The app's singletons (getInstance(context), static sessions and contexts) outlive a test in
     * Robolectric's class loader and would keep the previous test's Application; a device starts
     * each run without them.
     */
    private static void forgetSingletons() throws Exception {
        if (singletons == null) {
            singletons = new ArrayList<>();
            ClassLoader loader = AppRobot.class.getClassLoader();
            Path root = Paths.get(loader.getResource("com/midadex/R.class").toURI()).getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root.resolve("com/midadex"))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(p).toString().replace(File.separatorChar, '.');
                    if (!name.endsWith(".class") || name.matches(".*\\.R(\\$.*)?\\.class")) continue;
                    try {
                        Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, loader);
                        for (Field f : c.getDeclaredFields()) {
                            int m = f.getModifiers();
                            // The Application's own instance is set by its onCreate, before the test, as on a device.
                            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !Application.class.isAssignableFrom(f.getType())
                                    && (f.getType() == c || f.getType() == SessionManager.class || Context.class.isAssignableFrom(f.getType()))) {
                                f.setAccessible(true);
                                singletons.add(f);
                            }
                        }
                    } catch (Throwable ignored) {
                        // a class that can't load here holds no singleton in use
                    }
                }
            }
        }
        for (Field f : singletons) f.set(null, null);
        // FileProvider keeps each authority's folders, and Robolectric gives each test new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Location permission granted, GPS on with a fix, the location service bindable as on a device. */
    private void device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        Intent bind = new Intent(app, LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, LocationUpdatesService.class), service.onBind(bind));
    }

    /** Starts the manifest's launcher activity as the home screen would. */
    public Activity launch() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(i);
    }

    /** Starts the activity of intent i (set up and resumed). */
    public Activity start(Intent i) {
        try {
            Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
            for (ActivityController<? extends Activity> old : started) {
                if (old.get().isFinishing() && !old.get().isDestroyed()) old.pause().stop().destroy();
            }
            started.add(c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started (waits for it), now running. */
    public Activity next() {
        Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null, "an activity to start");
        return start(i[0]);
    }

    /** The next started activity, which must be of class cls. */
    public <T extends Activity> T next(Class<T> cls) {
        Activity a = next();
        if (!cls.isInstance(a)) throw new AssertionError("expected " + cls.getSimpleName() + ", got " + a.getClass().getSimpleName());
        return cls.cast(a);
    }

    /** Launcher -> intro -> PIN lock (sets PIN, then enters it) -> splash -> the login screen with its URLs and settings fetched. */
    public LoginActivity toLogin() {
        Activity intro = launch();
        click(intro, R.id.tv_skip);
        click(intro, R.id.btn_get_started);
        Activity pin = next();
        enterPin(pin, PIN);
        enterPin(pin, PIN);
        next();
        LoginActivity login = next(LoginActivity.class);
        until(() -> login.loginButton.isClickable(), "login button enabled (Remote Config URLs)");
        until(() -> !new SessionManager(app).getIsUsername().isEmpty(), "the app settings (getsettings)");
        return login;
    }

    public void enterPin(Activity pin, String code) {
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char ch : code.toCharArray()) click(pin, keys[ch - '0']);
    }

    /** Types uid/pwd on the login screen and presses login. */
    public void typeLogin(LoginActivity login, String uid, String pwd) {
        login.usernameInput.setText(uid);
        login.passwordInput.setText(pwd);
        click(login, R.id.btn_login);
    }

    /** The whole start-up chain as the given user, up to the home screen with its start-up calls answered. */
    public CustomActivity signIn(String uid, String pwd) {
        typeLogin(toLogin(), uid, pwd);
        return home();
    }

    public CustomActivity signIn() {
        return signIn(RETAILER, RETAILER_PWD);
    }

    /** As signIn, for a user with login OTP: the OTP screen gets the OTP the stand-in sent. */
    public CustomActivity signInWithOtp(String uid, String pwd) {
        typeLogin(toLogin(), uid, pwd);
        com.midadex.activity.OTPActivity otp = next(com.midadex.activity.OTPActivity.class);
        otp.pinView.setText(server.store.otp(uid));
        click(otp, R.id.btn_otp);
        return home();
    }

    /** The home screen the app opens next, once its start-up calls are answered. */
    public CustomActivity home() {
        int from = server.seen().size();
        CustomActivity home = next(CustomActivity.class);
        for (String call : new String[]{"operators", "getsettings", "providertypes", "getofferdata", "notifications_v2",
                "getsliderimages", "getsliderimages2", "getlasttentxns"}) {
            until(() -> server.seen().stream().skip(from).anyMatch(c -> c.path.equals("/ws/mobile/v5/" + call)),
                    "start-up call " + call);
        }
        settle(500);
        return home;
    }

    public void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        v.performClick();
        idle();
    }

    /** Clicks the home-grid tile whose label is label (line breaks count as spaces). */
    public void clickTile(Activity home, String label) {
        for (GridView g : views(home.getWindow().getDecorView(), GridView.class)) {
            Adapter ad = g.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                View tile = ad.getView(i, null, g);
                for (TextView t : views(tile, TextView.class)) {
                    if (norm(t.getText()).equals(norm(label))) {
                        g.performItemClick(tile, i, ad.getItemId(i));
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no home tile " + label);
    }

    /** Pulls the screen's list down (SwipeRefreshLayout) as a user's swipe does. */
    public static void pullToRefresh(Activity a) throws Exception {
        pullToRefresh(a.getWindow().getDecorView());
    }

    /** The same on the first list under root (a pager's page). */
    public static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout swipe = views(root, SwipeRefreshLayout.class).get(0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    /** The visible texts of each row of a list (as its adapter draws them), joined by " | ". */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; ad != null && i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            out.add(texts(h.itemView));
        }
        return out;
    }

    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The texts of the visible TextViews under v, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(v, TextView.class)) {
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
        }
        return sb.toString();
    }

    /** All texts of the latest dialog shown, joined by " | " ("" when none). */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d.getWindow() == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** Clicks a button of the latest dialog by its id name (SweetAlert's "confirm_button", "cancel_button"). */
    public static void clickDialogButton(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
        if (b == null) throw new AssertionError("no " + idName + " in the dialog: " + dialogText());
        b.performClick();
        idle();
    }

    public static String toastText() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /**
     * Runs the main looper until cond holds (at most 20 s). A condition that throws (its view or
     * row not there yet) counts as not holding; the last such exception is the timeout's cause.
     */
    public static void until(BooleanSupplier cond, String what) {
        long end = System.currentTimeMillis() + 20000;
        RuntimeException last = null;
        while (true) {
            idle();
            try {
                if (cond.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what, last);
            sleep(20);
        }
    }

    /** Lets the main looper run for ms (answers in flight arrive). */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(20);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String norm(CharSequence s) {
        return s.toString().replaceAll("\\s+", " ").trim();
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(views(g.getChildAt(i), type));
        }
        return out;
    }
}
