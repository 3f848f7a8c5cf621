/*
 * Lets the user turn voice notifications on or off and choose English or Hindi for spoken alerts,
 * saving both choices through SessionManager. onCreate builds a TextToSpeech engine with this
 * activity as its init listener. It then restores the switch and the highlighted language row from
 * the session and registers this activity as the click handler for both rows. onInit applies the
 * saved language once the engine is ready. Each row click saves the new locale, retunes the engine
 * and speaks a sample sentence, and onDestroy stops and shuts the engine down.
 */
package com.midadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class NotificationSettings extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
	
	static {
		// Runs once when the class loads, so the vector-resource flag is set before the first
		// layout of this activity is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	//TextToSpeech engine
	public TextToSpeech tts;
	/**
	 * Set true only in onInit, and only when the engine started and the saved language has data
	 * and support; speak does not check it.
	 */
	public boolean ttsReady;
	public static final String TAG = NotificationSettings.class.getSimpleName();
	public Context context;
	public Toolbar toolbar;
	public Switch onOffSwitch;
	public SessionManager session;
	public String notificationEnabled = "true";
	public TextView englishText, hindiText;
	
	
	/**
	 * QUEUE_ADD plays msg after any speech already queued instead of cutting it off, at a slightly
	 * higher pitch and slightly slower rate; a null engine makes this a no-op and any exception is
	 * only printed.
	 */
	public final void speak(String msg) {
		try {
			if (null != tts) {
				tts.setPitch(1.05f);
				tts.setSpeechRate(0.95f);
				tts.speak(msg, TextToSpeech.QUEUE_ADD, null, "tts2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		try {
			// The two cases mirror each other: show the chosen row's check and primary color, hide
			// the other row's, persist the locale, point the engine at it and speak a sample in
			// that language, so the user hears the new choice at once.
			switch (v.getId()) {
				case R.id.eng:
					findViewById(R.id.eng_check).setVisibility(View.VISIBLE);
					englishText.setTextColor(getColor(R.color.colorPrimary));
					findViewById(R.id.hin_check).setVisibility(View.INVISIBLE);
					hindiText.setTextColor(Color.BLACK);
					session.saveLanguage(AppConfig.ttsLocaleEnIn);
					tts.setLanguage(Locale.forLanguageTag(AppConfig.ttsLocaleEnIn));
					speak(getString(R.string.en_tts_notification_example));
					break;
				case R.id.hin:
					findViewById(R.id.hin_check).setVisibility(View.VISIBLE);
					hindiText.setTextColor(getColor(R.color.colorPrimary));
					findViewById(R.id.eng_check).setVisibility(View.INVISIBLE);
					englishText.setTextColor(Color.BLACK);
					session.saveLanguage(AppConfig.ttsLocaleHiIn);
					tts.setLanguage(Locale.forLanguageTag(AppConfig.ttsLocaleHiIn));
					speak(getString(R.string.hi_tts_notification_example));
					break;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard from opening on this screen, which has no text input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_notificationsettings);
		context = this;
		session = new SessionManager(context);
		// Initialisation is asynchronous, so the language is applied later in onInit rather than
		// here; AppConfig.ttsPackage selects the engine package.
		tts = new TextToSpeech(getApplicationContext(), this, AppConfig.ttsPackage);
		
		
		// Init Toolbar
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(context.getResources().getString(R.string.payment_voice_settings));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		
		// On Off Notification
		onOffSwitch = findViewById(R.id.onoff);
		// The switch is checked only when the stored flag is exactly "true"; a null flag would
		// throw here, outside any try block.
		if (session.getVoiceFlag().equals("true")) {
			onOffSwitch.setChecked(true);
		}
		onOffSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored flag, not the switch's own toggled state, decides the new value, and
				// the switch is then forced to match it, so the UI always follows the session.
				if (session.getVoiceFlag().equals("true")) {
					session.saveVoice("false");
					onOffSwitch.setChecked(false);
				} else {
					session.saveVoice("true");
					onOffSwitch.setChecked(true);
				}
			}
		});
		////////Click LanguageOption Start////////
		englishText = findViewById(R.id.eng_text);
		hindiText = findViewById(R.id.hin_text);
		findViewById(R.id.eng).setOnClickListener(this);
		findViewById(R.id.hin).setOnClickListener(this);
		// A saved language that matches neither locale leaves both check marks as the layout
		// defines them; re-saving the matching value changes nothing.
		if (session.getLang().equals(AppConfig.ttsLocaleEnIn)) {
			findViewById(R.id.eng_check).setVisibility(View.VISIBLE);
			englishText.setTextColor(getColor(R.color.colorPrimary));
			findViewById(R.id.hin_check).setVisibility(View.INVISIBLE);
			hindiText.setTextColor(Color.BLACK);
			session.saveLanguage(AppConfig.ttsLocaleEnIn);
		} else if (session.getLang().equals(AppConfig.ttsLocaleHiIn)) {
			findViewById(R.id.hin_check).setVisibility(View.VISIBLE);
			hindiText.setTextColor(getColor(R.color.colorPrimary));
			findViewById(R.id.eng_check).setVisibility(View.INVISIBLE);
			englishText.setTextColor(Color.BLACK);
			session.saveLanguage(AppConfig.ttsLocaleHiIn);
		}
		//////////Click LanguageOption End//////////
	}
	
	@Override
	public void onDestroy() {
		try {
			// stop drops queued speech before shutdown releases the engine.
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
				// Uses whatever locale string the session holds; if the engine lacks data for it
				// or doesn't support it, ttsReady stays false.
				int result = tts.setLanguage(Locale.forLanguageTag(session.getLang()));
				if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
					ttsReady = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly instead of going through the default back handling.
		finish();
	}
}
