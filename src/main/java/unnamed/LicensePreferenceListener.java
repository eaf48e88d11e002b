/*
 * Records an analytics event labelled license when the license preference is clicked, and returns
 * false so default handling continues.
 */
package unnamed;

import android.preference.Preference;

import com.solrolix.medicalog.Settings;

public class LicensePreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    public LicensePreferenceListener (Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "license", 0);
        return false;
    }

}
