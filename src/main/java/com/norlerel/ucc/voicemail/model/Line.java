package com.norlerel.ucc.voicemail.model;

/**
 * this class contains fields to display custom name of Line (title),
 * phone number line (subtitle), and state of Line - is it
 * assigned for specific Voicemail record or not
 */
public class Line {

    /**
     * Title given to the line built from the user's email in AssignGreetingPresenter; other lines
     * take their title from the line's own name.
     */
    public static String DID = "DID";
    public static String CWL = "Common Work Line";
    public static final String UID = "My email";

    private String mLineId;
    private String mTitle;
    private String mSubtitle;
    private boolean mAssigned;
    /**
     * Defaults to true, so a line whose enabled state is never set still offers the assign option.
     */
    private boolean mEnabled = true;

    public Line () {}

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String mLineId) {
        this.mLineId = mLineId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    /**
     * holds the state whether the recording
     * is assigned to that line
     *
     * @param assigned true - if assigned
     */
    public void setAssigned(boolean assigned) {
        mAssigned = assigned;
    }

    public boolean isAssigned() {
        return mAssigned;
    }

    /**
     * holds the state whether the assign option for
     * that line is enabled or not
     *
     * @param enabled true - if enabled
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    /**
     * Copies every field, so changing the assigned or enabled flag on the copy leaves this
     * instance unchanged. The String fields are shared, and strings are immutable.
     */
    public Line copy(){
        Line copy = new Line();
        copy.mLineId = mLineId;
        copy.mTitle = mTitle;
        copy.mSubtitle = mSubtitle;
        copy.mAssigned = mAssigned;
        copy.mEnabled = mEnabled;
        return copy;
    }

    @Override
    public String toString() {
        return "Line{" +
                "mLineId='" + mLineId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSubtitle='" + mSubtitle + '\'' +
                ", mAssigned=" + mAssigned + '\'' +
                ", mEnabled=" + mEnabled +
                '}';
    }
}
