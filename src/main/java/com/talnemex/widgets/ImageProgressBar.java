package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talnemex.baselib.R;

/**
 * Image drawn only up to its progress, a fraction from 0 to 1 of its width: the part from the
 * left, or with fromEnd the rest from there to the right.
 */
public class ImageProgressBar extends AppCompatImageView {
    private float mProgress;
    private final boolean mFromEnd;

    public ImageProgressBar(Context context) {
        this(context, null);
    }

    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageProgressBar);
        mFromEnd = a.getBoolean(R.styleable.ImageProgressBar_fromEnd, false);
        a.recycle();
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float edge = getWidth() * mProgress;
        canvas.save();
        if (mFromEnd) {
            canvas.clipRect(edge, 0, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, edge, getHeight());
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
