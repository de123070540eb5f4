/*
 * Holds four mutable string attributes of an Adobe ID record, each with a plain getter and setter
 * that store values as given without checks, so any of them reads null until its setter runs.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

/**
 * Create the adobe info attributes
 *
 */
public class AdobeIdInfo {

    private String experienceCloud;

    private String id;

    private String idOrigin;

    private String idType;

    public String getExperienceCloud() {
        return experienceCloud;
    }

    public String getId() {
        return id;
    }

    public String getIdOrigin() {
        return idOrigin;
    }

    public String getIdType() {
        return idType;
    }

    /**
     * Sets the adobe experience cloud id
     * @param experienceCloudId
     */
    public void setExperienceCloud( String experienceCloudId ) {
        this.experienceCloud = experienceCloudId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdOrigin(String idOrigin) {
        this.idOrigin = idOrigin;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

}
