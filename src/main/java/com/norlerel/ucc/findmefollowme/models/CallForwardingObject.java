/*
 * Mutable holder for one call-forwarding list entry: an icon int, primary and secondary text, a
 * view type and a selected flag. Fields start at Java defaults (0, null, false) and change only
 * through the setters, which store values as given without checks.
 */
package com.norlerel.ucc.findmefollowme.models;

/**
 * Data Model class
 */
public class CallForwardingObject {
    private int imageIcon;
    private String primaryTextView;
    private String secondaryTextView;
    private int viewType;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;

    public int getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(int imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getPrimaryTextView() {
        return primaryTextView;
    }

    public void setPrimaryTextView(String primaryTextView) {
        this.primaryTextView = primaryTextView;
    }

    public String getSecondaryTextView() {
        return secondaryTextView;
    }

    public void setSecondaryTextView(String secondaryTextView) {
        this.secondaryTextView = secondaryTextView;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
