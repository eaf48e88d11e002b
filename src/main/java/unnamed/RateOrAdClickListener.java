/*
 * Chooses between an interstitial ad and the report dialog on a tap. When shouldHappenAtRandom is
 * set and an ad is loaded, the ad is shown, and AdListenerAdapter opens the report dialog once the
 * ad is dismissed. Otherwise it starts a new ad load and opens the report dialog at once.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.Home;

public class RateOrAdClickListener implements View.OnClickListener {

    final Home home;
    final InterstitialAdLoader ad;
    final boolean shouldHappenAtRandom;

    public RateOrAdClickListener(Home home, InterstitialAdLoader ad, boolean shouldHappenAtRandom) {
        this.home = home;
        this.ad = ad;
        this.shouldHappenAtRandom = shouldHappenAtRandom;
    }

    @Override
    public void onClick(View v) {
        if (ad.isLoaded() && this.shouldHappenAtRandom) {
            ad.show();
            ad.setListener(new AdListenerAdapter(this));
        }
        else {
            ad.load();
            AppActions.showReportDialog(home);
        }
    }

}
