/*
 * Yes button of the ask-to-rate dialog: logs the choice to analytics and hands off to
 * AppActions.rateApp. The dialog is not dismissed here.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.Home;

public class YesRateClickListener implements DialogInterface.OnClickListener {

    final Home home;

    public YesRateClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.getInstance().trackEvent("Home", "showAskUserToRateDialog", "Yes", 0);
        AppActions.rateApp(home);
    }
}
