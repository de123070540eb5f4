package com.norlerel.ucc.backgroundtasks.util;

/**
 * One line to sync: its position in the sync order, its kind ("tuid" or "cwl") and its line id.
 */
public class SyncLine {
    private final int mIndex;
    private final String mType;
    private final String mLineID;

    public SyncLine(int index, String type, String lineID) {
        mIndex = index;
        mType = type;
        mLineID = lineID;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getLineID() {
        return mLineID;
    }

    @Override
    public String toString() {
        return "SyncLine{" + mIndex + ", " + mType + ", " + mLineID + "}";
    }
}
