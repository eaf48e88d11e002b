/*
 * Preference screen for language, first day of week, backup, reminders, and help and legal
 * information. onCreate loads the preference XML, writes bracketed summaries, and attaches a click
 * listener to each entry, turning off backup when there is no external storage and help mail when
 * no email app can send. While resumed, the activity listens for stored preference changes: a
 * language or first-day change updates the app and restarts the screens, and a reminder toggle
 * schedules notifications when either reminder is on. onStart and onStop start and stop an
 * analytics session.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.util.Linkify;
import android.widget.TextView;

import com.solrolix.medicalog.extra.MyApp;
import com.solrolix.medicalog.notifications.BootReceiver;

import unnamed.AnalyticsTracker;
import unnamed.AppActions;
import unnamed.BackupPreferenceListener;
import unnamed.FacebookPreferenceListener;
import unnamed.FillReminderPreferenceListener;
import unnamed.FirstDayPreferenceListener;
import unnamed.HelpMailPreferenceListener;
import unnamed.InfoPreferenceListener;
import unnamed.LanguagePreferenceListener;
import unnamed.LicensePreferenceListener;
import unnamed.OverviewReminderPreferenceListener;
import unnamed.PrivacyPreferenceListener;
import unnamed.TermsPreferenceListener;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Returns result code 235 to the caller and finishes, then starts Home with CLEAR_TOP, which
	 * clears any activities above an existing Home in the task, and relaunches this screen with
	 * its own intent, so the screens are recreated with the new setting. Each
	 * overridePendingTransition(0, 0) call turns off the animation of the step before it.
	 */
	private void restartActivity() {
		setResult(235);
		finish();
		overridePendingTransition(0, 0);
		Intent intent = new Intent(getApplicationContext(), Home.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
		Intent relaunchIntent = getIntent();
		// setFlags replaces all flags of the original intent, leaving only NO_ANIMATION.
		relaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(relaunchIntent);
	}

	private void showMessageDialog(int titleId, String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(titleId)
				.setPositiveButton(R.string.dialogOkBtn, AppActions.cancelListener).setMessage(message)
				.setIcon(android.R.drawable.ic_menu_info_details).create();
		dialog.setOwnerActivity(this);
		dialog.show();
		// The message TextView is looked up only after show(), because the dialog builds its
		// content views when it is shown.
		Linkify.addLinks(((TextView) dialog.findViewById(android.R.id.message)), Linkify.WEB_URLS);
	}

	/**
	 * Static entry point so other classes can open the private dialog on a given Settings
	 * instance.
	 */
	public static void showMessageDialog(Settings settings, int titleId, String message) {
		settings.showMessageDialog(titleId, message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance().init(this);
		addPreferencesFromResource(R.xml.preferences);
		// show the current entry in brackets as summary
		ListPreference langPref = ((ListPreference) findPreference(getString(R.string.prefLangKey)));
		// The summary shows the current entry in brackets, as "[" + entry + "]";
		// onSharedPreferenceChanged later replaces it with a placeholder.
		langPref.setSummary("[" + langPref.getEntry() + "]");
		langPref.setOnPreferenceClickListener(new LanguagePreferenceListener(this));

		ListPreference firstDayPref = ((ListPreference) findPreference(getString(R.string.prefFirstDayKey)));
		firstDayPref.setSummary("[" + firstDayPref.getEntry() + "]");
		firstDayPref.setOnPreferenceClickListener(new FirstDayPreferenceListener(this));

		boolean canShare = AppActions.canShareText(this);
		// external storage = sdcard or equivalent
		boolean backupAllowed = (getApplicationContext().getExternalFilesDir(null) != null);
		// Backup is disabled without external storage: the file is written there even when it is
		// only shared.
		if (!backupAllowed) {
			findPreference(getString(R.string.prefBackupKey)).setEnabled(false);
		} else {
			// backupAllowed is always true on this branch, so the listener always receives true.
			findPreference(getString(R.string.prefBackupKey)).setOnPreferenceClickListener(
					new BackupPreferenceListener(this, backupAllowed, canShare));
		}

		final Preference helpMailPref = findPreference(getString(R.string.prefHelpMailKey));
		// The support address is passed as a format argument into the description string.
		helpMailPref.setSummary(getString(R.string.prefHelpMailDescription, "help@app.example"));

		if (AppActions.canSendEmail(this)) {
			helpMailPref.setOnPreferenceClickListener(new HelpMailPreferenceListener(this));
		} else {
			helpMailPref.setEnabled(false);
		}

		Preference facebookPref = findPreference(getString(R.string.prefFBLinkKey));
		// Sets the data URI on the preference's own intent, so the intent it launches opens that
		// page.
		facebookPref.getIntent().setData(Uri.parse("http://www.facebook.com/example.page"));
		facebookPref.setOnPreferenceClickListener(new FacebookPreferenceListener(this));

		Preference appDescPref = findPreference(getString(R.string.prefAppInfoKey));
		appDescPref.setOnPreferenceClickListener(new InfoPreferenceListener(this));

		findPreference(getString(R.string.prefLicenseKey)).setOnPreferenceClickListener(
				new LicensePreferenceListener(this));

		findPreference(getString(R.string.prefPrivacyKey)).setOnPreferenceClickListener(
				new PrivacyPreferenceListener(this));

		Preference termsPref = findPreference(getString(R.string.prefTermsKey));
		termsPref.getIntent().setData(Uri.parse("http://www.app.example/terms/EULA.html"));
		termsPref.setOnPreferenceClickListener(new TermsPreferenceListener(this));

		CheckBoxPreference fillReminderPref = (CheckBoxPreference) findPreference(getString(R.string.prefFillReminderKey));
		fillReminderPref.setOnPreferenceClickListener(new FillReminderPreferenceListener(this, fillReminderPref));

		CheckBoxPreference pastMonthReminderPref = (CheckBoxPreference) findPreference(getString(R.string.prefPastMonthReminderKey));
		pastMonthReminderPref.setOnPreferenceClickListener(new OverviewReminderPreferenceListener(this,
				pastMonthReminderPref));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here and registering in onResume keeps the two calls paired, so changes
		// are handled only while the screen is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Object retained = super.onRetainNonConfigurationInstance();
		// Releases the analytics tracker when the activity is retained across a configuration
		// change; the new instance's onCreate calls init again.
		AnalyticsTracker.getInstance().release();
		return retained;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(getString(R.string.prefLangKey)) || key.equals(getString(R.string.prefFirstDayKey))) {
			MyApp app = (MyApp) getApplication();
			// Falls back to the systemDefaultKey string when no value is stored.
			String value = sharedPreferences.getString(key, getString(R.string.systemDefaultKey));
			ListPreference pref = ((ListPreference) findPreference(key));
			// A placeholder is enough, because restartActivity below recreates this screen and
			// onCreate writes the real summary.
			pref.setSummary("[ ... ]");
			if (key.equals(getString(R.string.prefLangKey))) {
				app.setLocale(value);
				// The event label is the entry text the preference shows after the change.
				AnalyticsTracker.getInstance().trackEvent("Settings", "LanguageChanged", pref.getEntry().toString(), 0);
			} else {
				app.setFirstDayOfWeek(value);
				AnalyticsTracker.getInstance().trackEvent("Settings", "FirstDayChanged", pref.getEntry().toString(), 0);
			}
			// either way, restart to apply changes
			restartActivity();
		} else if (key.equals(getString(R.string.prefFillReminderKey))
				|| key.equals(getString(R.string.prefPastMonthReminderKey))) {
			CheckBoxPreference fillReminderPref = (CheckBoxPreference) findPreference(getString(R.string.prefFillReminderKey));
			CheckBoxPreference pastMonthReminderPref = (CheckBoxPreference) findPreference(getString(R.string.prefPastMonthReminderKey));
			// Scheduling happens only when at least one reminder is checked; turning both off
			// triggers no call here.
			if (fillReminderPref.isChecked() || pastMonthReminderPref.isChecked()) {
				BootReceiver.schedule(this);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance().startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().stopSession(this);
	}
}
