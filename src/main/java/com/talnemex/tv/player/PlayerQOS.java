/*
 * Holds one sample of player quality-of-service figures as public mutable fields, together with a
 * list of listeners meant to receive it. set overwrites a sample in place from another one, get
 * reads the subset of counters named by ID, and append or toString render the sample as a single
 * diagnostic line. No method here calls the listeners; they are only stored and handed out.
 */
package com.talnemex.tv.player;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class PlayerQOS {

    public int mDRMType;
    public int mFPS;
    public int mNetStatusCode;
    public int mBufferLengthMsec;
    public int mBufferLengthBytes;
    public int mBufferLengthChunks;
    public int mBufferLengthPercents;
    public int mNetStartTransferTimeMs;
    public int mNetNameLookupTimeMs;
    public int mNetConnectTimeMs;
    public int mNetTotalTimeMs;
    public int mNetDownloadBytes;
    public int mStreamBandwidth;
    public int mNetworkBandwidth;
    public int mResolutionWidth;
    public int mResolutionHeight;
    public int mBufferingTimeSec;
    public int mNetworkState;
    public String mNetLocalIP;
    public String mNetPrimaryIP;
    public int mRequestType;


    /**
     * Keys accepted by get; EMPTY has no case there and reads as 0.
     */
    public enum ID {
        EMPTY,
        STREAM_BANDWIDTH,
        NET_BANDWIDTH,
        NET_TOTAL_TIME,
        NET_START_TRANSFER_TIME,
        NET_NAME_LOOKUP_TIME,
        NET_CONNECT_TIME,
        BUFFER_MILI_SECONDS,
        BUFFER_PERCENTS,
        DRM_TYPE,
    }

    /**
     * Copies every field, and copies the listener list by reference, so both objects then share
     * the same list object whenever it is non-null.
     */
    public void set(@NonNull PlayerQOS other) {
        mBufferLengthMsec = other.mBufferLengthMsec;
        mBufferLengthChunks = other.mBufferLengthChunks;
        mBufferLengthBytes = other.mBufferLengthBytes;
        mBufferLengthPercents = other.mBufferLengthPercents;
        mNetworkBandwidth = other.mNetworkBandwidth;
        mStreamBandwidth = other.mStreamBandwidth;
        mResolutionWidth = other.mResolutionWidth;
        mResolutionHeight = other.mResolutionHeight;
        mNetTotalTimeMs = other.mNetTotalTimeMs;
        mNetStartTransferTimeMs = other.mNetStartTransferTimeMs;
        mNetNameLookupTimeMs = other.mNetNameLookupTimeMs;
        mNetConnectTimeMs = other.mNetConnectTimeMs;
        mNetDownloadBytes = other.mNetDownloadBytes;
        mNetStatusCode = other.mNetStatusCode;
        mNetworkState = other.mNetworkState;
        mRequestType = other.mRequestType;
        mDRMType = other.mDRMType;
        mFPS = other.mFPS;
        mNetLocalIP = other.mNetLocalIP;
        mNetPrimaryIP = other.mNetPrimaryIP;
        mBufferingTimeSec = other.mBufferingTimeSec;
        mListeners = other.mListeners;
    }

    /**
     * Created by the first addListener; null before that and after clearListeners, so callers of
     * getListeners must handle null.
     */
    ArrayList<IMediaPlayerQOSListener> mListeners = null;

    /**
     * Returns the stored list itself, so changes through it affect this sample.
     */
    public final ArrayList<IMediaPlayerQOSListener> getListeners() {
        return mListeners;
    }

    public void clearListeners() {
        mListeners = null;
    }

    /**
     * Duplicates are not checked: a listener added twice is stored twice.
     */
    public void addListener(IMediaPlayerQOSListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    public int get(ID id) {
        // Default for EMPTY, the only ID without a case below.
        int result = 0;
        switch(id) {
            case NET_BANDWIDTH:
                result = mNetworkBandwidth;
                break;
            case STREAM_BANDWIDTH:
                result = mStreamBandwidth;
                break;
            case NET_TOTAL_TIME:
                result = mNetTotalTimeMs;
                break;
            case NET_START_TRANSFER_TIME:
                result = mNetStartTransferTimeMs;
                break;
            case NET_NAME_LOOKUP_TIME:
                result = mNetNameLookupTimeMs;
                break;
            case NET_CONNECT_TIME:
                result = mNetConnectTimeMs;
                break;
            case BUFFER_MILI_SECONDS:
                result = mBufferLengthMsec;
                break;
            case BUFFER_PERCENTS:
                result = mBufferLengthPercents;
                break;
            case DRM_TYPE:
                result = mDRMType;
                break;
        }
        return result;
    }

    /**
     * Receives a QOS sample; PlayerBandwidthCollector implements it to forward samples to its
     * fragment.
     */
    public interface IMediaPlayerQOSListener {
        public void onNotify(final PlayerQOS qos);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        append(builder);
        return builder.toString();
    }

    public void append(StringBuilder builder) {
        builder.append("(").append(mRequestType).append(")");
        // Status 200 and network state 0 are left out; example: request type 1, code 404 and state
        // 0 give "(1) netCode: 404, net: ...", while code 200 gives "(1), net: ...".
        if (mNetStatusCode != 200) {
            builder.append(" netCode: ").append(mNetStatusCode);
        }
        if (mNetworkState != 0) {
            builder.append(", netState: ").append(mNetworkState);
        }

        builder.append(", net: ").append(mNetworkBandwidth);
        builder.append(", stream: ").append(mStreamBandwidth);
        builder.append(", [l: ").append(mNetNameLookupTimeMs);
        builder.append(", c: ").append(mNetConnectTimeMs);
        builder.append(", s: ").append(mNetStartTransferTimeMs);
        builder.append(", t:").append(mNetTotalTimeMs).append(" (ms)]");
        // Resolution as width x height, e.g. "r:1280x720".
        builder.append(", r:").append(mResolutionWidth).append("x").append(mResolutionHeight);
        builder.append(", drm: ").append(mDRMType);
        builder.append(", fps: ").append(mFPS);
        builder.append(", buffer: ").append(mBufferLengthMsec).append("(ms)");
        builder.append(", ip: ").append(mNetLocalIP).append("->").append(mNetPrimaryIP);

        // Each call ends with a newline, so several samples appended to one builder come out one
        // per line.
        builder.append("\n");
    }
}
