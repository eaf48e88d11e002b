/*
 * Calls computeDays on its day adapter when run; CalendarPagerAdapter posts it to each newly
 * inflated grid view.
 */
package unnamed;

class GridRefreshThread extends Thread {

    final CalendarPagerAdapter pagerAdapter;
    final CalendarDayAdapter adapter;

    GridRefreshThread (CalendarPagerAdapter pagerAdapter, CalendarDayAdapter adapter) {
        this.pagerAdapter = pagerAdapter;
        this.adapter = adapter;
    }

    @Override
    public void run () {
        adapter.computeDays();
    }

}
