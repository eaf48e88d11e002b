/*
 * Reports an item tapped in the report list. A time chosen through TimeClickListener arrives as a
 * TimeOfDay tag on the row, set by TimeSetListener just before it simulates the click. A new
 * report animates the row out and is finished by ItemAnimationEndListener. A report DayReport
 * already holds only shows a toast.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.util.TimeOfDay;

public class ReportItemClickListener implements AdapterView.OnItemClickListener
{
	final DayReport					report;
	final FilterableArrayAdapter	adapter;
	final EditText					input;
	
	public ReportItemClickListener(final DayReport report, final FilterableArrayAdapter adapter, final EditText input)
	{
		this.report = report;
		this.adapter = adapter;
		this.input = input;
	}
	
	@Override
	public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id)
	{
		// getChildAt indexes visible children, so the row's index is its position less the first
		// visible one. A row out of view gives null; then the clicked view is used.
		View listItem = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());

		if ((listItem == null))
		{
			listItem = view;
		}
		
		final Item item = (Item) this.adapter.getItem(position);
		// The tag is read on every click, so whatever it holds becomes the report's time. A row
		// without a set time passes no time.
		final TimeOfDay timeOfDay = (TimeOfDay) listItem.getTag();
		final ReportedItem reportedItem = new ReportedItem(item, timeOfDay);

		// Clearing the tag means a later plain tap on the same or a reused row does not repeat the
		// chosen time.
		listItem.setTag(null);

		if (!DayReport.accessIsItemReported(this.report, reportedItem))
		{
			final Animation animation = AnimationUtils.makeOutAnimation(this.report, false);
			
			animation.setAnimationListener(new ItemAnimationEndListener(this, reportedItem, listItem, item));
			
			listItem.startAnimation(animation);
		}
		else
		{
			Toast toast = Toast.makeText(	this.report,
											R.string.timeAlreadySetToastMessage,
											Toast.LENGTH_LONG);
			
			toast.show();
		}
	}
}
