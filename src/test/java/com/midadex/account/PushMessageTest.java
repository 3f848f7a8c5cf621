/*
 * Checks the push message service from outside Firebase. service() builds
 * MyFirebaseMessagingService the way Robolectric starts a service, registers the Indian English
 * voice and the tone's media info, and then completes the speech engine's init by hand. Messages
 * are built with RemoteMessage.Builder and passed straight to onMessageReceived. Results are read
 * from the notification manager's shadow, the TTS shadow, the home balance view and
 * SessionManager. Voice output is off until the test turns it on through Settings, then
 * Notification settings, then the on/off switch.
 */
package com.midadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.midadex.AppRobot;
import com.midadex.R;
import com.midadex.activity.CustomActivity;
import com.midadex.activity.NotificationSettings;
import com.midadex.activity.SettingsActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Locale;

/** The push message service: its token goes to the server at login; a message notifies, updates and speaks. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** The service as Android starts it, its speech engine connected with Indian English installed. */
    static MyFirebaseMessagingService service() {
        // Without en-IN marked as available, the service's language check could fail and no speech
        // would be recorded.
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-IN"));
        Uri tone = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.newpayin);
        // The media info lets the shadow MediaPlayer load the alert tone. It gives the tone a 1500
        // ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new ShadowMediaPlayer.MediaInfo(1500, 0));
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Init is completed by hand with SUCCESS, since the shadow engine does not call it by
        // itself.
        shadowOf(s.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return s;
    }

    /** A payment-received message as the backend sends it. */
    static RemoteMessage payment(String amount, String balance) {
        // The keys match the ones the service reads. bgimage and dmrbalance are sent empty, and
        // vamt carries the amount to speak.
        return new RemoteMessage.Builder("retailhub@fcm.googleapis.com")
                .addData("title", "Payment received").addData("body", "Rs " + amount + " added to your wallet")
                .addData("bgimage", "").addData("enablev", "true").addData("vamt", amount)
                .addData("balance", balance).addData("dmrbalance", "").build();
    }

    static Notification last(AppRobot robot) {
        List<Notification> all = shadowOf((NotificationManager) robot.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // This returns the most recently posted notification. It throws when none has been posted.
        return all.get(all.size() - 1);
    }

    @Test
    public void theNewTokenGoesWithTheNextLogin() throws Exception {
        AppRobot robot = new AppRobot();
        // The token is given to the service before sign-in, and the next login must carry it as
        // regid and store it on the user.
        service().onNewToken("fcm-token-0001");
        robot.signIn();
        assertEquals("fcm-token-0001", robot.server.last("/ws/mobile/v5/login").p("regid"));
        assertEquals("fcm-token-0001", robot.server.store.user(AppRobot.RETAILER).get("regid"));
    }

    @Test
    public void aPaymentMessageNotifiesUpdatesTheBalanceAndIsSpokenWhenVoiceIsOn() throws Exception {
        AppRobot robot = new AppRobot();
        CustomActivity home = robot.signIn();
        MyFirebaseMessagingService s = service();
        s.onMessageReceived(payment("500", "5500.00"));
        AppRobot.idle();
        assertEquals("Payment received", last(robot).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rs 500 added to your wallet", last(robot).extras.getString(Notification.EXTRA_TEXT));
        // With voice off, the notification uses this channel and nothing is spoken.
        assertEquals("101010com.midadex", last(robot).getChannelId());
        assertNull(shadowOf(s.tts).getLastSpokenText());
        // The balance from the message is shown on home with one decimal, so 5500.00 becomes
        // 5500.0.
        assertEquals("\u20B9 5500.0", ((TextView) home.findViewById(R.id.bal)).getText().toString());

        robot.click(home, R.id.settings);
        robot.click(robot.next(SettingsActivity.class), R.id.notification);
        robot.click(robot.next(NotificationSettings.class), R.id.onoff);
        s.onMessageReceived(payment("250", "5750.00"));
        AppRobot.idle();
        // Turning voice on moves notifications to a different channel and makes the amount spoken.
        assertEquals("123456com.midadex", last(robot).getChannelId());
        assertEquals("Received 250 rupees", shadowOf(s.tts).getLastSpokenText());
        // The new balance is also saved to the session, in the same one-decimal form.
        assertEquals("5750.0", new SessionManager(robot.app).getWalletBalance());
    }

    /** A plain announcement, with no balance, image or voice keys, is still shown. */
    @Test
    public void anAnnouncementWithTitleAndBodyOnlyIsShown() throws Exception {
        AppRobot robot = new AppRobot();
        service().onMessageReceived(new RemoteMessage.Builder("retailhub@fcm.googleapis.com")
                .addData("title", "Holiday notice").addData("body", "Closed on Monday").build());
        AppRobot.idle();
        // Missing keys must not stop the notification from being posted.
        assertEquals("Closed on Monday", last(robot).extras.getString(Notification.EXTRA_TEXT));
    }
}
