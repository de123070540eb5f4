package com.norlerel.edison.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One header or parameter of an HTTP event, serialized by Gson as "key" and "value".
 */
public class KeyValuePair {

    @Expose
    @SerializedName("key")
    private final String mKey;

    @Expose
    @SerializedName("value")
    private final String mValue;

    public KeyValuePair(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }
}
