/*
 * Robolectric tests for the notification list, the voice-notification settings and the settings
 * reset, each run on a fresh `AppRobot` that signs in. The list test records a transaction on the
 * server first, then checks the home badge, reads the list, and deletes and clears entries through
 * its row icons and confirm dialogs. The voice test flips the switch and language, then reads the
 * choice back through a new `SessionManager` and the text-to-speech shadow. The reset test swaps
 * in a `SecurityManager` that catches the app's `System.exit` call, lets the countdown run under a
 * 30-second wall-clock limit, and restores the previous manager in `finally`.
 */
package com.midadex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.NotificationSettings;
import com.midadex.appsession.SessionManager;
import com.nex3z.notificationbadge.NotificationBadge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

/** Notifications (list, read, delete, clear), voice-notification settings and the settings reset. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void notificationsAreListedReadDeletedAndCleared() throws Exception {
        AppRobot robot = new AppRobot();
        // One successful transaction is recorded before sign-in so that it is among the
        // notifications the home screen and the list load.
        Rows.txn(robot.server, AppRobot.RETAILER, "Airtel", "9898989898", "199", "192.04", "SUCCESS", 0);
        CustomActivity home = robot.signIn();
        NotificationBadge badge = home.findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is read before the list is opened, because opening it marks the items read.
        assertEquals("3", badge.getTextView().getText().toString());
        robot.click(home, R.id.notification);
        Activity n = robot.next();
        AppRobot.until(() -> Rows.rows(n, R.id.activity_listview) == 4, "four notifications");
        assertTrue(Rows.row(n, R.id.activity_listview, 0).contains("Airtel 9898989898 of Rs 199 is SUCCESS"));
        // Opening the list marks them read: the home screen's badge goes.
        AppRobot.until(() -> badge.getVisibility() == View.INVISIBLE, "the badge cleared");
        RecyclerView list = n.findViewById(R.id.activity_listview);
        // Clicks the delete icon in the first row's view holder, which opens a confirm dialog that
        // must be accepted before the row is removed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_delete).performClick();
        AppRobot.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppRobot.until(() -> Rows.rows(n, R.id.activity_listview) == 3, "one deleted");
        assertFalse(Rows.row(n, R.id.activity_listview, 0).contains("Airtel 9898989898"));
        AppRobot.settle(1000); // the home screen's count refresh that the read starts, as a user's pause
        // Clearing removes every remaining notification, so the list is waited on until it has no
        // rows.
        robot.click(n, R.id.btn_clear);
        AppRobot.until(() -> Rows.rows(n, R.id.activity_listview) == 0, "all cleared");
    }

    @Test
    public void voiceNotificationSettingsOpenFromSettingsAndKeepTheChoice() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        robot.click(home, R.id.settings);
        Activity settings = robot.next();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notification).getVisibility());
        robot.click(settings, R.id.notification);
        NotificationSettings voice = robot.next(NotificationSettings.class);
        Switch onOff = voice.findViewById(R.id.onoff);
        // The switch starts off on a fresh install, so the click that follows turns it on.
        assertFalse(onOff.isChecked());
        onOff.performClick();
        robot.click(voice, R.id.hin);
        // A new `SessionManager` over the application reads the stored values, which shows the
        // choice was saved and not only shown.
        SessionManager session = new SessionManager(robot.app);
        assertEquals("true", session.getVoiceFlag());
        assertEquals("hi-IN", session.getLang());
        assertTrue(onOff.isChecked());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.hin_check).getVisibility());
        // Choosing the language speaks a sample payment sentence in that language, and the TTS
        // shadow returns the last text spoken.
        assertEquals("100 रुपये का भुगतान प्राप्त हुआ", shadowOf(voice.tts).getLastSpokenText());
    }

    @Test
    public void settingsResetClearsTheAppDataThenExitsAfterTheCountdown() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        // A file in the app's files directory is created before the reset so that its removal
        // proves the app data was cleared.
        File kept = new File(robot.app.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());
        robot.click(home, R.id.settings);
        Activity settings = robot.next();
        robot.click(settings, R.id.reset);
        // The reset runs only after the dialog's positive button is clicked.
        AppRobot.clickDialogButton("positiveBtn");
        assertFalse(kept.exists());
        assertTrue(AppRobot.dialogText().contains("Please wait, loading..."));
        // The current manager is kept so the `finally` block can put it back whatever happens.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous manager write the exit status; -1 means no exit
        // has been seen yet.
        int[] exit = {-1};
        // `checkPermission` allows everything, while `checkExit` records the status and throws, so
        // the app's exit call never ends the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // The loop stops at the first recorded exit or after 30 seconds of wall-clock time,
            // whichever comes first.
            long end = System.currentTimeMillis() + 30000;
            while (exit[0] < 0 && System.currentTimeMillis() < end) {
                try {
                    // Settling lets the app's countdown run; when it calls exit, the
                    // `SecurityException` thrown by `checkExit` comes back through this call and
                    // is caught.
                    AppRobot.settle(100);
                } catch (SecurityException e) {
                    // the app's System.exit, stopped here
                }
            }
        } finally {
            System.setSecurityManager(before);
        }
        // The app exits with status 0, and by then the settings screen is finishing and the
        // loading dialog has been dismissed.
        assertEquals(0, exit[0]);
        assertTrue(settings.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
