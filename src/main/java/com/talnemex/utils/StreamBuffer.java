package com.talnemex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A growing in-memory byte buffer that is written out in one piece.
 */
public class StreamBuffer extends ByteArrayOutputStream {
    private static final Charset ASCII = Charset.forName("US-ASCII");

    public StreamBuffer(int initialSize) {
        super(initialSize);
    }

    /**
     * Characters outside ASCII become '?'.
     */
    public void writeASCII(String text) {
        final byte[] bytes = text.getBytes(ASCII);
        write(bytes, 0, bytes.length);
    }

    /**
     * Appends everything left in the stream; it does not close it.
     */
    public void read(InputStream in) throws IOException {
        final byte[] chunk = new byte[8 * 1024];
        int count;
        while ((count = in.read(chunk)) > 0) {
            write(chunk, 0, count);
        }
    }
}
