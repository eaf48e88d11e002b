/*
 * Handles a tap on the ad area by recording a ClickedAd analytics event labelled with the keyword,
 * then opening the Billing activity from Home.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.Billing;
import com.solrolix.medicalog.Home;

public class AdClickListener implements View.OnClickListener {

    final Home home;
    /**
     * Passed as the second argument of the ClickedAd analytics event.
     */
    final String keyword;

    public AdClickListener(Home home, String keyword) {
        this.home = home;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance().trackEvent("ClickedAd", this.keyword, "", 0);
        Intent intent = new Intent(home.getApplicationContext(), Billing.class);
        home.startActivity(intent);
    }

}
