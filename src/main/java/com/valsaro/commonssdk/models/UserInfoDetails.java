package com.valsaro.commonssdk.models;

/** The user info part of an access token response (Gson object). */
public class UserInfoDetails {
}
