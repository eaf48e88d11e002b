/*
 * Reacts to the symptoms drawer opening. It logs an analytics event, shows the open-state label
 * and the downward handle images, and saves the open state in the app data store.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;

public class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
	final DayReport report;
	final TextView label;
	final ImageView leftHandle;
	final ImageView rightHandle;
	final LinearLayout layout;
	
	public DrawerOpenListener(	final DayReport report,
								final TextView label,
								final ImageView leftHandle,
								final ImageView rightHandle,
								final LinearLayout layout)
	{
		this.report = report;
		this.label = label;
		this.leftHandle = leftHandle;
		this.rightHandle = rightHandle;
		this.layout = layout;
	}
	
	@Override
	public void onDrawerOpened()
	{
		AnalyticsTracker.getInstance().trackEvent("ReportSymptomDrawaerOpened");
		
		this.label.setText(R.string.handleTextOpen);
		
		this.leftHandle.setImageResource(R.drawable.handle_left_down);
		this.rightHandle.setImageResource(R.drawable.handle_right_down);
		
		// Moves the bottom padding to the top: bottom 12 and top 0 become top 12 and bottom 0.
		// This undoes the swap made when the drawer closes.
		this.layout.setPadding(0, this.layout.getPaddingBottom(), 0, 0);
		
		AppDataStore.getInstance(this.report).setSymptomsDrawerState(true);
	}
}
