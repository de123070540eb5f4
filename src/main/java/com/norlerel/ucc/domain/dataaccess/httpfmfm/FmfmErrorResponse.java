package com.norlerel.ucc.domain.dataaccess.httpfmfm;

import com.google.gson.annotations.SerializedName;

/**
 * POJO class : an FMFM error response parsed from JSON.
 */
class FmfmErrorResponse {
    /**
     * Gson maps each field from the JSON key of the same name. A missing key leaves the field
     * null.
     */
    @SerializedName("statusCode")
    public String statusCode;
    @SerializedName("statusMessage")
    public String statusMessage;
    @SerializedName("errorCode")
    public String errorCode;
    @SerializedName("errorMessage")
    public String errorMessage;
}
