/*
 * Holds the connectivity-change broadcast action and the request type codes 0 to 5, which
 * NetworkHandler.getRequestObject maps to request classes; any other code becomes GET.
 */
package com.norlerel.networksdk.nwsdk;

public class Constants {

    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public class NetworkRequestType {
        public static final int GET = 0x00;
        public static final int POST = 0x01;
        public static final int PUT = 0x02;
        public static final int DELETE = 0x03;
        public static final int INPUT_STREAM = 0x04;
        public static final int MULTIPART = 0x05;
    }
}
