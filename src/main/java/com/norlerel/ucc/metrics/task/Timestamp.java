/*
 * Records one timed step: an integer id, an optional tag, a start and end time whose difference
 * gives the elapsed span, and a growing list of named size entries. Callers set the two times
 * separately and add entries one at a time, and nothing here reads a clock, so the time units are
 * whatever callers pass in.
 */
package com.norlerel.ucc.metrics.task;

import java.util.ArrayList;
import java.util.List;

class Timestamp
{
    private int mStampId = 0;
    private String mTag;

    private List<DataSet> mDataSets;
    private long mStartTime = 0;
    private long mEndTime = 0;

    Timestamp(int id)
    {
        mStampId = id;
        mDataSets = new ArrayList<>();
    }

    private int getStampId()
    {
        return mStampId;
    }

    String getTag()
    {
        return mTag;
    }

    void setTag(String tag)
    {
        this.mTag = tag;
    }

    /**
     * Each call appends a new entry, so adding the same name twice keeps both; the list is only
     * created here if the field is null.
     */
    void addDataSet(int size, String name)
    {
        if(mDataSets == null)
        {
            mDataSets = new ArrayList<>();
        }

        DataSet nameDataSet = new DataSet(size, name);
        mDataSets.add(nameDataSet);
    }

    List<DataSet> getDataSets()
    {
        return mDataSets;
    }

    long getStartTime()
    {
        return mStartTime;
    }

    void setStartTime(long startTime)
    {
        this.mStartTime = startTime;
    }

    long getEndTime()
    {
        return mEndTime;
    }

    void setEndTime(long endTime)
    {
        this.mEndTime = endTime;
    }

    /**
     * This is plain subtraction with no check that both times were set. A start of 1000 and an end
     * of 1250 give 250, while an end still at 0 gives -1000.
     */
    long getDeltaTime()
    {
        return mEndTime - mStartTime;
    }

    @Override
    public String toString()
    {
        return "Timestamp{" +
                "mStampId=" + getStampId() +
                ", mStampTag=" + getTag() +
                ", mDataSets=" + getDataSets() +
                ", mStartTime=" + getStartTime() +
                ", mEndTime=" + getEndTime() +
                ", mDelta=" + getDeltaTime() +
                '}';
    }

    /**
     * As an inner, non-static class, each entry keeps a reference to the Timestamp that created
     * it.
     */
    class DataSet
    {
        private int mSize = 0;
        private String mName;

        DataSet(int size, String name)
        {
            this.mSize = size;
            this.mName = name;
        }

        public int getSize()
        {
            return mSize;
        }

        public void setSize(int size)
        {
            this.mSize = size;
        }

        public String getName()
        {
            return mName;
        }

        public void setName(String name)
        {
            this.mName = name;
        }

        @Override
        public String toString()
        {
            return "DataSet{" +
                    "mSize=" + getSize() +
                    ", mName='" + getName() + '\'' +
                    '}';
        }
    }
}
