/*
 * Defines the two status strings a report can carry; REMReport writes error fields only when
 * STATUS equals FAILED.
 */
package com.valsaro.remmodule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Status {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnnotationStatus{
    }
}
