/*
 * Turns each app-sharing callback into a map keyed by the string constants below and passes it,
 * with the call id and its WebRtcCbType, to WebRtcAppShare.processCallback. The map always carries
 * the type under APP_SHARE_CB and a running id under CB_ID, plus only the keys that callback
 * needs. One instance from getThis holds that id in mDebugCbId: CreateDisplay resets it to 0, the
 * drawing, end, pause, resume and extra-info callbacks raise it first, and the cursor callbacks
 * reuse the current value.
 */
package com.pelvino.webrtcsdk;

import java.util.HashMap;
import java.util.Map;

final class WebRtcAppShareImpl extends WebRtcAppShareCB {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Each value is stored under APP_SHARE_CB and also passed as the second argument of
     * processCallback, so the receiver can tell which other keys the map holds.
     */
    public enum WebRtcCbType {
        CREATE_DISPLAY,
        END_DTS,

        DRAW_RECT,
        FILL_RECT,
        REFRESH_RECT,

        CURSOR_POS,
        CURSOR_STATE,

        SHARING_PAUSE,
        SHARING_RESUME,

        EXTRA_INFO
    }

    private static WebRtcAppShareImpl mWebRtcAppShareImpl;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WebRtcAppShareImpl getThis() {
        if (mWebRtcAppShareImpl == null) {
            mWebRtcAppShareImpl = new WebRtcAppShareImpl();
        }
        return mWebRtcAppShareImpl;
    }

    /**
     * Map keys; callbacks reuse them loosely, e.g. SetMouseState puts its state under X, and
     * FillRect puts a derived size under WIDTH and HEIGHT.
     */
    public static final String APP_SHARE_CB = "AP_CB";
    public static final String CB_ID = "CB_ID";
    public static final String EXTRA_MSG_TYPE = "AP_EMT";
    public static final String IS_ENABLED = "AP_ISE";
    public static final String IMAGE_DATA = "AP_ID";
    public static final String COLOR = "AP_C";

    public static final String X = "AS_X";
    public static final String Y = "AS_Y";
    public static final String WIDTH = "AS_W";
    public static final String HEIGHT = "AS_H";

    /**
     * Copied into every map under CB_ID and printed in the log lines, so log entries can be
     * matched to the maps sent.
     */
    private int mDebugCbId = 0;

    @Override
    public void CreateDisplay(String callId, int width, int height) {
        // Reset here, so the first update after a new display gets id 1.
        mDebugCbId = 0;
        Map<String, Object> map = new HashMap<>();
        map.put(APP_SHARE_CB, WebRtcCbType.CREATE_DISPLAY);
        map.put(CB_ID, mDebugCbId);
        map.put(WIDTH, width);
        map.put(HEIGHT, height);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.CREATE_DISPLAY, map);
    }

    @Override
    public void SetCursorPos(String callId, int x, int y) {
        Map<String, Object> map = new HashMap<>();
        map.put(APP_SHARE_CB, WebRtcCbType.CURSOR_POS);
        // No increment, so a cursor move carries the same id as the update before it.
        map.put(CB_ID, mDebugCbId);
        map.put(X, x);
        map.put(Y, y);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.CURSOR_POS, map);
    }

    @Override
    public void SetMouseState(String callId, int state) {
        Dlog.log(TAG, mDebugCbId + ".SetMouseState " + state);
        Map<String, Object> map = new HashMap<>();
        map.put(APP_SHARE_CB, WebRtcCbType.CURSOR_STATE);
        map.put(CB_ID, mDebugCbId);
        // The state goes under X and no Y is set.
        map.put(X, state);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.CURSOR_STATE, map);
    }

    @Override
    public void EndDts(String callId) {
        // Incremented before logging, so the log line and the map show the same id.
        mDebugCbId++;
        Dlog.log(TAG, mDebugCbId + ".EndDts callId:" + callId);
        Map<String, Object> map = new HashMap<>();
        map.put(APP_SHARE_CB, WebRtcCbType.END_DTS);
        map.put(CB_ID, mDebugCbId);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.END_DTS, map);
    }

    @Override
    public void DrawRect(String callId, int[] imageData, int x, int y, int w, int h) {
        mDebugCbId++;
        Map<String, Object> map = new HashMap<>();
        map.put(APP_SHARE_CB, WebRtcCbType.DRAW_RECT);
        map.put(CB_ID, mDebugCbId);
        // The array itself goes into the map, not a copy.
        map.put(IMAGE_DATA, imageData);
        map.put(X, x);
        map.put(Y, y);
        // Native sharing already gives the block's width and height, which are passed on as they
        // are.
        map.put(WIDTH, w);
        map.put(HEIGHT, h);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.DRAW_RECT, map);
    }

    @Override
    public void FillRect(String callId, int color, int left, int top, int right, int bottom) {
        mDebugCbId++;
        Map<String, Object> map = new HashMap<>();
        map.put(APP_SHARE_CB, WebRtcCbType.FILL_RECT);
        map.put(CB_ID, mDebugCbId);
        map.put(COLOR, color);
        map.put(X, left);
        map.put(Y, top);
        // Converts edges to a size: left 10, right 50 gives WIDTH 40, and top 5, bottom 25 gives
        // HEIGHT 20.
        map.put(WIDTH, right - left);
        map.put(HEIGHT, bottom - top);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.FILL_RECT, map);
    }

    @Override
    public void RefreshRect(String callId, int left, int top, int right, int bottom) {
        mDebugCbId++;
        Map<String, Object> map = new HashMap<>();
        map.put(CB_ID, mDebugCbId);
        map.put(APP_SHARE_CB, WebRtcCbType.REFRESH_RECT);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.REFRESH_RECT, map);
    }

    @Override
    public void PauseSharing(String callId) {
        mDebugCbId++;
        Map<String, Object> map = new HashMap<>();
        map.put(CB_ID, mDebugCbId);
        map.put(APP_SHARE_CB, WebRtcCbType.SHARING_PAUSE);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.SHARING_PAUSE, map);
    }

    @Override
    public void ResumeSharing(String callId) {
        mDebugCbId++;
        Map<String, Object> map = new HashMap<>();
        map.put(CB_ID, mDebugCbId);
        map.put(APP_SHARE_CB, WebRtcCbType.SHARING_RESUME);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.SHARING_RESUME, map);
    }

    @Override
    public void ExtraInfo(String callId, int extraMsgType, boolean isEnabled) {
        mDebugCbId++;
        Map<String, Object> map = new HashMap<>();
        map.put(CB_ID, mDebugCbId);
        map.put(APP_SHARE_CB, WebRtcCbType.EXTRA_INFO);
        // The message type and flag go under their own keys, not X or Y.
        map.put(EXTRA_MSG_TYPE, extraMsgType);
        map.put(IS_ENABLED, isEnabled);
        WebRtcAppShare.processCallback(callId, WebRtcCbType.EXTRA_INFO, map);
    }
}
