/*
 * Reacts to the symptoms drawer closing. It logs an analytics event, switches the handle label and
 * arrow images to their closed form, saves the closed state in the app data store and hides the
 * soft keyboard. DrawerOpenListener does the reverse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;

public class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
	final DayReport report;
	final TextView label;
	final LinearLayout layout;
	final ImageView leftHandle;
	final ImageView rightHandle;
	final SlidingDrawer drawer;
	
	public DrawerCloseListener(	final DayReport report,
								final TextView label,
								final LinearLayout layout,
								final ImageView leftHandle,
								final ImageView rightHandle,
								final SlidingDrawer drawer)
	{
		this.report = report;
		this.label = label;
		this.layout = layout;
		this.leftHandle = leftHandle;
		this.rightHandle = rightHandle;
		this.drawer = drawer;
	}
	
	@Override
	public void onDrawerClosed()
	{
		AnalyticsTracker.getInstance().trackEvent("ReportSymptomDrawaerClosed");
		
		this.label.setText(R.string.handleTextClosed);
		// Moves the layout's top padding to the bottom: top 12 and bottom 0 become top 0 and
		// bottom 12. DrawerOpenListener moves it back.
		this.layout.setPadding(0, 0, 0, this.layout.getPaddingTop());
		
		this.leftHandle.setImageResource(R.drawable.handle_left_up);
		this.rightHandle.setImageResource(R.drawable.handle_right_up);
		
		AppDataStore.getInstance(this.report).setSymptomsDrawerState(false);
		
		AppActions.hideKeyboard(this.report, this.drawer);
	}
}
