/*
 * Loads one cache entry on a background thread and installs it back on the main thread.
 * doInBackground asks the cache to load the value for the first key only. onPostExecute puts the
 * resulting (key, value) pair into the cache's value map, removes the key from its pending set and
 * calls onValueLoaded. Both steps lock on the cache object.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import com.solrolix.util.AsyncUpdatedCache;

public class CacheRefreshTask extends AsyncTask
{
    final AsyncUpdatedCache cache;
    
    public CacheRefreshTask(final AsyncUpdatedCache cache) {
        super();
        this.cache = cache;
    }
    
    protected Pair loadValue(final Object... keys) {
        synchronized (this.cache) {
            return Pair.create(keys[0], this.cache.loadValue(keys[0]));
        }
    }
    
    protected void storeValue(final Pair pair) {
        synchronized (this.cache) {
            AsyncUpdatedCache.getValues(this.cache).put(pair.first, pair.second);
            AsyncUpdatedCache.getPendingKeys(this.cache).remove(pair.first);
            this.cache.onValueLoaded(pair.first, pair.second);
        }
    }
    
    @Override
    protected Object doInBackground(final Object... keys) {
        return this.loadValue(keys);
    }
    
    @Override
    protected void onPostExecute(final Object result) {
        this.storeValue((Pair)result);
    }
}
