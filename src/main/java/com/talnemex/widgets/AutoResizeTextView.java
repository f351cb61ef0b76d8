/*
 * Every text change, size change and setTextSize call runs fitText. fitText lays the text out on a
 * copy of the paint at falling sizes until it fits the padded area. setTextSize also records the
 * size it is given as the new upper bound.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * TextView whose text shrinks from the size set until it fits the view's bounds.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_PX = 8;

    private float mMaxTextSize;
    private boolean mFitting;

    public AutoResizeTextView(Context context) {
        super(context);
        // onTextChanged can run inside the super constructor, before this line sets mMaxTextSize;
        // while that is still 0, fitText returns early.
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!mFitting) {
            mMaxTextSize = getTextSize();
            fitText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || mMaxTextSize <= 0) {
            return;
        }
        final TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // Steps down 1px at a time: with a 20px maximum and text that fits at 15px, it lays out at
        // 20 through 15 and keeps 15. Once the size is at or below 8px the loop ends and that size
        // is kept without a check.
        while (size > MIN_TEXT_SIZE_PX) {
            paint.setTextSize(size);
            final StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 1;
        }
        // While mFitting is set, the setTextSize override leaves mMaxTextSize alone, so a fitted
        // size is never taken as the new maximum.
        mFitting = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mFitting = false;
    }
}
