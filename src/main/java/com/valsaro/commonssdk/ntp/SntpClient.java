package com.valsaro.commonssdk.ntp;

import java.io.IOException;

public interface SntpClient {
    /** Asks the SNTP server for the time; throws when it does not answer within timeout ms. */
    TimeInfo requestTimeInfo(String host, int timeout) throws IOException;
}
