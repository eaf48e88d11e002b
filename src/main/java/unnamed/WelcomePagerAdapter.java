/*
 * Supplies the welcome pager's pages from two string arrays that are read once, in the
 * constructor. The title array's length sets the page count, so the text array needs at least as
 * many entries. Each page is inflated when the pager asks for it, added to the pager, and removed
 * again when the pager drops it.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.Welcome;

/**
 * The welcome pages: page i shows title i of welcomePageTitles and text i of welcomePageTexts.
 */
public class WelcomePagerAdapter extends PagerAdapter {

    final Welcome welcome;
    private final String[] titles;
    private final String[] texts;

    /**
     * `access` is not used; callers pass null.
     */
    public WelcomePagerAdapter(Welcome welcome, Object access) {
        this.welcome = welcome;
        this.titles = welcome.getResources().getStringArray(R.array.welcomePageTitles);
        this.texts = welcome.getResources().getStringArray(R.array.welcomePageTexts);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated with no parent, so the view takes its layout params from the pager when it is
        // added below.
        View view = welcome.getLayoutInflater().inflate(R.layout.welcome_page, null);
        ((TextView) view.findViewById(R.id.welcomePageTitle)).setText(titles[position]);
        ((TextView) view.findViewById(R.id.welcomePageText)).setText(texts[position]);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }
}
