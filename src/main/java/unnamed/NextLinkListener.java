/*
 * Click handler for a welcome page's next link. It scrolls forward or, on the last page, ends the
 * welcome activity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolix.medicalog.Welcome;

/**
 * Steps to the next welcome page. On the last page it closes the welcome screen with RESULT_OK,
 * which Home takes as "welcome shown".
 */
public class NextLinkListener implements View.OnClickListener {

    final Welcome welcome;
    final ViewPager pager;

    public NextLinkListener(Welcome welcome, ViewPager pager) {
        this.welcome = welcome;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        // With 3 pages, items 0 and 1 scroll on; item 2 is the last, so it finishes.
        if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            welcome.setResult(Activity.RESULT_OK);
            welcome.finish();
        }
    }
}
