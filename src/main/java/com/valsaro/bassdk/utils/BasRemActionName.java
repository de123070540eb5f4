package com.valsaro.bassdk.utils;

/**
 * Action names used to label SDK events.
 */
public final class BasRemActionName {

    public static final String BAS_SEND = "BAS_Send";
    public static final String BAS_RESPONSE = "BAS_Response";
    public static final String NOK_NOK = "Nok_Nok";

    private BasRemActionName() {
        // only static, no instance of this class needed
    }
}
