/*
 * A String-to-String LRU cache; sizeOf is not overridden, so maxSize counts entries.
 */
package unnamed;

import android.support.v4.util.LruCache;

/**
 * Keeps at most maxSize strings; the least recently used one goes first.
 */
public class BoundedCache extends LruCache<String, String> {

    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
