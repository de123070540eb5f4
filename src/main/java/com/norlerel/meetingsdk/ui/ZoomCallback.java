/*
 * Receives a notification from ZoomLayout each time a finger lifts.
 */
package com.norlerel.meetingsdk.ui;

public interface ZoomCallback {
    void onZoomClick();
}
