/*
 * Sends one client packet to a time server, then keeps the corrected time, the elapsedRealtime
 * tick count at which that time was valid, and the round-trip time. Callers must check
 * requestTime's result first: after a failure the getters keep their previous values, or zero if
 * no request ever succeeded.
 */
package com.valsaro.popsigning;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import timber.log.Timber;

/** Simple SNTP client (RFC 4330): one request, the offset-corrected time and its reference. */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /**
     * Seconds from 1900 to 1970: (365 * 70 + 17 leap days) * 86400 = 2,208,988,800.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private long ntpTime;
    private long ntpTimeReference;
    private long roundTripTime;

    /** Returns true when the server answered; the time is then in getNtpTime(). */
    public boolean requestTime(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The low three bits hold mode 3 and bits three to five hold the version: 3 | (3 << 3)
            // = 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Derived from the monotonic tick count, so a wall-clock change during the request
            // does not skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            roundTripTime = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            // Example: originate 1000, receive 1600, transmit 1610 and response 1100 give an
            // offset of (600 + 510) / 2 = 555. The stored time is then 1655, and the round trip is
            // 100 - 10 = 90 ms.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            // Timeouts, unknown hosts and any other failure end here; try-with-resources still
            // closes the socket.
            Timber.w(e, "SNTP request failed");
            return false;
        }
    }

    public long getNtpTime() { return ntpTime; }

    public long getNtpTimeReference() { return ntpTimeReference; }

    public long getRoundTripTime() { return roundTripTime; }

    private long read32(byte[] buffer, int offset) {
        // The first byte is widened to long before the shift, so a value of 0x80 or more stays
        // positive instead of sign-extending.
        return ((long) (buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16)
                | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 of a second, so 0x80000000 becomes 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        for (int i = 3; i >= 0; i--) { buffer[offset + i] = (byte) (seconds & 0xFF); seconds >>= 8; }
        // Big-endian: the seconds fill bytes 0-3, keeping only their low 32 bits, and the fraction
        // fills bytes 4-7. For example, 500 ms gives a fraction of 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        for (int i = 7; i >= 4; i--) { buffer[offset + i] = (byte) (fraction & 0xFF); fraction >>= 8; }
    }
}
