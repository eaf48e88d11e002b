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

    protected List loadPairs(List... alist) {
        synchronized(this) {
            List list1 = new ArrayList();
            Iterator iterator = alist[0].iterator();
            while(iterator.hasNext()) {
                Object obj = iterator.next();
                list1.add(Pair.create(obj, cache.loadValue(obj)));
            }
            return list1;
        }
    }

    protected void storePairs(List list) {
        synchronized(this) {
            for (Object item : list) {
                Pair pair = (Pair) item;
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
