/*
 * Describes an image by its original address, an optional URI template and its original size, and
 * builds sized addresses by expanding that template with width, height and a crop flag. The last
 * expanded address is kept in a one-entry cache keyed by width, height and scale type. That cache
 * is dropped on serialization and is not part of equality. Instances move through a Parcel as five
 * fields in a fixed order, or through Java serialization.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.talnemex.utils.LogTv;
import com.talnemex.widgets.IImageBase;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class ImageData implements IImageBase, Serializable {

    /**
     * One-entry cache: getUrl returns the stored address only when width, height and scale type
     * all match the request, and null otherwise.
     */
    private static class UrlData {

        int width;
        int height;
        ScaleType scaleType;
        String requestedUrl;

        UrlData(int width, int height, ScaleType scaleType, String requestedUrl) {
            this.width = width;
            this.height = height;
            this.scaleType = scaleType;
            this.requestedUrl = requestedUrl;
        }

        String getUrl(int width, int height, ScaleType scaleType) {
            if (this.width == width && this.height == height && this.scaleType.equals(scaleType)) {
                return requestedUrl;
            } else {
                return null;
            }
        }

    }

    /**
     * An image with no address, for items that have none.
     */
    public static final ImageData EMPTY = new ImageData((String) null);

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    String original_url;
    String type;
    String url_template;
    int original_width;
    int original_height;

    /**
     * The field is transient, so it is null after deserialization and is rebuilt on the next sized
     * request.
     */
    private transient UrlData mUrlData;

    /**
     * The argument goes into url_template, not original_url, so getImageUrl() with no size returns
     * null for such an image while sized requests expand the argument as a template.
     */
    public ImageData(String originUrl) {
        this.url_template = originUrl;
    }

    public ImageData(String type, String originUrl, String urlTemplate, int originWidth, int originHeight) {
        this.type = type;
        this.original_url = originUrl;
        this.url_template = urlTemplate;
        this.original_width = originWidth;
        this.original_height = originHeight;
    }

    protected ImageData(Parcel in) {
        // Reads type, original address, template, width and height in that order, matching
        // writeToParcel; Java evaluates arguments left to right, so reordering either side shifts
        // every field.
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(original_url);
        dest.writeString(url_template);
        dest.writeInt(original_width);
        dest.writeInt(original_height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTemplateUrl() {
        return url_template;
    }

    @Override
    public boolean isEmpty() {
        // True only when both the original address and the template are null or empty.
        return TextUtils.isEmpty(original_url) && TextUtils.isEmpty(url_template);
    }

    /**
     * getRefreshRate() is in seconds.
     */
    @Override
    public int getRefreshRate(TimeUnit timeUnit) {
        // For a live preview getRefreshRate() is 10, so MILLISECONDS gives 10000; converting to a
        // coarser unit truncates, so MINUTES gives 0.
        return (int) timeUnit.convert(getRefreshRate(), TimeUnit.SECONDS);
    }

    public String getImageType() {
        return type;
    }

    public String getOriginalUrl() {
        return original_url;
    }

    /**
     * Returns the raw template without expanding it.
     */
    public String getSizedUrl() {
        return url_template;
    }

    public int getOriginalWidth() {
        return original_width;
    }

    public int getOriginalHeight() {
        return original_height;
    }

    @Override
    public String toString() {
        return "Image{" +
                "original_url='" + original_url + '\'' +
                ", type='" + type + '\'' +
                ", sized_url='" + url_template + '\'' +
                ", original_width=" + original_width +
                ", original_height=" + original_height +
                '}';
    }

    @Override
    public String getImageUrl() {
        return original_url;
    }

    @Override
    public String getImageUrl(int width, int height) {
        return getImageUrl(width, height, ScaleType.CENTER_INSIDE);
    }

    @Override
    public String getImageUrl(int width, int height, ScaleType scaleType) {
        // With no template, every size falls back to the original address.
        if (TextUtils.isEmpty(url_template)) {
            return original_url;
        }
        if (mUrlData != null) {
            final String url = mUrlData.getUrl(width, height, scaleType);
            // A cached empty string from a failed expansion is not reused; the template is
            // expanded again.
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }

        final String crop;
        // Only CENTER_CROP sets crop to "c"; every other scale type, including the default
        // CENTER_INSIDE, gives an empty string.
        if (scaleType == ScaleType.CENTER_CROP) {
            crop = "c";
        } else {
            crop = "";
        }

        String url;
        try {
            // For example, width 320, height 180 and CENTER_CROP set the template variables
            // width=320, height=180 and crop=c; a malformed template or a failed expansion is
            // logged and leaves url null.
            url = UriTemplate.fromTemplate(url_template).set("width", width).set("height", height).set("crop", crop).expand();
        } catch (VariableExpansionException | MalformedUriTemplateException e) {
            LogTv.e(this, e);
            url = null;
        }

        // This path never returns null: a failure yields an empty string.
        if (url == null) {
            url = "";
        }

        // Replaces any earlier cache entry, so alternating between two sizes expands the template
        // every time.
        mUrlData = new UrlData(width, height, scaleType, url);
        return url;
    }

    @Override
    public int getRefreshRate() {
        // Only the "live_preview" type refreshes, every 10 seconds; any other type returns 0.
        return "live_preview".equals(type) ? 10 : 0;
    }

    public int getWidth() {
        return original_width;
    }

    public int getHeight() {
        return original_height;
    }

    /**
     * Compares type, both addresses and the original size; the cache is ignored, so an image
     * equals its copy whether or not either has expanded a URL.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageData)) return false;

        ImageData imageData = (ImageData) o;

        if (original_width != imageData.original_width) return false;
        if (original_height != imageData.original_height) return false;
        if (type != null ? !type.equals(imageData.type) : imageData.type != null) return false;
        if (original_url != null ? !original_url.equals(imageData.original_url) : imageData.original_url != null)
            return false;
        return url_template != null ? url_template.equals(imageData.url_template) : imageData.url_template == null;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (original_url != null ? original_url.hashCode() : 0);
        result = 31 * result + (url_template != null ? url_template.hashCode() : 0);
        result = 31 * result + original_width;
        result = 31 * result + original_height;
        return result;
    }
}
