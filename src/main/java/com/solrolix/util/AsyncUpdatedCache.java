/*
 * A keyed cache that fills in the background. Subclasses supply loadDay and refreshAround. values
 * holds what is loaded, and pendingKeys marks keys whose refresh task is still running. preload,
 * prefetch, reload and invalidate start CacheLoadTask or CacheRefreshTask, which call back through
 * loadValue and onValueLoaded and store results through the static accessors. get never waits: it
 * only reads values.
 */
package com.solrolix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CacheLoadTask;
import unnamed.CacheRefreshTask;

/**
 * A map whose values load in the background. loadDay runs off the UI thread; the value is then
 * stored on the UI thread and refreshAround is called. get only returns what is stored already.
 * The stored values are changed on the UI thread alone, so the public methods must be called
 * from it.
 */
public abstract class AsyncUpdatedCache<K, V> implements Serializable {
    private static final long serialVersionUID = -2405913625188830461L;

    /**
     * Holds the loaded values; a key stays absent until its first load is stored.
     */
    private final Map<K, V> values = new HashMap<K, V>();
    /** Keys with a CacheRefreshTask under way; CacheRefreshTask removes them when it stores. */
    private final Set<K> pendingKeys = new HashSet<K>();

    /**
     * Loads the value of one key. Runs off the UI thread.
     */
    protected abstract V loadDay(K key);

    /**
     * Called on the UI thread after the value of key was stored.
     */
    protected abstract void refreshAround(K key, V value);

    /**
     * Public bridges to the protected hooks, so task classes can run loadDay in the background and
     * refreshAround after storing.
     */
    public V loadValue(K key) {
        return loadDay(key);
    }

    public void onValueLoaded(K key, V value) {
        refreshAround(key, value);
    }

    /**
     * Raw access to the two collections for the task classes, which store results and clear
     * pending keys through them.
     */
    public static Map getValues(AsyncUpdatedCache cache) {
        return cache.values;
    }

    public static Set getPendingKeys(AsyncUpdatedCache cache) {
        return cache.pendingKeys;
    }

    /**
     * The stored value, or null while the key has none yet.
     */
    public V get(K key) {
        // Never starts a load; a miss gives null, and the caller needs preload or prefetch to fill
        // it.
        return values.get(key);
    }

    /**
     * Drops the value and loads it again.
     */
    public void invalidate(K key) {
        // Removing the value first makes get return null until the new value is stored, unlike
        // reload alone, which keeps the old value.
        values.remove(key);
        reload(key);
    }

    /**
     * Loads, in one task and in the order given, the keys that have no value and are not under
     * way.
     */
    public void prefetch(List<K> keys) {
        List<K> missing = new ArrayList<K>();
        for (K key : keys) {
            // Duplicates are not filtered: a key listed twice is added to missing twice.
            if (!values.containsKey(key) && !pendingKeys.contains(key)) {
                missing.add(key);
            }
        }
        // A list that is empty or fully covered starts no task.
        if (!missing.isEmpty()) {
            // CacheLoadTask casts its parameters to List[].
            new CacheLoadTask(this).execute(new List[] { missing });
        }
    }

    /**
     * Loads the key only if it has no value and is not under way.
     */
    public void preload(K key) {
        if (!values.containsKey(key) && !pendingKeys.contains(key)) {
            reload(key);
        }
    }

    /**
     * Loads the key again after its data changed. The old value stays until the new one is
     * stored.
     */
    public void reload(K key) {
        // The key is marked before the task starts, so preload and prefetch skip it meanwhile.
        // reload itself does not check, so repeated calls start repeated tasks.
        pendingKeys.add(key);
        new CacheRefreshTask(this).execute(new Object[] { key });
    }

    public void clear() {
        // Emptying both collections lets every key load again on its next preload or prefetch.
        values.clear();
        pendingKeys.clear();
    }
}
