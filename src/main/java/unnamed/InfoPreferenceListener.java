/*
 * Shows the about dialog on a click. AppActions appends device details to a StringBuilder, and
 * that text is formatted together with the app name, company name and a web address into the about
 * message.
 */
package unnamed;

import android.preference.Preference;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.Settings;

public class InfoPreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    public InfoPreferenceListener (Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "Info", 0);
        StringBuilder text = new StringBuilder();
        AppActions.appendDeviceInfo(settings, text, false);
        // Arguments fill aboutDialogMessage's placeholders in this order, so their count and order
        // must match the resource.
        String message = settings.getString(R.string.aboutDialogMessage,
                settings.getString(R.string.appName),
                settings.getString(R.string.companyName),
                "http://www.vendor.example/medicalog",
                text.toString());
        Settings.showMessageDialog(settings, R.string.aboutDialogTitle, message);
        return false;
    }

}
