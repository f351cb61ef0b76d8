/*
 * Wraps an input stream and copies every byte returned by a read into a growing buffer, so the
 * data already consumed can be inspected afterward through getData and getDataLength.
 */
package com.talnemex.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoggedInputStream extends FilterInputStream {

    private static final int CB_CHUNK = 1024 * 4;   // chunk size
    private static final int CB_MAXALLOC = 1024 * 256;  // max alloc

    protected int mCbData;
    protected byte[] mData;

    public LoggedInputStream(InputStream in, final int length) {
        super(in);
        // A declared length of 4 or less, as for chunked or unknown input, starts with a 4 KB
        // buffer.
        final int cb = (length <= 4) ? CB_CHUNK : length;  // for chunked input
        mData = new byte[cb];
    }


    /**
     * The array may be longer than what was read; only the first getDataLength bytes are valid.
     */
    public byte[] getData() {
        return mData;
    }

    public int getDataLength() {
        return mCbData;
    }


    @Override
    public int read() throws IOException {
        final int ch = in.read();
        if (ch >= 0) {
            checkBufferSpace(1);
            mData[mCbData++] = (byte)ch;
        }
        return ch;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        final int ch = in.read(buffer, off, len);
        // End of stream (-1) and zero-length reads record nothing.
        if (ch > 0) {
            checkBufferSpace(ch);
            System.arraycopy(buffer, off, mData, mCbData, ch);
            mCbData += ch;
        }
        return ch;
    }


    private void checkBufferSpace(final int required) {
        final int space = mData.length - mCbData - required;
        if (space < 0) {
            final int extra = -space;
            // Growth step is 4 KB while the buffer is under 4 KB, otherwise the buffer's own
            // length capped at 256 KB, but never less than the shortfall. E.g. a length of 8192
            // holding 8100 bytes, reading 200: shortfall 108, step 8192, new length 16384.
            final int inc  = (mData.length >= CB_CHUNK) ?
                    (mData.length > CB_MAXALLOC ? CB_MAXALLOC : mData.length) : CB_CHUNK;
            final int alloc = (inc >= extra) ? inc : extra;
            final byte[] data = new byte[mData.length + alloc];
            System.arraycopy(mData, 0, data, 0, mData.length);
            mData = data;
        }
    }
}
