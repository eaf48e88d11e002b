// Stand-in for the analytics SDK's tracker (EasyTracker-style singleton): it sends nothing and
// writes each call to Logger.logInfo.
package unnamed;

import android.content.Context;

public class AnalyticsTracker {

	private static final AnalyticsTracker instance = new AnalyticsTracker();

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	public void init(Context context) {
		Logger.logInfo("analytics init");
	}

	public void release() {
		Logger.logInfo("analytics release");
	}

	public void startSession(Context context) {
		Logger.logInfo("analytics session start: " + context.getClass().getSimpleName());
	}

	public void stopSession(Context context) {
		Logger.logInfo("analytics session stop: " + context.getClass().getSimpleName());
	}

	public void trackEvent(String category, String action, String label, int value) {
		Logger.logInfo("analytics event: " + category + ", " + action + ", " + label + ", " + value);
	}

	public void trackEvent(String action) {
		Logger.logInfo("analytics event: " + action);
	}

	public void trackPageView(String page) {
		Logger.logInfo("analytics page view: " + page);
	}
}
