/*
 * Builds each row of the report's filterable item list, adding per-row controls on top of the base
 * adapter's view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.Symptom;

public class SymptomAdapter extends FilterableArrayAdapter
{
	final DayReport report;
	final ListView list;
	
	public SymptomAdapter(DayReport report, final Context context, int resource, final int textViewResourceId, final ListView list)
	{
		super(context, resource, textViewResourceId);
		
		this.report = report;
		this.list = list;
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		
		final Item item = (Item) getItem(position);
		
		final View addTime = view.findViewById(R.id.addTime);
		
		// Only Symptom rows show the add-time control, wired through the report's bindClickToList.
		// Other rows hide it. Both branches set the visibility because a recycled row may still
		// carry the previous row's state.
		if (item instanceof Symptom)
		{
			addTime.setVisibility(View.VISIBLE);
			
			this.report.bindClickToList(view, addTime, this.list, position);
		} else addTime.setVisibility(View.GONE);

		final View deleteBtn = view.findViewById(R.id.deleteBtn);
		// System items show no delete button. User items get a DeleteItemListener, with this
		// adapter passed both as the source of the report and as the list to delete from.
		if ((item.isSystem()))
		{
			deleteBtn.setVisibility(View.GONE);
		}
		else
		{
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new DeleteItemListener(this, item, this));
		}
		
		AppActions.setupHelpButton(item, view, this.report);
		
		final TextView itemText = (TextView) view.findViewById(R.id.dayLogItemText);
		itemText.setText(item.getName());
		
		return view;
	}
}
