/*
 * On a click, records an analytics event and opens a feedback email with the help subject through
 * AppActions, passing false as its flag, then returns false.
 */
package unnamed;

import android.preference.Preference;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.Settings;

public class HelpMailPreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    public HelpMailPreferenceListener (Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "HelpMail", 0);
        AppActions.sendFeedbackEmail(settings, R.string.helpMailSubject, false);
        return false;
    }

}
