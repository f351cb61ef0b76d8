/*
 * Sends one SNTP request over UDP and turns the reply into a corrected wall-clock time.
 * requestTime writes the client's send time into the packet, waits for the reply in the same
 * buffer, and averages the two one-way differences to get the clock offset. It then records the
 * corrected time together with the elapsedRealtime tick at which it was true. The two getters hold
 * meaningful values only after a call has returned true.
 */
package com.talnemex.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client (RFC 4330): asks an NTP server for the time once. After a successful
 * request, the time now is getNtpTime() + SystemClock.elapsedRealtime() - getNtpTimeReference().
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    /**
     * Byte offsets of 8-byte timestamps in the 48-byte packet. Each is a 32-bit seconds count
     * followed by a 32-bit fraction.
     */
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    // seconds from 1900-01-01 (NTP) to 1970-01-01 (Java)
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Stays 0 until a request succeeds. A failed request leaves both fields as they were.
     */
    private long mNtpTime;
    private long mNtpTimeReference;

    /**
     * @return true when the server answered within timeoutMs
     */
    public boolean requestTime(String host, int timeoutMs) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);
            final byte[] buffer = new byte[NTP_PACKET_SIZE];
            final DatagramPacket request = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT);
            // Mode 3 sits in the low three bits and version 3 in bits 3 to 5, giving 3 | 24 = 27.
            // The leap bits are zero.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            final long requestTime = System.currentTimeMillis();
            // Elapsed ticks are monotonic, so the round trip is measured correctly even if the
            // wall clock changes meanwhile.
            final long requestTicks = SystemClock.elapsedRealtime();
            // The server copies this transmit time into the originate field of its reply.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);

            // The reply overwrites the request buffer, so the reads below see the server's fields.
            final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            final long responseTicks = SystemClock.elapsedRealtime();
            // The reply time is the request's wall time advanced by the ticks that passed.
            final long responseTime = requestTime + (responseTicks - requestTicks);

            final long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            final long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            final long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Example: originate 1000, receive 1600, transmit 1610, reply 1210 gives (600 + 400) /
            // 2 = 500 ms.
            final long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            mNtpTime = responseTime + clockOffset;
            // Pairs the corrected time with the tick at which it held, so later times can be
            // derived from elapsed ticks.
            mNtpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            // A timeout, an unknown host or a socket error all end here and give false.
            LogTv.d(this, "request time failed: ", e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    private static long read32(byte[] buffer, int offset) {
        // Big-endian unsigned read. The & 0xFFL mask stops each byte's sign from spreading into
        // the long.
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        final long seconds = read32(buffer, offset);
        final long fraction = read32(buffer, offset + 4);
        // The fraction is in units of 1/2^32 s, so 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        final long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        // Inverse of the read: 250 ms gives 250 * 2^32 / 1000 = 0x40000000.
        final long fraction = milliseconds * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            // Writes big-endian, and the byte cast keeps only the low 8 bits of each shift.
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
