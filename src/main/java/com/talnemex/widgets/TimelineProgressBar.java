package com.talnemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talnemex.api.Ntp;

/**
 * A horizontal bar of how much of a time span has passed by the server-synced clock.
 */
public class TimelineProgressBar extends ProgressBar {
    public TimelineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }

    public void showTimeline(long startMs, long endMs) {
        long now = Ntp.getInstance(getContext()).getCurrentTimeMillis();
        setMax((int) Math.max(1, (endMs - startMs) / 1000));
        setProgress((int) ((now - startMs) / 1000));
    }
}
