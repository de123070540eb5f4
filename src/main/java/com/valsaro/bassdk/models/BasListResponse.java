package com.valsaro.bassdk.models;

import org.json.JSONObject;

/**
 * The list of BAS (biometric) registrations as the server returned it.
 */
public class BasListResponse {
    private JSONObject list;

    public JSONObject getList() {
        return list;
    }

    public void setList(JSONObject list) {
        this.list = list;
    }
}
