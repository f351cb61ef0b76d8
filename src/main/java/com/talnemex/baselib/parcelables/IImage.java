package com.talnemex.baselib.parcelables;

import android.os.Parcelable;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

/**
 * A picture that can be asked for at a size.
 */
public interface IImage extends Parcelable {

    String getImageUrl();

    String getTemplateUrl();

    boolean isEmpty();

    String getImageUrl(int width, int height);

    String getImageUrl(int width, int height, ImageView.ScaleType scaleType);

    int getOriginalWidth();

    int getOriginalHeight();

    /**
     * How often a live picture changes, in seconds (0: never).
     */
    int getRefreshRate();

    int getRefreshRate(TimeUnit timeUnit);
}
