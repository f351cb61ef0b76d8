/*
 * Image backed by a single URL string. Every URL getter returns that string, or the empty string
 * when it is unset, whatever size or scale is requested, and dimensions and refresh rates are
 * reported as 0. Only the URL is written to the parcel.
 */
package com.talnemex.baselib.parcelables;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

public class SimpleUrlImage extends BaseItem implements IImage {

    public static final Parcelable.Creator<SimpleUrlImage> CREATOR = new Parcelable.Creator<SimpleUrlImage>() {
        @Override
        public SimpleUrlImage createFromParcel(Parcel in) {
            return new SimpleUrlImage(in);
        }

        @Override
        public SimpleUrlImage[] newArray(int size) {
            return new SimpleUrlImage[size];
        }
    };

    /**
     * Shared instance with a null url, so getUrl returns EMPTY_STRING and isEmpty is true.
     */
    public static final SimpleUrlImage EMPTY = new SimpleUrlImage();

    private String url;

    /**
     * Parcel.readString returns null where writeToParcel wrote a null string, so an unset url
     * round-trips as null.
     */
    protected SimpleUrlImage(Parcel in) {
        this.url = in.readString();
    }

    public SimpleUrlImage(String url) {
        this.url = url;
    }

    private SimpleUrlImage() {

    }

    @NonNull
    public String getUrl() {
        return url == null ? EMPTY_STRING : url;
    }

    @Override
    public void writeToParcel( @NonNull Parcel out, int flags) {
        out.writeString(url);
    }

    @Override
    public String getImageUrl() {
        return getUrl();
    }

    @Override
    public String getTemplateUrl() {
        return getUrl();
    }

    @Override
    public String getImageUrl(int width, int height) {
        return getUrl();
    }

    @Override
    public String getImageUrl(int width, int height, @Nullable ImageView.ScaleType scaleType) {
        return getUrl();
    }

    @Override
    public int getOriginalWidth() {
        return 0;
    }

    @Override
    public int getOriginalHeight() {
        return 0;
    }

    @Override
    public int getRefreshRate() {
        return 0;
    }

    @Override
    public int getRefreshRate(TimeUnit timeUnit) {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Checks the raw field, so a null url and an empty one both count as empty.
        return url == null || url.isEmpty();
    }
}
