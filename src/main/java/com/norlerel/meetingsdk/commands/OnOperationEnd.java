package com.norlerel.meetingsdk.commands;

/**
 * Interface for tracking the end of an operation
 * <p/>
 * Operations should call it if they are invoked with one
 */
public interface OnOperationEnd {

    /**
     * Operation end callback
     *
     * @param output    any message returned from the operation
     * @param isSuccess true if the operation completed successfully, false otherwise
     * @param error     the error, if any, that occurred during operation processing
     */
    void onEnd(String output, boolean isSuccess, Object error);
}
