/*
 * Holds the mutable state of one whiteboard session. This covers its status and type, the current
 * drawing settings (colour, font style and name, draw mode, selected shape), the canvas layout,
 * the remote user's uri, the session id, and a pair of undo and redo stacks. Every member is a
 * plain getter or setter with no logic of its own, so callers that share an instance see each
 * other's changes.
 */
package com.norlerel.ucc.conference.models;

import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;

import java.util.Stack;

public class WBSessionDetail {
    /**
     * Both enum fields start at NONE, the first constant of each enum, until a setter moves them.
     */
    private WhiteBoardStatus eWhiteBoardStatus = WhiteBoardStatus.NONE;
    private WhiteBoardType eWhiteBoardType = WhiteBoardType.NONE;
    /**
     * Stays at the int default of 0 until setSelectedFontColor is called.
     */
    private int mSelectedFontColor;
    private String mSelectedShapeId = null;// To hold selected shape Id
    private boolean mIsDrawMode = true;
    /**
     * Holds a Typeface style constant such as Typeface.NORMAL or Typeface.BOLD.
     */
    private int mFontStyle = Typeface.NORMAL;
    private String mTypefaceFontName = "arial";

    private ScheduleConfJoinInfo mScheduleConfJoinInfo = null;
    private LinearLayout WBCanvasLayout = null;

    //WB Shape information
    private Stack mDrawShapeUndoStack = new Stack();
    /**
     * Raw Stack types carry no element type, so only callers decide what goes in; both stacks
     * start empty and non-null.
     */
    private Stack mDrawShapeRedoStack = new Stack();

    /**
     * Remote WB User Uri
     */
    private String mRemoteUri = null;

    /**
     * WB Session Id
     */
    private String mWBSessionId = null;


    /**
     * This enum is used to describe whiteboard types
     */
    public enum WhiteBoardType {
        NONE,
        ONETOONE,
        ONETON
    }

    /**
     * This enum is used to describe whiteboard status
     */
    public enum WhiteBoardStatus {
        NONE,
        INITIATING,
        ACCEPTING,
        CONNECTING,
        CONNECTED,
        ACTIVE,
        ERASE_ON,
        REJECTED,
        ENDED,
        FAILED

    }

    public void setRemoteUri(String theRemoteUri){
        mRemoteUri = theRemoteUri;
    }

    public void setWBSessionId(String theWBSessionId){
        mWBSessionId = theWBSessionId;
    }

    public String getRemoteUri(){
        return mRemoteUri;
    }

    public String getWBSessionId() {
        return mWBSessionId;
    }

    public void setWhiteBoardStatus(WhiteBoardStatus eWhiteBoardStatus) {
        this.eWhiteBoardStatus = eWhiteBoardStatus;
    }

    public void setWhiteBoardType(WhiteBoardType eWhiteBoardType) {
        this.eWhiteBoardType = eWhiteBoardType;
    }

    public void setSelectedShapeId(String theSelectedShapeId) {
        mSelectedShapeId = theSelectedShapeId;
    }

    public void setSelectedFontColor(int theSelectedFontColor){
        mSelectedFontColor = theSelectedFontColor;
    }

    public void setIsDrawMode(boolean bIsDrawMode) {
        mIsDrawMode = bIsDrawMode;
    }

    public void setmFontStyle(int theFontStyle) {
        mFontStyle = theFontStyle;
    }

    public void setTypefaceFontName(String theTypefaceFontName) {
        mTypefaceFontName = theTypefaceFontName;
    }

    public void setScheduleConfJoinInfo(ScheduleConfJoinInfo theScheduleConfJoinInfo) {
        mScheduleConfJoinInfo = theScheduleConfJoinInfo;
    }

    public void setWBCanvasLayout(LinearLayout theWBCanvasLayout) {
        WBCanvasLayout = theWBCanvasLayout;
    }

    /**
     * Replaces the stack reference itself rather than copying entries. The getters hand out the
     * same live objects, so pushes and pops by any holder change this session's history.
     */
    public void setDrawShapeUndoStack(Stack theDrawShapeUndoStack) {
        mDrawShapeUndoStack = theDrawShapeUndoStack;
    }

    public void setDrawShapeRedoStack(Stack theDrawShapeRedoStack) {
        mDrawShapeRedoStack = theDrawShapeRedoStack;
    }


    public WhiteBoardStatus getWhiteBoardStatus() {
        return eWhiteBoardStatus;
    }

    public WhiteBoardType getWhiteBoardType() {
        return eWhiteBoardType;
    }

    public String getSelectedShapeId() {
        return mSelectedShapeId;
    }

    public int getSelectedFontColor() {
        return mSelectedFontColor;
    }

    public boolean isDrawMode() {
        return mIsDrawMode;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public String getTypefaceFontName() {
        return mTypefaceFontName;
    }

    public ScheduleConfJoinInfo getScheduleConfJoinInfo() {
        return mScheduleConfJoinInfo;
    }

    /**
     * Returns the stored view reference, which is null until setWBCanvasLayout runs.
     */
    public LinearLayout getWBCanvasLayout() {
        return WBCanvasLayout;
    }

    public Stack getDrawShapeUndoStack() {
        return mDrawShapeUndoStack;
    }

    public Stack getDrawShapeRedoStack() {
        return mDrawShapeRedoStack;
    }

}
