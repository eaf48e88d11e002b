/*
 * Records an analytics event labelled Terms when the terms preference is clicked, and returns
 * false so default handling continues.
 */
package unnamed;

import android.preference.Preference;

import com.solrolix.medicalog.Settings;

public class TermsPreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    public TermsPreferenceListener (Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "Terms", 0);
        return false;
    }

}
