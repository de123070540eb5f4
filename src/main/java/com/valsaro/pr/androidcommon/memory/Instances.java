package com.valsaro.pr.androidcommon.memory;

import com.valsaro.pr.androidcommon.eventbus.RxBus;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.string.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is the class that manages instances. The onTrimMemory and onLowMemory
 * need to be delegated from an Application class to invoke the methods on this
 * class. Once added to the map, it is recommend that these
 * <code>ManagedInstance</code> be invoked through the <code>Instances</code>
 * class.
 */
public abstract class Instances {

    public static final String ID_EVENT_BUS = "EventBus";
    /**
     * Single calls are atomic, but iterating any view of this map must hold the map's own lock.
     */
    private static final Map<String, ManagedInstance> map = Collections.synchronizedMap(new HashMap<String, ManagedInstance>());

    /**
     * Add the {@link ManagedInstance} to the map. Null values are not
     * supported. Using the same key more than once will over-write the previous
     * value in the map. An empty or null key is not supported.
     *
     * @param key      String for the managed instance
     * @param instance the ManagedInstance
     */
    public static void put(String key, ManagedInstance instance) {
        // The key is checked first, so an invalid key is reported even when the instance is also
        // null.
        if (Strings.notNullOrEmpty(key)) {
            if (instance != null) {
                map.put(key, instance);
            } else {
                TmoLog.w("Putting null into the Instance map is not supported!");
            }
        } else {
            TmoLog.w("Invalid key. Instance not saved.");
        }
    }

    /**
     * Get the {@link ManagedInstance} from the map. An empty or null key is not
     * supported
     *
     * @param key String for the managed instance
     * @return ManagedInstance, null if the key doesn't exist
     */
    public static ManagedInstance get(String key) {
        if (Strings.notNullOrEmpty(key)) {
            return map.get(key);
        } else {
            TmoLog.w("Invalid key");
            return null;
        }
    }

    /**
     * Remove the {@link ManagedInstance} from the map. Returns null if the key
     * does not exist. An empty or null key is not supported.
     *
     * @param key String for the managed instance
     * @return null if key doesn't exist, the managed instance if it does
     */
    public static ManagedInstance remove(String key) {
        if (Strings.notNullOrEmpty(key)) {
            TmoLog.d("Removing instance with key: " + key);
            return map.remove(key);
        } else {
            TmoLog.w("Invalid key.");
            return null;
        }
    }

    /**
     * This is a convenience method to get the static event bus.
     *
     * @return the event bus
     */
    public static RxBus eventBus() {
        // The bus is created on first use and registered under ID_EVENT_BUS. The cast fails if
        // some other instance was put under that key.
        synchronized (map) {
            ManagedInstance mi = map.get(ID_EVENT_BUS);
            if (mi == null) {
                mi = new RxBus();
                map.put(ID_EVENT_BUS, mi);
            }
            return (RxBus) mi;
        }
    }

    /**
     * This method is called from an Application class to get notified if the
     * system needs the application to trim memory.
     *
     * @param level from Android system
     */
    public static void onTrimMemory(int level) {
        TmoLog.d("The system is asking us to trim memory: " + level);
        // Every instance is told about the trim before destroyInstances acts on the level.
        invokeInstancesOnTrimMemory(level);
        destroyInstances(level);
    }

    /**
     * This method is called from an Application class to get notified if the
     * system is running very low on memory.
     */
    public static void onLowMemory() {
        destroyInstances();
    }

    /**
     * After notification from the Application, this method will invoke
     * {@link ManagedInstance#onTrimMemory(int)} for all the managed instances
     * in the map.
     *
     * @param level from Android system
     */
    private static void invokeInstancesOnTrimMemory(int level) {
        // keySet is a live view of the map, so iteration holds the map lock. A put or remove for
        // this map from inside onTrimMemory would break the iteration.
        Set<String> keys = map.keySet();
        synchronized (map) {
            for (String key : keys) {
                ManagedInstance mi = map.get(key);
                if (mi != null) {
                    mi.onTrimMemory(level);
                }
            }
        }
    }

    /**
     * This method will be invoked when the system is asking us to trim memory.
     *
     * @param level from Android systems
     */
    private static void destroyInstances(int level) {
        // only level 15 (TRIM_MEMORY_RUNNING_CRITICAL) releases the instances
        if (level != 15) {
            TmoLog.d("Taking no action when trimming memory for level: " + level);
        } else {
            destroyInstances();
        }
    }

    /**
     * Called when the managed instances should be released; currently it
     * only logs the request.
     */
    private static void destroyInstances() {
        TmoLog.i("Releasing all instances.");
    }
}
