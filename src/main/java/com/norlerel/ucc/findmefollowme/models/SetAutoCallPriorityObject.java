/*
 * Mutable holder for one auto-call-priority list row: numeric, primary and secondary text, plus
 * three ints for an image button, a view type and a radio button id. Nothing is validated; texts
 * start null and ints 0 until their setters run.
 */
package com.norlerel.ucc.findmefollowme.models;

/**
 * Data Model class
 */
public class SetAutoCallPriorityObject {
    /**
     * Kept as a String, so callers convert it themselves if they need a number.
     */
    private String numericText;
    private String primaryText;
    private String secondaryText;
    private int imageButton;
    private int viewType;
    private int radioButtonId;

    public String getNumericText() {
        return numericText;
    }

    public void setNumericText(String numericText) {
        this.numericText = numericText;
    }

    public int getImageButton() {
        return imageButton;
    }

    public void setImageButton(int imageButton) {
        this.imageButton = imageButton;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getRadioButtonId() {
        return radioButtonId;
    }

    public void setRadioButtonId(int radioButtonId) {
        this.radioButtonId = radioButtonId;
    }
}
