/*
 * Keeps ad objects in memory by name, each stamped with the time it was stored. Each one is handed
 * out at most once, and only within an hour of storing it.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.ads;

import android.content.Context;

import java.util.HashMap;

public class AdCache {

    private Context context;

    private HashMap<String, Entry> cache;

    public AdCache(Context context) {
        this.context = context;
        cache = new HashMap<>();
    }

    public Object getCacheAd(String name) {
        if (cache.containsKey(name)) {
            // The entry is removed before the age check, so an expired or null entry is also
            // dropped. 1000 * 60 * 60 is 3,600,000 ms, one hour; an ad read after 59 minutes is
            // returned, and one read after 61 minutes gives null.
            Entry saveItem = cache.remove(name);
            if (saveItem != null) {
                if (saveItem.value != null && Math.abs(System.currentTimeMillis() - saveItem.timestamp) <= 1000L * 60 * 60) {
                    return saveItem.value;
                }
            }
        }

        return null;
    }

    public void putCacheAd(String name, Object item) {
        Entry saveItem = new Entry();
        saveItem.timestamp = System.currentTimeMillis();
        saveItem.value = item;
        cache.put(name, saveItem);
    }

    public static class Entry {
        public Object value;
        public long timestamp;
    }

}
