package com.valsaro.commonssdk.models;

import com.google.gson.annotations.SerializedName;

/** What the user typed on the login page, as the token response echoes it. */
public class UserInput {
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("email")
    private String email;

    public String getMsisdn() { return msisdn; }

    public String getEmail() { return email; }
}
