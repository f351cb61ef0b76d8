package com.talnemex.baselib.parcelables;

import android.os.Parcelable;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

/**
 * An image of the content: its URL (also as a template, and fitted to a size), its original size
 * and how often it is refreshed.
 */
public interface IImage extends Parcelable {
    String getImageUrl();

    String getTemplateUrl();

    boolean isEmpty();

    String getImageUrl(int maxWidth, int maxHeight);

    String getImageUrl(int maxWidth, int maxHeight, ImageView.ScaleType scaleType);

    int getOriginalWidth();

    int getOriginalHeight();

    int getRefreshRate();

    int getRefreshRate(TimeUnit timeUnit);
}
