/*
 * An ImageData subtype with its own parcel creator, so a parcel made from it comes back as this
 * type; it adds no fields.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel's live preview picture, refreshed while shown.
 */
public class ChannelPreviewImageData extends ImageData {
    public static final Parcelable.Creator<ChannelPreviewImageData> CREATOR = new Parcelable.Creator<ChannelPreviewImageData>() {
        @Override
        public ChannelPreviewImageData createFromParcel(Parcel in) {
            return new ChannelPreviewImageData(in);
        }

        @Override
        public ChannelPreviewImageData[] newArray(int size) {
            return new ChannelPreviewImageData[size];
        }
    };

    /**
     * Reads exactly what ImageData wrote, since this class adds no state.
     */
    protected ChannelPreviewImageData(Parcel in) {
        super(in);
    }
}
