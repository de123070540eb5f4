package com.norlerel.meetingsdk.commands;

/**
 * Base meeting command operation
 */
public interface MeetingOperation {

    /**
     * Starts the operation; its outcome is reported through {@link OnOperationEnd}
     *
     * @return     an optional result message, may be null
     */
    String execute();
}
