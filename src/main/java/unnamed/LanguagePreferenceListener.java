/*
 * Records an analytics event labelled LangKey when the language preference is clicked, and returns
 * false so default handling continues.
 */
package unnamed;

import android.preference.Preference;

import com.solrolix.medicalog.Settings;

public class LanguagePreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    public LanguagePreferenceListener (Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "LangKey", 0);
        return false;
    }

}
