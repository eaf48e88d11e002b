// Stand-in for the ads SDK's ad listener: the five calls an ad makes to its listener.
package unnamed;

import com.google.ads.AdRequest;

public interface AdEventListener {

    void onAdReceived(AdUnit ad);

    void onAdFailedToReceive(AdUnit ad, AdRequest.ErrorCode errorCode);

    void onAdPresented(AdUnit ad);

    void onAdDismissed(AdUnit ad);

    void onAdLeftApplication(AdUnit ad);
}
