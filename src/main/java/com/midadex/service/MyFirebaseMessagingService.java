/*
 * Handles data-only Firebase Cloud Messaging pushes: it stores two balances from the payload,
 * notifies a listener and posts a notification that opens NotificationsActivity. When the
 * payload's voice flag and the user's voice setting are both "true", it plays a bundled sound,
 * speaks the amount in English or Hindi strings by the stored language, saves the spoken text and
 * uses a high-importance channel; otherwise it uses a default-importance channel. TextToSpeech
 * starts in onCreate and reports later through onInit, which reads the playSound and messageBody
 * fields that onMessageReceived writes, so a message that arrives before the engine is ready is
 * spoken afterwards. New registration tokens go to two preference stores and out as a local
 * broadcast.
 */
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

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midadex.R;
import com.midadex.activity.NotificationsActivity;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Service class to handle Firebase notifications
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {

    /**
     * Used as the user-visible name of the high-importance channel; the description string is
     * shared by both channels.
     */
    public static final String NOTIFICATIONS_CHANNEL_NAME = "Beep Notifications "+AppConfig.appDisplayName;
    public static final String MESSAGING_CHANNEL_DESCRIPTION = "Beep Messaging "+AppConfig.appDisplayName;
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Incremented for each posted notification and passed to setNumber as a count; the notify id
     * itself is always 0, so each new notification replaces the one shown before.
     */
    public int notificationId = 0;
    public SessionManager appSession;
    public TextToSpeech tts;
    /**
     * Set only in onInit, after setLanguage reports the language as available; until then
     * onMessageReceived leaves speech to onInit.
     */
    public boolean ttsReady;
    public Intent notificationIntent;
    /**
     * onMessageReceived sets playSound and messageBody, and onInit reads them, so a message that arrives before
     * text-to-speech is ready is spoken once initialisation succeeds.
     */
    public String playSound = "false", messageBody="", latitude="",longitude="";

    @Override
    public void onCreate() {
        // A failure here is only printed, so appSession or tts can stay null; speak checks tts for
        // null, and the catch blocks in the other methods absorb the rest.
        try {
            super.onCreate();
            appSession = new SessionManager(getApplicationContext());
            // The third argument picks the engine package from AppConfig.ttsPackage; the
            // constructor returns at once and onInit later receives the status.
            tts = new TextToSpeech(getApplicationContext(), this,AppConfig.ttsPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // stop ends any current speech before shutdown releases the engine.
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
                // The stored language tag is parsed into a Locale; setLanguage's result decides
                // whether the engine counts as ready.
                int result = tts.setLanguage(Locale.forLanguageTag(appSession.getLang()));
                // ttsReady becomes true only when the language is available, so onMessageReceived speaks on its
                // own only after a successful setLanguage.
                if (result != TextToSpeech.LANG_MISSING_DATA
                        && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    // Replays the last received message only when its voice flag was "true", the
                    // user's voice setting is "true" and the amount is not empty; for an amount of
                    // "500" the saved and spoken text is the received-prefix string, then 500,
                    // then the currency-suffix string.
                    if ("true".equals(playSound)) {
                        if (appSession.getVoiceFlag().equals("true")) {
                            if (messageBody.length() > 0) {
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
                // Installed whenever initialisation succeeds, even if the language was
                // unavailable; its callbacks do nothing.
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
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            super.onMessageReceived(remoteMessage);
            if (AppConfig.isEnabled)
                Log.e("From", " = " + remoteMessage.getFrom());
            if (AppConfig.isEnabled)
                Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
            // Only messages with data entries are handled; any others are only logged.
            if (remoteMessage.getData().size() > 0) {
                if (AppConfig.isEnabled)
                    Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
                try {
                    // Formats the current time with two spaces before a 12-hour clock and an AM/PM
                    // marker, so 14:05 is written as 02:05 with the PM marker of the default
                    // locale.
                    String timestamp = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa").format(Calendar.getInstance().getTime());
                    String title = remoteMessage.getData().get(AppConfig.notificationTitleKey);
                    String body = remoteMessage.getData().get(AppConfig.notificationBodyKey);
                    String imageUrl = remoteMessage.getData().get(AppConfig.bgImageKey);
                    String sound = remoteMessage.getData().get(AppConfig.enableVKey);
                    String amt = remoteMessage.getData().get(AppConfig.vamtKey);
                    // These fields read the same keys as sound and amt but keep their values after
                    // this call returns, for onInit to use.
                    playSound = remoteMessage.getData().get(AppConfig.enableVKey);
                    messageBody = remoteMessage.getData().get(AppConfig.vamtKey);
                    // latitude holds the balanceKey value and longitude the DMR_BALANCE_KEY value;
                    // each is parsed and re-stringified, so "1500" is saved as "1500.0".
                    latitude= remoteMessage.getData().get(AppConfig.balanceKey);
                    longitude= remoteMessage.getData().get(AppConfig.DMR_BALANCE_KEY);
                    // A missing or empty value leaves the stored balance unchanged, and a
                    // non-numeric one throws NumberFormatException into the inner catch, so no
                    // notification is posted.
                    if(latitude != null && latitude.length()>0) {
                        appSession.saveUserBalance(Double.valueOf(latitude).toString());
                    }
                    if(longitude != null && longitude.length()>0) {
                        appSession.saveDmrBalance(Double.valueOf(longitude).toString());
                    }
                    // Notified after both balances are saved, so the listener reads the new values
                    // from appSession.
                    if(AppConfig.listenerTwo!=null){
                        AppConfig.listenerTwo.onSessionResult(appSession,null,"NO","");
                    }
                    JSONObject payload = new JSONObject();
                    payload.put(AppConfig.notificationTitleKey, title);
                    payload.put(AppConfig.notificationBodyKey, body);
                    // JSONObject.put with a null value removes the key, so a null image URL is
                    // replaced by "" to keep getString in the notification methods from throwing
                    // and to skip the download; a missing title or body still removes its key and
                    // makes those methods fail.
                    payload.put(AppConfig.bgImageKey, imageUrl == null ? "" : imageUrl);
                    payload.put(AppConfig.enableVKey, sound);
                    payload.put(AppConfig.vamtKey,amt);
                    payload.put("timestamp", timestamp);
                    // The literal comes first, so a missing voice key counts as false; the user's
                    // voice setting must be non-null here.
                    if ("true".equals(sound) && appSession.getVoiceFlag().equals("true")) {
                        // Plays the bundled raw sound as a ringtone before any speech starts.
                        Uri snd = Uri.parse("android.resource://"+getApplicationContext().
                                getPackageName()+"/"+R.raw.newpayin);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), snd);
                        r.play();
                        // If the engine is not ready yet, speech is left to onInit, which reads
                        // playSound and messageBody.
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

    @Override
    public void onNewToken(String s) {
        // The token is saved through appSession here and again inside saveToken.
        if (AppConfig.isEnabled)
            Log.e("TOKEN", s);
        appSession.saveRegId(s);
        saveToken(s);
        onRegistrationToken(s);
        // Sent with LocalBroadcastManager, so only receivers in this process get the "token"
        // extra.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(registrationComplete);
        onRegistrationToken(s);
    }

    /**
     * The JSON is copied, then its four keys are read with getString, which throws if any is
     * absent; the catch then reports to Crashlytics and nothing is posted.
     */
    public final void showNotification(JSONObject json) {
        try {
            JSONObject data = new JSONObject(json.toString());
            String title = data.getString(AppConfig.notificationTitleKey);
            String message = data.getString(AppConfig.notificationBodyKey);
            String imageUrl = data.getString(AppConfig.bgImageKey);
            String timestamp = data.getString("timestamp");
            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", message);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", imageUrl);
            // Request code 0 with FLAG_UPDATE_CURRENT means the pending intent is shared, and its
            // extras are replaced by the latest message; FLAG_IMMUTABLE is required from API 31.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // In NotificationCompat, priority 2 is the maximum priority, defaults 2 is vibration
            // only and -65536 is opaque red, with lights on for 1000 ms and off for 300 ms; from
            // API 26 the channel's settings take over these builder values.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "101010com.midadex").setContentTitle(title).setContentText(message).setAutoCancel(true).setShowWhen(false).setPriority(2).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(resultPendingIntent).setContentInfo(getString(R.string.app_name)).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo)).setColor(getColor(R.color.colorPrimary)).setLights(-65536, 1000, 300).setDefaults(2).setNumber(++notificationId).setChannelId("101010com.midadex").setSmallIcon(R.mipmap.ic_launcher_round);
            try {
                // The image is downloaded synchronously on the calling thread; an IOException,
                // including a malformed URL, only drops the big picture and the notification is
                // still posted.
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Created on every call; creating a channel whose id already exists only updates
                // its name and description, so its importance stays as first set.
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
            // Id 0 is shared with showHighPriorityNotification, so either method replaces the
            // other's notification.
            notificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only when the engine exists and the user's voice setting is "true" are pitch and rate set,
     * to 1.05 and 0.95.
     */
    public final void speak(String speech) {
        try {
            if (tts != null) {
                if (appSession.getVoiceFlag().equals("true")) {
                    tts.setPitch((float) 1.05);
                    tts.setSpeechRate((float) 0.95);
                    // The blank utterance with QUEUE_FLUSH drops anything queued or playing, and
                    // the real text is then queued behind it, so a new message cuts off the
                    // previous one.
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
        // Stores the token under "regId" in the "ah_firebase" preferences; commit blocks until the
        // value is written.
        SharedPreferences sp = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("regId", s);
        editor.commit();
        SessionManager appSession = new SessionManager(getApplicationContext());
        appSession.saveRegId(s);
    }

    /**
     * Matches showNotification except that the intent has no CLEAR_TOP flag, the time is shown,
     * the builder sets no sound and the channel is created with high importance and
     * NOTIFICATIONS_CHANNEL_NAME.
     */
    public final void showHighPriorityNotification(JSONObject json) {
        try {
            JSONObject data = new JSONObject(json.toString());
            String title = data.getString(AppConfig.notificationTitleKey);
            String message = data.getString(AppConfig.notificationBodyKey);
            String imageUrl = data.getString(AppConfig.bgImageKey);
            String timestamp = data.getString("timestamp");
            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", message);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", imageUrl);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "123456com.midadex").setContentTitle(title).setContentText(message).setAutoCancel(true).setShowWhen(true).setContentIntent(resultPendingIntent).setContentInfo(getString(R.string.app_name)).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo)).setColor(getColor(R.color.colorPrimary)).setLights(-65536, 1000, 300).setDefaults(2).setNumber(++notificationId).setPriority(2).setChannelId("123456com.midadex").setSmallIcon(R.mipmap.ic_launcher_round);
            try {
                if (!"".equals(imageUrl)) {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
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
            // Uses the same id 0 as showNotification, so only the newest notification from either
            // method stays visible.
            notificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
