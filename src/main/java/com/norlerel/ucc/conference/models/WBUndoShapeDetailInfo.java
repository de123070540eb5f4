/*
 * Pairs a shape id with its WBShape and a ShapeStatus, as one entry of undo information. A fresh
 * entry holds a null id, a null shape and SHAPE_STATUS_NONE, and each of these changes only
 * through its setter.
 */
package com.norlerel.ucc.conference.models;

import com.pelvino.webrtcsdk.WBShape;

/**
 * Undo Shape detail information
 */
public class WBUndoShapeDetailInfo {
    private String strShapeId = null;// Holds ShapeId
    private ShapeStatus eShapeStatus = ShapeStatus.SHAPE_STATUS_NONE;
    private WBShape objWBShape = null;


    // Shape status
    public enum ShapeStatus {
        SHAPE_STATUS_NONE,
        SHAPE_STATUS_DRAWN,
        SHAPE_STATUS_USER_ACTION_MARK_FOR_DELETION,
        SHAPE_STATUS_USER_ACTION_DELETED
    }

    // Setter methods for class
    public void setShapeId(String theShapeId)
    {
        strShapeId = theShapeId;
    }

    public void setShapeStatus(ShapeStatus theChangedShapeStatus){
        eShapeStatus = theChangedShapeStatus;
    }

    public void setWBShape(WBShape theWBShape){
        objWBShape = theWBShape;
    }

    // Getter methods for class
    public String getShapeId()
    {
        return strShapeId;
    }

    public ShapeStatus getShapeStatus(){
        return eShapeStatus;
    }

    public WBShape getWBShape() {
        return objWBShape;
    }
}
