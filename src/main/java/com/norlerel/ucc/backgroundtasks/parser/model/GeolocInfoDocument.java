/*
 * Holds the label and coordinates set by the constructor, with getters and no setters.
 * GeolocInfoParser creates one per parse, and the label is null when no rcspushlocation element
 * was found.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

/**
 * Position and label of a shared location (rcspushlocation document).
 */
public class GeolocInfoDocument {
    private String mLabel;
    private double mLatitude;
    private double mLongitude;

    public GeolocInfoDocument(String label, double latitude, double longitude) {
        mLabel = label;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getLabel() {
        return mLabel;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
