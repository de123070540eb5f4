/*
 * Gson model of a Google search response, holding the results list and the status string. Fields
 * absent from the JSON stay null, and Serializable lets the object go through Java serialization.
 */
package com.valsaro.uccapp.placepickerlibrary.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    @SerializedName("results")
    private List<SimplePlace> mResults;

    @SerializedName("status")
    private String mStatus;

    public SearchResult() {
    }

    public List<SimplePlace> getResults() {
        return mResults;
    }

    public void setResults(List<SimplePlace> results) {
        mResults = results;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

}
