package com.valsaro.commonssdk.models;

/** Whether the web login session (IAM cookie) is present. */
public enum LoginState {
    LOGGED_IN,
    LOGGED_OUT
}
