// Stand-in for the ads SDK's banner view (names as the app calls them): an empty view of no
// height that never shows an ad. Loading reports NO_FILL to its listener, posted, so that a
// listener set right after the load call hears it.
package com.google.ads;

import android.app.Activity;
import android.view.View;

import unnamed.AdEventListener;
import unnamed.AdSizes;
import unnamed.AdUnit;

public class AdView extends View implements AdUnit {

    private AdEventListener listener;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdFailedToReceive(AdView.this, AdRequest.ErrorCode.NO_FILL);
            }
        }
    };

    /**
     * size and publisherId are ignored here; the ads SDK's AdView uses them for the banner size
     * and the ad unit.
     */
    public AdView(Activity activity, AdSizes size, String publisherId) {
        super(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: there is none. */
    public void a(AdRequest request) {
        post(noFill);
    }

    /** Stops loading. */
    public void c() {
        removeCallbacks(noFill);
    }

    /** Destroys the view. */
    public void a() {
        removeCallbacks(noFill);
        listener = null;
    }
}
