/*
 * Gson model of the VVM service profile JSON, nested as profile, then attributes, then a list of
 * name and value-list pairs.
 */
package com.norlerel.ucc.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the VVM service profile:
 * {"vvmserviceProfile":{"attributes":{"attribute":[{"name":"NUT","value":["true"]}]}}}.
 */
public class VVMServiceProfile {

    /**
     * Any level may be null when the JSON lacks that key, so readers must check each getter before
     * going deeper.
     */
    @SerializedName("vvmserviceProfile")
    private Profile vvmServiceProfile;

    public Profile getVvmServiceProfile() {
        return vvmServiceProfile;
    }

    public static class Profile {
        @SerializedName("attributes")
        private Attributes attributes;

        public Attributes getAttributes() {
            return attributes;
        }
    }

    public static class Attributes {
        @SerializedName("attribute")
        private List<Attribute> attribute;

        public List<Attribute> getAttribute() {
            return attribute;
        }
    }

    public static class Attribute {
        @SerializedName("name")
        private String name;
        /**
         * Always a list, even for a single value, as in the example where NUT maps to ["true"].
         */
        @SerializedName("value")
        private List<String> value;

        public String getName() {
            return name;
        }

        public List<String> getValue() {
            return value;
        }
    }
}
