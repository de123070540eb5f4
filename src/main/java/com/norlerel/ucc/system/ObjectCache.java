/*
 * Holds one process-wide map from string keys to arbitrary objects. The map is a
 * ConcurrentHashMap, so puts, gets and removals from different threads need no extra locking, and
 * it rejects null keys and values. CONVERSATION is a key that callers can share.
 */
package com.norlerel.ucc.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectCache {

    public static final String CONVERSATION = "conversation";

    private static ObjectCache sObjectCache;
    private Map<String, Object> mMap;

    private ObjectCache() {
        mMap = new ConcurrentHashMap<>();
    }

    public static synchronized ObjectCache getInstance() {
        if(sObjectCache == null) {
            sObjectCache = new ObjectCache();
        }
        return sObjectCache;
    }

    public void putObject(String key, Object object) {
        mMap.put(key, object);
    }

    public Object getObject(String key) {
        return mMap.get(key);
    }

    public Object removeKey(String key) {
       return mMap.remove(key);
    }

}
