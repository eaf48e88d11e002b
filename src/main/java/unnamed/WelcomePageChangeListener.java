/*
 * Keeps the welcome pager's back and skip links in step with the selected page. Only page
 * selection matters here, so both scroll callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolix.medicalog.Welcome;

/**
 * Back shows from the second page on; skip hides on the last page, where next finishes.
 */
public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

    final Welcome welcome;
    final View backLink;
    final ViewPager pager;
    final View skipLink;

    public WelcomePageChangeListener(Welcome welcome, View backLink, ViewPager pager, View skipLink) {
        this.welcome = welcome;
        this.backLink = backLink;
        this.pager = pager;
        this.skipLink = skipLink;
    }

    @Override
    public void onPageSelected(int position) {
        backLink.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // With four pages, positions 0 to 2 show skip and position 3 hides it. INVISIBLE keeps the
        // link's space, so the row does not shift as pages change.
        skipLink.setVisibility(position < pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

}
