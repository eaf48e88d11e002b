/*
 * Base screen for paged statistics. A header selects the family member, period format and date,
 * and a ViewPager shows one page per period through StatsPagerAdapter, which calls the subclass's
 * createPage. onCreate restores ownerAndDate from the saved bundle or builds it from the intent,
 * and must do so before buildPage, which reads it. Header callbacks and the mode buttons go to
 * small listener classes that move the pager, change the owner or call showMode. showMode and the
 * page change listener keep ownerAndDate.currentDay in step with the header.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.OwnerAndDateData;

import java.util.Date;
import java.util.Formatter;
import java.util.Map;

public abstract class StatisticsActivity extends BaseActivity {

    /**
     * Current owner id and day, read and written by the listeners and subclasses, and saved across
     * recreation in onSaveInstanceState.
     */
    public OwnerAndDateData ownerAndDate;

    final Formatter formatter = new Formatter();

    /**
     * Must add its view to the container itself. Returning null means there is nothing to report,
     * and StatsPagerAdapter then adds a placeholder.
     */
    protected abstract View createPage (View container, Date date, HeaderView header);

    private void initOwnerAndDate () {
        this.ownerAndDate = new OwnerAndDateData(getIntent(), this);
    }

    protected void buildPage () {
        setContentView(R.layout.statistics);

        Map familyMembers = AppDataStore.getInstance(this).getFamilyMembers();
        HeaderView header = (HeaderView) findViewById(R.id.headerView);
        ViewPager pager = (ViewPager) findViewById(R.id.content);

        StatsPagerAdapter adapter = new StatsPagerAdapter(this, header);
        pager.setAdapter(adapter);
        // Counted before the all entry is added: up to 4 members gives 4, 10 gives 2, 20 gives 0,
        // and 25 gives -1, which is clamped to 0.
        int extraOffscreenPages = 4 - familyMembers.size() / 5;
        pager.setOffscreenPageLimit((extraOffscreenPages < 0) ? 0 : extraOffscreenPages);
        // 200 / 2 - 1 = 99, the position dateAt maps to offset 0, the current period.
        pager.setCurrentItem(adapter.getCount() / 2 - 1);  // start at present
        pager.setOnPageChangeListener(new StatsPageChangeListener(this, pager, header));

        // init the view header
        familyMembers.put(FamilyMember.NO_SUCH_MEMBER_ID, FamilyMember.createAllMember(this));
        // The header gets every member plus the all entry under NO_SUCH_MEMBER_ID, with the stored
        // owner selected.
        header.setAllFamilyMembers(familyMembers, ownerAndDate.currentOwnerId);
        header.setTime(ownerAndDate.currentDay, HeaderView.TIME_FORMAT.MONTH);
        // The date is read back so the stored day matches the date the header settled on.
        ownerAndDate.currentDay = header.getCurrentDate();
        header.setOnMemberChange(new OwnerChangeListener(this));
        header.setOnClickListener(new TodayClickListener(this, header));
        header.setOnCalendarClickListener(new StatsCalendarOpenListener(this));
        header.setOnTimeFwdClickListener(new ForwardTimeListener(this, pager));
        header.setOnTimeBackClickListener(new BackTimeListener(this, pager));

        // init year and month view button
        findViewById(R.id.yearViewBtn).setOnClickListener(new YearViewClickListener(this, header));
        findViewById(R.id.monthViewBtn).setOnClickListener(new MonthViewClickListener(this, header));
        // showMode sets the header to the present, so the day stored just above is replaced by the
        // current one.
        showMode(HeaderView.TIME_FORMAT.MONTH);
    }

    /**
     * Order matters: the header gets its new format first, so the pager reset and refresh that
     * follow compute dates in that format.
     */
    public void showMode (HeaderView.TIME_FORMAT format) {
        HeaderView header = (HeaderView) findViewById(R.id.headerView);
        View activeBtn = findViewById(R.id.monthViewBtn);
        View dimmedBtn = findViewById(R.id.yearViewBtn);
        // activeBtn starts as the month button, so the two are swapped for any format other than
        // MONTH.
        if (format != HeaderView.TIME_FORMAT.MONTH) {
            View tmp = activeBtn;
            activeBtn = dimmedBtn;
            dimmedBtn = tmp;
        }
        header.setTime(DateHelper.now(), format);
        ((TextView) dimmedBtn).setTextColor(getResources().getColor(R.color.dimFont));
        // The grayscale filter goes only on the dimmed button, and the active one's filter is
        // cleared, so switching modes back and forth never leaves both gray.
        dimmedBtn.getBackground().setColorFilter(AppActions.getGrayscaleFilter());
        ((TextView) activeBtn).setTextColor(getResources().getColor(R.color.accentedFont));
        activeBtn.getBackground().clearColorFilter();
        ownerAndDate.currentDay = header.getCurrentDate();
        ViewPager pager = (ViewPager) findViewById(R.id.content);
        PagerAdapterBase adapter = (PagerAdapterBase) pager.getAdapter();
        // Back to the middle page, then refresh recomputes the base period start and rebuilds
        // every page.
        pager.setCurrentItem(adapter.getCount() / 2 - 1);
        adapter.refresh();
    }

    /**
     * Request and result codes are ignored; any returning result rebuilds the pages.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Fired when the calendar is closed
        ((PagerAdapterBase) ((ViewPager) findViewById(R.id.content)).getAdapter()).refresh();
    }

    /** The hardware back key was pressed. */
    @Override
    public void onBackPressed () {
        HeaderView header = (HeaderView) findViewById(R.id.headerView);
        if (header.getCurrentMemberId() == FamilyMember.NO_SUCH_MEMBER_ID) {
            super.onBackPressed();  // leave the report screen
        } else {
            // Switch mode to all family members:
            Map familyMembers = AppDataStore.getInstance(this).getFamilyMembers();
            // The header takes the full list again, so the all entry is added under
            // NO_SUCH_MEMBER_ID as in buildPage.
            familyMembers.put(FamilyMember.NO_SUCH_MEMBER_ID, FamilyMember.createAllMember(this));
            header.setAllFamilyMembers(familyMembers, FamilyMember.NO_SUCH_MEMBER_ID);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, and is read under the same key onSaveInstanceState
        // writes.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(Const.Data.OWNER_AND_DATE.getKey(this))) {
            this.ownerAndDate = (OwnerAndDateData) savedInstanceState
                    .getSerializable(Const.Data.OWNER_AND_DATE.getKey(this));
        } else {
            initOwnerAndDate();
        }

        // Runs only after ownerAndDate is set, since buildPage reads its owner and day.
        buildPage();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        AppActions.prepareMenu(menu, this);
        // Returning true lets the prepared menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        return AppActions.handleMenuItem(item, this);
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Const.Data.OWNER_AND_DATE.getKey(this), ownerAndDate);
    }

    @Override
    public void setTitle (int titleId) {
        // Goes through the CharSequence overload so the header title is updated too.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle (CharSequence title) {
        // Needs the content view from buildPage, since the header is looked up; clicking the title
        // opens the report dialog.
        super.setTitle(title);
        ((HeaderView) findViewById(R.id.headerView)).setTitle(title.toString(), new TitleClickListener(this));
    }

}
