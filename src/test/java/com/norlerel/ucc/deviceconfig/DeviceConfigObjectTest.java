package com.norlerel.ucc.deviceconfig;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** The device configuration's QOE section as the served JSON fills it. */
public class DeviceConfigObjectTest {

    /** A served upload frequency is read as a number; a missing, empty or non-numeric one gives the default of 1. */
    @Test
    public void qoeUploadFrequencyFallsBackToItsDefault() {
        assertEquals(30, qoe("{\"QOEUploadFrequency\":\"30\"}").getQOEUploadFrequency());
        assertEquals(1, qoe("{}").getQOEUploadFrequency());
        assertEquals(1, qoe("{\"QOEUploadFrequency\":\"\"}").getQOEUploadFrequency());
        assertEquals(1, qoe("{\"QOEUploadFrequency\":\"30s\"}").getQOEUploadFrequency());
    }

    private static DeviceConfigObject.QOE qoe(String section) {
        return new Gson().fromJson("{\"QOE\":" + section + "}", DeviceConfigObject.class).getQOE();
    }
}
