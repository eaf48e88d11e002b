/*
 * Opens a confirmation dialog, built by DayReport for the adapter's report activity, for deleting
 * one item from the given list adapter.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Item;

class DeleteItemListener implements View.OnClickListener
{
	final SymptomAdapter adapter;
	final Item item;
	final FilterableArrayAdapter listAdapter;
	
	DeleteItemListener(final SymptomAdapter adapter, final Item item, final FilterableArrayAdapter listAdapter)
	{
		this.adapter = adapter;
		this.item = item;
		this.listAdapter = listAdapter;
	}
	
	@Override
	public void onClick(final View v)
	{
		DayReport.accessCreateDeleteItemDialog(this.adapter.report, this.item, this.listAdapter).show();
	}
}
