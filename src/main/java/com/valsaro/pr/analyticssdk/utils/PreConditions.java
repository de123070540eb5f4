/*
 * Rejects a null or empty string with IllegalArgumentException; otherwise it returns the string,
 * so the check can wrap an assignment.
 */
package com.valsaro.pr.analyticssdk.utils;

/**
 * Argument checks of the analytics SDK.
 */
public class PreConditions {
    public static String checkStringNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
