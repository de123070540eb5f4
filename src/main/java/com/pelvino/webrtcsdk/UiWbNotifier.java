/*
 * Wraps a whiteboard listener and relays each whiteboard event to it after logging the call
 * through Dlog. Every override logs first and then calls the same method on the wrapped listener
 * with the same argument, so the log entry always comes before any UI reaction.
 */
package com.pelvino.webrtcsdk;

import android.widget.LinearLayout;

/**
 * Forwards whiteboard callbacks to the UI listener.
 */
final class UiWbNotifier extends  WebRTCWBListener {

    /**
     * This is set once by the constructor with no null check, so a null listener throws on the
     * first event that is forwarded.
     */
    private WebRTCWBListener mUi;
    private static final String TAG = "UiWbNotifier";

    protected  UiWbNotifier(WebRTCWBListener ui) {
        mUi = ui;
    }

    @Override
    public void uccSetWBLayout(LinearLayout wblayout) {
        // Logs only whether a layout was passed, not the layout itself.
        Dlog.logMe(TAG, "uccSetWBLayout", "" + (wblayout != null));
        mUi.uccSetWBLayout(wblayout);
    }

    @Override
    public void uccOnShapeDrawn(String shapeId) {
        Dlog.logMe(TAG, "uccOnShapeDrawn", shapeId);
        mUi.uccOnShapeDrawn(shapeId);
    }

    @Override
    public void uccOnShapeSelected(String shapeId) {
        Dlog.logMe(TAG, "uccOnShapeSelected", shapeId);
        mUi.uccOnShapeSelected(shapeId);
    }

    @Override
    public void uccOnShapeDeleted(String shapeId) {
        Dlog.logMe(TAG, "uccOnShapeDeleted", shapeId);
        mUi.uccOnShapeDeleted(shapeId);
    }

    @Override
    public void uccOnAllShapesDeleted() {
        Dlog.logMe(TAG, "uccOnAllShapesDeleted");
        mUi.uccOnAllShapesDeleted();
    }
}
