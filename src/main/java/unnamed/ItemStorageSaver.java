/*
 * Wraps ItemStorage.save in a Runnable, so a caller can post it or hand it to another thread.
 */
package unnamed;

import android.content.Context;

import com.solrolix.medicalog.extra.ItemStorage;

/**
 * Running it saves the storage with the given context, on whichever thread runs it.
 */
public class ItemStorageSaver implements Runnable {
	
	final ItemStorage itemStorage;
	final Context context;
	
	public ItemStorageSaver(ItemStorage itemStorage,Context context) {
		this.itemStorage = itemStorage;
		this.context = context;
	}
	
	@Override
	public void run() {
		// The Runnable itself adds no locking; the thread is whatever runs it.
		ItemStorage.save(itemStorage,context);
	}
	
}
