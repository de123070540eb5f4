/*
 * A Gson-read item with a bill cycle period and a list of link type strings. It has no setters, so
 * its values come only from deserialization.
 */
package com.valsaro.commonssdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssociatedLinesItem {
    @SerializedName("billCyclePeriod")
    private String billCyclePeriod;

    @SerializedName("linkTypes")
    private List<String> linkTypes;

    public String getBillCyclePeriod() {
        return billCyclePeriod;
    }

    public List<String> getLinkTypes() {
        return linkTypes;
    }
}
