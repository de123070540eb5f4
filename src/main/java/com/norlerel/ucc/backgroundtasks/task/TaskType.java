package com.norlerel.ucc.backgroundtasks.task;

/**
 * Kind of a queued task: a request to the server, the processing of a server result, or a file
 * download.
 */
public enum TaskType {
    NETWORK_REQUEST, NETWORK_RESULT, DOWNLOAD
}
