package com.valsaro.commonssdk.models;

import org.json.JSONArray;

/** The status code and URLs the server returns for a user it cannot sign in here. */
public class SprintUserCallBackData {
    private int statusCode;
    private JSONArray sprintUrls;

    public int getStatusCode() { return statusCode; }

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public JSONArray getSprintUrls() { return sprintUrls; }

    public void setSprintUrls(JSONArray sprintUrls) { this.sprintUrls = sprintUrls; }
}
