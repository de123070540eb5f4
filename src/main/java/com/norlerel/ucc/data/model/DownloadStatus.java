/*
 * Download state of an item, including one still in progress.
 */
package com.norlerel.ucc.data.model;

public enum DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADED,
    DOWNLOADING,
}
