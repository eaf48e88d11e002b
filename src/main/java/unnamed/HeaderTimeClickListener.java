/*
 * One instance per direction. Each click asks the header for its date shifted by delta and passes
 * that date to the callback.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.extra.HeaderView;

/**
 * The header's back (delta -1) and forward (delta +1) buttons. The callback gets the header date
 * moved by delta steps of the header's format; the header itself is updated by the page-change
 * listener once the page settles.
 */
public class HeaderTimeClickListener implements View.OnClickListener {

    final HeaderView header;
    final int delta;
    final DateChangeCallback callback;

    public HeaderTimeClickListener(HeaderView header, int delta, DateChangeCallback callback) {
        this.header = header;
        this.delta = delta;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With daily steps and delta -1, for example, 10 March gives 9 March. The header's own
        // display waits for the page-change listener.
        callback.onDateChanged(header.shiftCurrentDate(delta));
    }
}
