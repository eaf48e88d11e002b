/*
 * Shows the privacy dialog on a click, after recording an analytics event, and returns false.
 */
package unnamed;

import android.preference.Preference;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.Settings;

public class PrivacyPreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    public PrivacyPreferenceListener (Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "Privacy", 0);
        // The app name and the policy web address fill privacyDialogMessage's placeholders in this
        // order.
        String message = settings.getString(R.string.privacyDialogMessage,
                settings.getString(R.string.appName),
                "http://www.vendor.example/PrivacyPolicy.html");
        Settings.showMessageDialog(settings, R.string.privacyDialogTitle, message);
        return false;
    }

}
