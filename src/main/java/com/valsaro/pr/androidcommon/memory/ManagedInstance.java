package com.valsaro.pr.androidcommon.memory;

/**
 * An instance to be handle by the Instances class. This interface contains
 * a method that is notified when memory needs to be trimmed.
 */
public interface ManagedInstance {

    /**
     * This method is called from the <code>Instances</code> class when memory
     * needs to be trimmed. Implementing this method can be used to save the
     * state of the instance, or otherwise make the instance run more
     * efficiently. This is strictly boiler plate code to handle a system
     * request.
     */
    void onTrimMemory(int level);
}
