/*
 * Adapts the popsigning SNTP client to the SntpClient interface. A failed request becomes an
 * IOException, and a successful one is packed into a TimeInfo with its time, reference and round
 * trip.
 */
package com.valsaro.commonssdk.ntp;

import java.io.IOException;

public class SntpClientImpl implements SntpClient {
    @Override
    public TimeInfo requestTimeInfo(String host, int timeout) throws IOException {
        com.valsaro.popsigning.SntpClient client = new com.valsaro.popsigning.SntpClient();
        if (!client.requestTime(host, timeout)) {
            throw new IOException("No time from " + host);
        }
        return new TimeInfo(client.getNtpTime(), client.getNtpTimeReference(), client.getRoundTripTime());
    }
}
