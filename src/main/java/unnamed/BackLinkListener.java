/*
 * Click handler for a welcome page's back link; it scrolls the pager smoothly to the page before.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolix.medicalog.Welcome;

/**
 * Steps back one welcome page.
 */
public class BackLinkListener implements View.OnClickListener {

    final Welcome welcome;
    final ViewPager pager;

    public BackLinkListener(Welcome welcome, ViewPager pager) {
        this.welcome = welcome;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        // On the first page this asks for item -1, which ViewPager clamps to page 0.
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }
}
