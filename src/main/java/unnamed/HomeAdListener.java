/*
 * Listens to the banner ad on Home. A received ad makes the ad text row visible. A failed request
 * tears down the ad view through Home and shows the upgrade ad in its place. Presentation,
 * dismissal and leaving the app are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.solrolix.medicalog.Home;

public class HomeAdListener implements AdEventListener {

    final Home home;
    final LinearLayout adText;
    final LinearLayout adView;

    public HomeAdListener(Home home, LinearLayout adText, LinearLayout adView) {
        this.home = home;
        this.adText = adText;
        this.adView = adView;
    }

    @Override
    public void onAdReceived(AdUnit ad) {
        adText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToReceive(AdUnit ad, AdRequest.ErrorCode errorCode) {
        home.destroyAdMobView();
        home.showUpgradeAd(adView);
    }

    @Override
    public void onAdPresented(AdUnit ad) {

    }

    @Override
    public void onAdDismissed(AdUnit ad) {

    }

    @Override
    public void onAdLeftApplication(AdUnit ad) {

    }
}
