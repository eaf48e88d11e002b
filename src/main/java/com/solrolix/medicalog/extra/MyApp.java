/*
 * Applies the user's language and first-day-of-week preferences to the whole app at start and
 * whenever they are changed. onCreate reads both from the default SharedPreferences. A chosen
 * language other than the system default is forced onto the base context's resources and applied
 * again after every configuration change. The first day of week is kept as an override, and
 * getFirstDayOfWeek falls back to the Calendar default when there is none.
 */
package com.solrolix.medicalog.extra;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.solrolix.medicalog.R;

import java.util.Calendar;
import java.util.Locale;

public class MyApp extends Application {
	
	private Locale locale = null;
	/** language of the system configuration, used when the system default is chosen */
	private String languageCode = null;
	/**
	 * -1 means no override, so getFirstDayOfWeek uses the default Calendar's value; otherwise it
	 * holds the int parsed from the preference.
	 */
	private int firstDayOfWeekOverride = -1;
	
	public int getFirstDayOfWeek() {
		return (firstDayOfWeekOverride == -1) ? Calendar.getInstance().getFirstDayOfWeek() : firstDayOfWeekOverride;
	}
	
	/** changes within the current application run */
	public void setLocale(String languageCode) {
		// Choosing the system default switches back to the language recorded in languageCode; the
		// current country and variant are kept either way.
		boolean systemDefault = languageCode.equals(getString(R.string.systemDefaultKey));
		if (systemDefault) languageCode = this.languageCode;
		Configuration curConfig = getBaseContext().getResources().getConfiguration();
		locale = new Locale(languageCode, curConfig.locale.getCountry(), curConfig.locale.getVariant());
		Locale.setDefault(locale);
		Configuration config = new Configuration(curConfig);
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// The system default is no override, so later configuration changes follow the system.
		if (systemDefault) locale = null;
	}
	
	public void setFirstDayOfWeek(String firstDayId) {
		if (firstDayId.equals(getString(R.string.systemDefaultKey))) firstDayOfWeekOverride = -1;
		else firstDayOfWeekOverride = Integer.parseInt(firstDayId); 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recorded on every change so the system language can be restored later, even while an
		// override is active.
		languageCode = newConfig.locale.getLanguage();
		if (locale != null) {
			Locale.setDefault(locale);
			Configuration config = new Configuration(newConfig);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}



	@Override
	public void onCreate() {
		super.onCreate();
		languageCode = getResources().getConfiguration().locale.getLanguage();
		String systemDefault = getString(R.string.systemDefaultKey);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = prefs.getString(getString(R.string.prefLangKey), systemDefault);
		// setLocale is skipped when the saved value already equals the current system language.
		if(!languageCode.equals(lang)) setLocale(lang);
		String day = prefs.getString(getString(R.string.prefFirstDayKey), systemDefault);
		setFirstDayOfWeek(day);
	}
}
