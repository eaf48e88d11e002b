/*
 * No button of the ask-to-rate dialog: logs the choice to analytics, stores dontAskToRate as true
 * and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.Home;

public class NoRateClickListener implements DialogInterface.OnClickListener {

    final Home home;

    public NoRateClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.getInstance().trackEvent("Home", "showAskUserToRateDialog", "No", 0);

        // set the dontAskToRate value to true
        AppDataStore store = AppDataStore.getInstance(home);
        store.setDontAskToRate(true);
        dialog.dismiss();
    }
}
