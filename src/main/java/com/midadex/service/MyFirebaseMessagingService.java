package com.midadex.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.i;

import com.midadex.R;
import com.midadex.activity.NotificationsActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.g;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.l0;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.c;

/**
 * Service class to handle Firebase notifications
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {

    public static final String NOTIFICATIONS_CHANNEL_NAME = "Beep Notifications "+AppConfig.appDisplayName;
    public static final String MESSAGING_CHANNEL_DESCRIPTION = "Beep Messaging "+AppConfig.appDisplayName;
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public int notificationId = 0;
    public SessionManager appSession;
    public TextToSpeech tts;
    public boolean ttsReady;
    public Intent notificationIntent;
    /**
     * q sets playSound and messageBody, and onInit reads them, so a message that arrives before
     * text-to-speech is ready is spoken once initialisation succeeds.
     */
    public String playSound = "false", messageBody="", latitude="",longitude="";

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            appSession = new SessionManager(getApplicationContext());
            tts = new TextToSpeech(getApplicationContext(), this,AppConfig.ttsPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                int result = tts.setLanguage(Locale.forLanguageTag(appSession.getLang()));
                // ttsReady becomes true only when the language is available, so q speaks on its
                // own only after a successful setLanguage.
                if (result != TextToSpeech.LANG_MISSING_DATA
                        && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    if (playSound.equals("true")) {
                        if (appSession.getVoiceFlag().equals("true")) {
                            if (messageBody.length() > 0) {
                                // The spoken text is the "received" string, then the amount, then
                                // the "rs" string. Any language other than the two checked falls
                                // back to English.
                                if (appSession.getLang().equals(AppConfig.ttsLocaleEnIn)) {
                                    appSession.saveNotificationBody(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                                    speak(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                                } else if (appSession.getLang().equals(AppConfig.ttsLocaleHiIn)) {
                                    appSession.saveNotificationBody(getString(R.string.hi_tts_notification_received) + messageBody + getString(R.string.hi_tts_notification_rs));
                                    speak(getString(R.string.hi_tts_notification_received) + messageBody + getString(R.string.hi_tts_notification_rs));
                                } else {
                                    appSession.saveNotificationBody(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                                    speak(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                                }
                            }
                        }
                    }
                    ttsReady = true;
                }
                tts.setOnUtteranceProgressListener(
                        new UtteranceProgressListener() {
                            @Override
                            public void onDone(String utteranceId) {
                            }

                            @Override
                            public void onError(String utteranceId) {
                            }

                            @Override
                            public void onStart(String utteranceId) {
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"ShortAlarm","DefaultLocale"})
    public void q(l0 remoteMessage) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            super.q(remoteMessage);
            if (AppConfig.isEnabled)
                Log.e("From", " = " + remoteMessage.l1());
            if (AppConfig.isEnabled)
                Log.e("Data Payload: ", " = " + remoteMessage.k1().toString());
            if (remoteMessage.k1().size() > 0) {
                if (AppConfig.isEnabled)
                    Log.e("Data Payload: ", " = " + remoteMessage.k1().toString());
                try {
                    // The pattern uses a 12-hour clock with an AM/PM marker and two spaces between
                    // the date and the time.
                    String timestamp = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa").format(Calendar.getInstance().getTime());
                    String title = remoteMessage.k1().get(AppConfig.notificationTitleKey);
                    String body = remoteMessage.k1().get(AppConfig.notificationBodyKey);
                    String imageUrl = remoteMessage.k1().get(AppConfig.bgImageKey);
                    String sound = remoteMessage.k1().get(AppConfig.enableVKey);
                    String amt = remoteMessage.k1().get(AppConfig.vamtKey);
                    playSound = remoteMessage.k1().get(AppConfig.enableVKey);
                    messageBody = remoteMessage.k1().get(AppConfig.vamtKey);
                    latitude= remoteMessage.k1().get(AppConfig.balanceKey);
                    longitude= remoteMessage.k1().get(AppConfig.dmrBalanceKey);
                    // Each value is parsed and re-printed, so "100" is saved as "100.0". A
                    // non-numeric value throws NumberFormatException, which is caught below, and
                    // no notification is shown.
                    if(latitude.length()>0) {
                        appSession.saveUserBalance(Double.valueOf(latitude).toString());
                    }
                    if(longitude.length()>0) {
                        appSession.saveDmrBalance(Double.valueOf(longitude).toString());
                    }
                    if(AppConfig.listenerTwo!=null){
                        // Runs only after both balance saves.
                        AppConfig.listenerTwo.onSessionResult(appSession,null,"NO","");
                    }
                    // The fields are packed into JSON here and parsed back out by the notification
                    // methods.
                    c payload = new c();
                    payload.C(AppConfig.notificationTitleKey, title);
                    payload.C(AppConfig.notificationBodyKey, body);
                    payload.C(AppConfig.bgImageKey, imageUrl);
                    payload.C(AppConfig.enableVKey, sound);
                    payload.C(AppConfig.vamtKey,amt);
                    payload.C("timestamp", timestamp);
                    // Only when both flags are the string "true" does the ringtone play, the
                    // amount get spoken, and the high-priority channel get used; otherwise the
                    // default channel is used.
                    if (sound.equals("true") && appSession.getVoiceFlag().equals("true")) {
                        Uri snd = Uri.parse("android.resource://"+getApplicationContext().
                                getPackageName()+"/"+R.raw.newpayin);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), snd);
                        r.play();
                        // While ttsReady is false, nothing is spoken here; onInit speaks later
                        // using the fields set above.
                        if (ttsReady) {
                            if (appSession.getLang().equals(AppConfig.ttsLocaleEnIn)) {
                                appSession.saveNotificationBody(getString(R.string.en_tts_notification_received) + amt + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + amt + getString(R.string.en_tts_notification_rs));
                            } else if (appSession.getLang().equals(AppConfig.ttsLocaleHiIn)) {
                                appSession.saveNotificationBody(getString(R.string.hi_tts_notification_received) + amt + getString(R.string.hi_tts_notification_rs));
                                speak(getString(R.string.hi_tts_notification_received) + amt + getString(R.string.hi_tts_notification_rs));
                            } else {
                                appSession.saveNotificationBody(getString(R.string.en_tts_notification_received) + amt + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + amt + getString(R.string.en_tts_notification_rs));
                            }
                        }
                        showHighPriorityNotification(payload);
                    } else {
                        showNotification(payload);
                    }
                } catch (Exception e) {
                    if (AppConfig.isEnabled)
                        Log.e("Exception: ", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the received string as regId in both SessionManager and the "ah_firebase"
     * preferences, then sends a local "registrationComplete" broadcast carrying it under "token".
     */
    @Override
    public void s(String s) {
        if (AppConfig.isEnabled)
            Log.e("TOKEN", s);
        appSession.saveRegId(s);
        saveToken(s);
        onRegistrationToken(s);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", s);
        androidx.localbroadcastmanager.content.a.b(MyFirebaseMessagingService.this).d(registrationComplete);
        onRegistrationToken(s);
    }

    public final void showNotification(c json) {
        try {
            c data = new c(json.toString());
            String title = data.h(AppConfig.notificationTitleKey);
            String message = data.h(AppConfig.notificationBodyKey);
            String imageUrl = data.h(AppConfig.bgImageKey);
            String timestamp = data.h("timestamp");
            notificationIntent = new Intent(this, NotificationsActivity.class);
            // The high-priority path does not add this flag.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", message);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", imageUrl);
            // An explicit mutability flag is required for PendingIntent on API 31 and later.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // The channel id here must match the one created below, or the notification will not
            // show on API 26 and later.
            i.e mBuilder = new i.e(this, "101010com.midadex").l(title).k(message).f(true).w(false).u(2).y(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).j(resultPendingIntent).i(getString(R.string.app_name)).p(BitmapFactory.decodeResource(getResources(), R.drawable.logo)).h(getColor(R.color.colorPrimary)).q(-65536, 1000, 300).m(2).s(++notificationId).g("101010com.midadex").x(R.mipmap.ic_launcher_round);
            try {
                // The image is fetched only when imageUrl is not empty. An IOException is logged,
                // and the notification is still shown, without the picture.
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    mBuilder.z(new i.b().i(bitmap).j(message));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // After a channel is first created, later calls with the same id do not change its
                // importance, lights or vibration.
                NotificationChannel notificationChannel = new NotificationChannel("101010com.midadex", "Notifications", importance);
                notificationChannel.setDescription(MESSAGING_CHANNEL_DESCRIPTION);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Both notification methods post under id 0, so each new notification replaces the one
            // before it.
            notificationManager.notify(0, mBuilder.b());
        } catch (Exception e) {
            e.printStackTrace();
            g.a().c(TAG);
            g.a().d(e);
        }
    }

    public final void speak(String speech) {
        try {
            if (tts != null) {
                if (appSession.getVoiceFlag().equals("true")) {
                    // Values are relative to 1.0, the normal pitch and rate.
                    tts.setPitch((float) 1.05);
                    tts.setSpeechRate((float) 0.95);
                    // QUEUE_FLUSH with a single space drops anything still queued, and QUEUE_ADD
                    // then queues the real text, so a new message cuts off the previous
                    // announcement.
                    tts.speak(" ", TextToSpeech.QUEUE_FLUSH, null, "tts1");
                    tts.speak(speech, TextToSpeech.QUEUE_ADD, null, "tts2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onRegistrationToken(String s) {
    }

    public final void saveToken(String s) {
        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("regId", s);
        // commit writes synchronously, so regId is stored before the broadcast below is sent.
        editor.commit();
        SessionManager appSession = new SessionManager(getApplicationContext());
        appSession.saveRegId(s);
    }

    public final void showHighPriorityNotification(c json) {
        try {
            c data = new c(json.toString());
            String title = data.h(AppConfig.notificationTitleKey);
            String message = data.h(AppConfig.notificationBodyKey);
            String imageUrl = data.h(AppConfig.bgImageKey);
            String timestamp = data.h("timestamp");
            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", message);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", imageUrl);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // Uses a separate channel id from showNotification; it must match the high-importance
            // channel created below.
            i.e mBuilder = new i.e(this, "123456com.midadex").l(title).k(message).f(true).w(true).j(resultPendingIntent).i(getString(R.string.app_name)).p(BitmapFactory.decodeResource(getResources(), R.drawable.logo)).h(getColor(R.color.colorPrimary)).q(-65536, 1000, 300).m(2).s(++notificationId).u(2).g("123456com.midadex").x(R.mipmap.ic_launcher_round);
            try {
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    mBuilder.z(new i.b().i(bitmap).j(message));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("123456com.midadex", NOTIFICATIONS_CHANNEL_NAME, importance);
                notificationChannel.setDescription(MESSAGING_CHANNEL_DESCRIPTION);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(0, mBuilder.b());
        } catch (Exception e) {
            e.printStackTrace();
            g.a().c(TAG);
            g.a().d(e);
        }
    }
}
