/*
 * Holds a branding configuration as a raw JSON string, stored and returned exactly as given, with
 * no parsing.
 */
package com.norlerel.meetingsdk.models;

public class Branding {
    private String brandingJSONStr;

    public Branding(String brandingJSON) {
        this.brandingJSONStr = brandingJSON;
    }

    public String getBrandingJSONStr() {
        return brandingJSONStr;
    }

    public void setBrandingJSONStr(String brandingJSONStr) {
        this.brandingJSONStr = brandingJSONStr;
    }
}
