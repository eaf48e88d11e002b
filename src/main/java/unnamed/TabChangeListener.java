/*
 * On each tab change in the day report, it restyles the tabs, records an analytics page view named
 * ReportTab followed by the tab id, and hides the soft keyboard.
 */
package unnamed;

import android.widget.TabHost;

import com.solrolix.medicalog.DayReport;

public class TabChangeListener implements TabHost.OnTabChangeListener {
	final int tabIndex;
	final DayReport report;
	final TabHost tabHost;

	public TabChangeListener(DayReport report, int tabIndex, TabHost tabHost) {
		this.report = report;
		this.tabIndex = tabIndex;
		this.tabHost = tabHost;
	}

	public void onTabChanged(String tabId) {
		DayReport.accessStyleTabs(report, tabIndex, tabHost);
		AnalyticsTracker.getInstance().trackPageView("ReportTab" + tabId);
		AppActions.hideKeyboard(report, tabHost);
	}
}
