/*
 * Declares a shared drawing session. Setup, accept, reject, save and end take a session id, while
 * drawing commands for shapes, colours, width, font, zoom, undo and redo take none, so they act on
 * whatever session the implementation holds as current; getWBSessionId and
 * getActiveWBSessionDetail expose that session. Results return through Callback: shape events
 * carry a shape id, and mode and undo/redo state callbacks let the UI enable menu items.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import android.widget.LinearLayout;

import com.norlerel.ucc.conference.models.WBSessionDetail;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;
import com.norlerel.ucc.domain.interactor.base.Interactor;

public interface UCCSDKWBInteractor extends Interactor {

    public interface Callback{

        public void finishWBActivity();
        public void setMenuEraseModeOption(boolean isEraseMode);
        public void setRedoModeState(boolean isEnabled);
        public void setUndoModeState(boolean isEnabled);
        /**
         * Gives the UI the layout to host the session view, keyed by session id.
         */
        public void uccSetWBLayout(String sessionId, LinearLayout linearLayout);
        public void setMenuDrawModeOption(boolean isDrawMode);
        public void uccOnAllShapeDeleted();
        public void uccOnShapeDeleted(String shapeId);
        public void uccOnShapeSelected(String shapeId);
        public void uccOnShapeDrawn(String shapeId);

        public void uccOnWBUpdateStatus(WBSessionDetail sessionDetail);

    }
    //call backs
    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(Callback callback, boolean isFromWBActivity);

    public void removeCallback(Callback callback);

    public void uccSetupWBSession(String sessionId, String type);
    public void uccSetDrawMode(boolean isDrawMode);
    /**
     * Viewport size is given in int width and height, and zoom is a separate float factor.
     */
    public void uccSetViewPortSize(int width, int height);
    public void uccSetZoomFactor(float zoomFactor);
    /**
     * The shapeId picks which shape gets the fill colour.
     */
    public void uccSetFillColor(int color , String shapeId);
    public void uccSetLineColor(int color, String shapeId);
    /**
     * Width is restricted to the values of UCCWBRequest.SupportedlineWidthValue, not a free
     * number.
     */
    public void uccSetLineWidth(UCCWBRequest.SupportedlineWidthValue width, String shapeID);
    public void uccSetShape(UCCWBRequest.SupportedShapeType shape);
    /**
     * Here colour is a String, while fill and line colours are ints, and bold and italic are
     * passed as ints.
     */
    public void uccSetFont(int size, String color, int bold, int italic, String text);
    public void uccDeleteShape(String shapeID);
    public void uccDeleteAllShapes();
    /**
     * Afterwards setUndoModeState and setRedoModeState tell the UI whether each button stays
     * enabled.
     */
    public void clickOnUndoButton();
    public void clickOnRedoButton();
    public void uccSaveWB(String sessionId);
    public void uccEndWBSession(String sessionId);
    public void uccAcceptWBSession(String sessionId, String mimeType);
    public void uccRejectWBSession(String sessionId, String mimeType);

    /**
     * setMenuEraseModeOption reports the resulting erase mode back to the menu.
     */
    public void eraseModeClicked();
    public void SetDrawModeClicked(boolean isDrawMode);
    public void setDeafultFontColor(int deafaultFontColor);

    /**
     * Keyed by conference id, not session id, with a flag saying whether this user is presenting.
     */
    public void uccMeetingJoinWB(String confId, boolean isPresenter);
    public void uccMeetingLeaveWB(String confId);
    public WBSessionDetail getActiveWBSessionDetail();

    public void switchWBView();
    public String getWBSessionId();

    /**
     * Takes no session id, unlike uccEndWBSession, so it ends the current session.
     */
    public void EndWBClicked();
}
