package com.valsaro.datsdk.network.details.models;

import org.json.JSONException;
import org.json.JSONObject;

/** The enrichment server's answer to saved network details, kept as the JSON it sent. */
public class NetworkDetails {
    private final JSONObject json;

    private NetworkDetails(JSONObject json) {
        this.json = json;
    }

    public static NetworkDetails fromJson(String body) throws JSONException {
        return new NetworkDetails(new JSONObject(body));
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return "NetworkDetails" + json;
    }
}
