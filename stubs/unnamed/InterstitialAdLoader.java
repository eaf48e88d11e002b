// Stand-in for the ads SDK's full-screen (interstitial) ad: it never loads one, so isLoaded() is
// always false and the other calls do nothing.
package unnamed;

import android.app.Activity;

import com.google.ads.AdRequest;

public class InterstitialAdLoader implements AdUnit {

    public InterstitialAdLoader(Activity activity, String publisherId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Loads the next ad: there is none. */
    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setListener(AdEventListener listener) {
    }
}
