package unnamed;

import android.content.Context;

import com.solrolix.medicalog.extra.ItemStorage;

/**
 * Despite the name, running it saves the storage with the given context, on whichever thread
 * executes it.
 */
public class ItemStorageLoader implements Runnable {
	
	final ItemStorage itemStorage;
	final Context context;
	
	public ItemStorageLoader(ItemStorage itemStorage,Context context) {
		this.itemStorage = itemStorage;
		this.context = context;
	}
	
	@Override
	public void run() {
		ItemStorage.save(itemStorage,context);
	}
	
}
