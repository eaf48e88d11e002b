/*
 * Gives the app's pagers a single refresh call that forwards to notifyDataSetChanged.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the app's pagers. Subclasses return POSITION_NONE from getItemPosition, so refresh
 * rebuilds every page.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    public void refresh() {
        notifyDataSetChanged();
    }
}
