/*
 * Records an analytics event for a click on the fill reminder checkbox, with value 1 or 0 from
 * that checkbox's state, and returns false.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.solrolix.medicalog.Settings;

public class FillReminderPreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;
    final CheckBoxPreference preference;

    public FillReminderPreferenceListener (Settings settings, CheckBoxPreference preference) {
        this.settings = settings;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked",
                "FillReminder", this.preference.isChecked() ? 1 : 0);
        return false;
    }

}
