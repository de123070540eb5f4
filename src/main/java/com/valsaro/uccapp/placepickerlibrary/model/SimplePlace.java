package com.valsaro.uccapp.placepickerlibrary.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One place of a search body, Gson-mapped: its id, name and address.
 */
public class SimplePlace implements Serializable {
    @SerializedName("place_id")
    private String mPlaceId;

    @SerializedName("name")
    private String mName;

    @SerializedName("vicinity")
    private String mVicinity;

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getName() {
        return mName;
    }

    public String getVicinity() {
        return mVicinity;
    }
}
