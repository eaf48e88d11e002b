package unnamed;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.solrolix.util.TimeOfDay;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final TimeClickListener	parent;
	
	TimeSetListener(final TimeClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute)
	{
		// getChildAt indexes visible children, so the row's index is its position less the first
		// visible one. A row out of view gives null; then the view captured at click time is tagged.
		View listItem = this.parent.listView.getChildAt(this.parent.position - this.parent.listView.getFirstVisiblePosition());

		if ((listItem == null))
		{
			listItem = this.parent.itemView;
		}

		listItem.setTag(new TimeOfDay(hourOfDay, minute));

		// Fakes a row click so ReportItemClickListener reports the tagged time.
		this.parent.listView.performItemClick(this.parent.itemView, this.parent.position, this.parent.position);
	}
}
