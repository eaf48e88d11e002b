/*
 * Reacts to interstitial ad events for RateOrAdClickListener, and only dismissal does anything: it
 * starts loading the next ad and then shows the report dialog, so the user reaches the same dialog
 * as when no ad was shown.
 */
package unnamed;

import com.google.ads.AdRequest;

class AdListenerAdapter implements AdEventListener {

    final RateOrAdClickListener parent;

    AdListenerAdapter(RateOrAdClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdReceived(AdUnit ad) { }

    @Override
    public void onAdFailedToReceive(AdUnit ad, AdRequest.ErrorCode errorCode) { }

    @Override
    public void onAdPresented(AdUnit ad) { }

    @Override
    public void onAdDismissed(AdUnit ad) {
        parent.ad.load();
        AppActions.showReportDialog(parent.home);
    }

    @Override
    public void onAdLeftApplication(AdUnit ad) { }
}
