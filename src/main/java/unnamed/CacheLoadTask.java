/*
 * Loads cache values off the UI thread: doInBackground calls loadValue for each key of the first
 * key list, and onPostExecute writes the resulting key/value pairs into the cache's values map and
 * reports each through onValueLoaded on the UI thread. Both steps lock on the task itself.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import com.solrolix.util.AsyncUpdatedCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads values for the given keys in background and puts them into the cache
 * on the UI thread.
 */
public class CacheLoadTask extends AsyncTask {
    final AsyncUpdatedCache cache;

    public CacheLoadTask(AsyncUpdatedCache cache) {
        this.cache = cache;
    }

    /**
     * Only keyLists[0] is read; any further lists passed to execute are ignored.
     */
    protected List loadPairs(List... keyLists) {
        synchronized(this) {
            List pairs = new ArrayList();
            Iterator iterator = keyLists[0].iterator();
            while(iterator.hasNext()) {
                Object key = iterator.next();
                pairs.add(Pair.create(key, cache.loadValue(key)));
            }
            return pairs;
        }
    }

    protected void storePairs(List pairs) {
        synchronized(this) {
            for (Object item : pairs) {
                Pair pair = (Pair) item;
                // The value is stored before onValueLoaded runs, so the callback can already read
                // it from the cache.
                AsyncUpdatedCache.getValues(cache).put(pair.first, pair.second);
                cache.onValueLoaded(pair.first, pair.second);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPairs((List[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        storePairs((List) result);
    }

}
