/*
 * Later button of the ask-to-rate dialog: logs the choice to analytics, increments the stored
 * rate-later count and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.Home;

public class LaterRateClickListener implements DialogInterface.OnClickListener {

    final Home home;

    public LaterRateClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.getInstance().trackEvent("Home", "showAskUserToRateDialog", "Later", 0);

        // increment the rateLaterCount value
        AppDataStore store = AppDataStore.getInstance(home);
        store.incrementRateLaterCount();
        dialog.dismiss();
    }
}
