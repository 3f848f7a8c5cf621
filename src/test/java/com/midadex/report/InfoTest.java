/*
 * Robolectric tests that drive the signed-in app through its information screens and check what
 * the user sees, the intents the app starts and what the server behind `robot.server` records.
 * Each test builds its own `AppRobot`, signs in, and opens screens through the `open` helper or a
 * direct click followed by `robot.next()`. `AppConfig.isEnabled` is a static flag shared with the
 * app, so the one test that turns it on clears it again in a `finally` block. Screen text is read
 * through the `Rows` helpers, and started intents are read from the Robolectric shadows of the
 * application and views.
 */
package com.midadex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.midadex.AppRobot;
import com.midadex.MainActivity;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** About us (and its log viewer), contact us, feedback, the policy pages and the PAN service agent. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Set by each test before `open` is called, because `open` clicks and reads the next activity
     * through it.
     */
    AppRobot robot;

    /**
     * Clicks a home-screen item and takes the activity it starts, then settles for 300 ms so that
     * work the new screen posts at start-up has run before the caller asserts on it.
     */
    Activity open(CustomActivity home, int id) {
        robot.click(home, id);
        Activity a = robot.next();
        AppRobot.settle(300);
        return a;
    }

    @Test
    public void aboutUsShowsTheVersionAndWithTheDebugFlagOpensTheLogViewer() throws Exception {
        robot = new AppRobot();
        // A debug build: the requests are logged, and About offers the log.
        AppConfig.isEnabled = true;
        // The flag is static and outlives this test, so every path out of the block clears it in
        // `finally`.
        try {
            CustomActivity home = robot.signIn();
            Activity about = open(home, R.id.about_us);
            assertEquals("Version 3.8", Rows.text(about, R.id.ver));
            robot.click(about, R.id.log);
            MainActivity log = robot.next(MainActivity.class);
            // Polls until the log view holds the login request line, because the log is filled
            // from a background thread and is not there at once.
            AppRobot.until(() -> Rows.text(log, R.id.logcat).contains("/ws/mobile/v5/login{"), "the log read off the main thread");
            log.finish();
            about.finish();
            // The flag is cleared before About is opened again, and the fresh screen is expected
            // to hide its log entry.
            AppConfig.isEnabled = false;
            about = open(home, R.id.about_us);
            assertEquals(View.GONE, about.findViewById(R.id.log).getVisibility());
            robot.click(about, R.id.btn_update);
            // The update button starts a view intent, and the application shadow hands back the
            // next started intent so its data URI can be compared.
            assertEquals("market://details?id=com.midadex", shadowOf(robot.app).getNextStartedActivity().getDataString());
        } finally {
            AppConfig.isEnabled = false;
        }
    }

    @Test
    public void contactUsShowsTheSupportDetailsAndDialsSupport() throws Exception {
        robot = new AppRobot();
        Activity c = open(robot.signIn(), R.id.contact_us);
        // Waits until the server has seen at least three settings requests, so the support details
        // have arrived before the screen text is read.
        AppRobot.until(() -> robot.server.seen().stream().filter(s -> s.path.endsWith("/getsettings")).count() >= 3, "settings read");
        String s = Rows.screen(c);
        // The phone number is matched with a trailing newline so it must end a line of screen text
        // rather than merely start a longer number.
        assertTrue(s, s.contains("02040001234\n") && s.contains("9 AM to 9 PM") && s.contains("support@retailhub.example")
                && s.contains("5 Market Yard, Pune 411037"));
        robot.click(c, R.id.btn_customer);
        Intent dial = shadowOf(robot.app).getNextStartedActivity();
        // The dial button's intent carries the same number as a `tel:` URI.
        assertEquals("tel:02040001234", dial.getDataString());
    }

    @Test
    public void feedbackChecksTheTextAndCategoryThenIsRecorded() throws Exception {
        robot = new AppRobot();
        Activity f = open(robot.signIn(), R.id.feedback);
        // Submitting with no text puts the error on the text layout and sends nothing.
        robot.click(f, R.id.btn_submit);
        assertEquals("Enter text", ((TextInputLayout) f.findViewById(R.id.input_layout_text)).getError().toString());
        ((EditText) f.findViewById(R.id.input_text)).setText("Please add a dark mode");
        // With text but no category, a dialog asks for the feedback type.
        robot.click(f, R.id.btn_submit);
        assertTrue(AppRobot.dialogText().contains("Select feedback type"));
        ReportsTest.select(f, R.id.feedback, "Application");
        // Offline only the network alert shows, and the typed message stays for the next try.
        ConnectivityManager cm = (ConnectivityManager) robot.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app under Robolectric sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        robot.click(f, R.id.btn_submit);
        assertTrue(AppRobot.dialogText().contains("No network connection"));
        assertEquals("Please add a dark mode", ((EditText) f.findViewById(R.id.input_text)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        robot.click(f, R.id.btn_submit);
        AppRobot.until(() -> AppRobot.dialogText().contains("Thank you for your feedback"), "the answer");
        // The stored feedback row keeps the chosen category as its title and the typed text as its
        // message.
        assertEquals("Application", robot.server.store.table("feedback").get(0).get("title").getAsString());
        assertEquals("Please add a dark mode", robot.server.store.table("feedback").get(0).get("message").getAsString());
    }

    @Test
    public void policyPagesLoadTheStandInsPages() throws Exception {
        robot = new AppRobot();
        CustomActivity home = robot.signIn();
        // `items` and `titles` are parallel arrays: index i of one belongs to index i of the
        // other.
        int[] items = {R.id.terms, R.id.privacy_pol, R.id.refund_pol, R.id.pay_terms};
        String[] titles = {"Terms &amp; Conditions", "Privacy Policy", "Refund Policy", "Payment Terms"};
        for (int i = 0; i < items.length; i++) {
            Activity p = open(home, items[i]);
            // The page URL is read from the WebView shadow and then fetched over a real HTTP
            // connection, so the test checks both the status and the body served at it.
            String url = shadowOf((WebView) p.findViewById(R.id.content)).getLastLoadedUrl();
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
            assertTrue(page.getContentType().startsWith("text/html"));
            try (InputStream in = page.getInputStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // The expected title swaps the escaped ampersand for "and", e.g. "Terms &amp;
                // Conditions" becomes "Terms and Conditions"; the failure message carries the URL
                // and the whole page.
                assertTrue(url + " " + html, html.contains("<title>" + titles[i].replace("&amp;", "and") + "</title>"));
            }
            // Each policy screen is finished before the next item is opened from the same home
            // screen.
            p.finish();
        }
    }

    @Test
    public void panServiceAgentShowsTheFeeAndCredentialsAndOpensTheUtiSite() throws Exception {
        robot = new AppRobot();
        // The credentials are written to the retailer's stored record before sign-in so that the
        // data the app loads contains them.
        robot.server.store.user(AppRobot.RETAILER).set("utiusername", "PSA4455");
        robot.server.store.user(AppRobot.RETAILER).set("utipassword", "Uti@2024");
        CustomActivity home = robot.signIn();
        robot.clickTile(home, "PAN\nApplication");
        Activity pan = robot.next();
        // The fee text starts with a non-breaking space, which the expected string includes.
        assertTrue(Rows.text(pan, R.id.imp_text).startsWith("\u00a0The fee for processing PAN application is ₹ 107 inclusive of GST."));
        robot.click(pan, R.id.view_credentials);
        assertTrue(AppRobot.dialogText(), AppRobot.dialogText().contains("Login : PSA4455") && AppRobot.dialogText().contains("Password : Uti@2024"));
        robot.click(pan, R.id.login_to_uti);
        Activity web = robot.next();
        // The UTI login button opens a web screen whose WebView loads the agency's online site.
        assertEquals("https://www.psaonline.utiitsl.com/psaonline", shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
