/*
 * Pairs a feature name with its value, both held as strings and set through the setters after the
 * no-argument constructor.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

/**
 * One name/value attribute of the tenant profile's "settings" feature.
 */
public class FeatureSettings {

    private String featureName;
    private String featureValue;

    public FeatureSettings() {
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureValue() {
        return featureValue;
    }

    public void setFeatureValue(String featureValue) {
        this.featureValue = featureValue;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null, as in FeatureSettings{featureName=null,
        // featureValue=null} for a new instance.
        return "FeatureSettings{" +
                "featureName=" + featureName +
                ", featureValue=" + featureValue +
                '}';
    }
}
