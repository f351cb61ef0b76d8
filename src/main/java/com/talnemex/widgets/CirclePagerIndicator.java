/*
 * update stores the page count and position, then redraws. onDraw sizes the dots from the view's
 * height and centres the row within its width.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one filled.
 */
public class CirclePagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mPosition;

    public CirclePagerIndicator(Context context) {
        super(context);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int count, int position) {
        mCount = count;
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One page or none draws nothing.
        if (mCount < 2)
            return;
        // The dot diameter is half the height, and centres sit two diameters apart. With height
        // 20, width 100 and 3 pages, the radius is 5 and the centres fall at 30, 50 and 70.
        final float radius = getHeight() / 4f;
        final float step = radius * 4;
        float x = (getWidth() - step * (mCount - 1)) / 2;
        for (int i = 0; i < mCount; i++, x += step) {
            mPaint.setStyle(i == mPosition ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }
}
