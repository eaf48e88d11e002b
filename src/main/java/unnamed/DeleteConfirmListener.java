/*
 * Confirms the deletion of a user-created item. It removes the item from the shared item storage,
 * saves that storage through the report activity, drops the item from the visible list adapter and
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ItemStorage;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DayReport					report;
	final Item						item;
	final FilterableArrayAdapter	adapter;
	
	public DeleteConfirmListener(final DayReport report, final Item item, final FilterableArrayAdapter adapter)
	{
		this.report = report;
		this.item = item;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int id)
	{
		final AppDataStore dataStore = AppDataStore.getInstance(this.report);
		
		dataStore.getItemStorage().removeUserItem(this.item);
		ItemStorage.save(dataStore.getItemStorage(), this.report);
		
		this.adapter.remove(this.item);
		
		dialog.dismiss();
	}
}
