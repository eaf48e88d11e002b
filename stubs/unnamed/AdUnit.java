// Stand-in for the ads SDK's ad interface, the type the ad listener is told about: the banner
// view and the interstitial loader are ads.
package unnamed;

public interface AdUnit {
}
