/*
 * Stand-in for the TextDrawable library (a letter drawn on a shape), which Maven Central does not
 * serve. Only the builder calls AvatarImageBuilder makes: a round drawable of a bold letter in a
 * colour, on a background colour, at a size in pixels.
 */
package com.talnemex.textdrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Draws the text centred on an oval that fills the bounds. The builder's colours and bold flag go
 * into two paints at construction. At each draw the text size is half the smaller side of the
 * bounds. The intrinsic size is the builder's, which stays -1 when sizePix is not called.
 */
public class TextDrawable extends Drawable {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;

    private TextDrawable(Builder builder, String text) {
        this.text = text;
        width = builder.width;
        height = builder.height;
        background.setColor(builder.backgroundColor);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawOval(r.left, r.top, r.right, r.bottom, background);
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        background.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final Context context;
        private int textColor;
        private int backgroundColor;
        private int width = -1;
        private int height = -1;
        private boolean bold;

        Builder(Context context) {
            this.context = context;
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder textColorRes(int res) {
            textColor = ContextCompat.getColor(context, res);
            return this;
        }

        public Builder backgroundColorRes(int res) {
            backgroundColor = ContextCompat.getColor(context, res);
            return this;
        }

        public Builder sizePix(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text) {
            return new TextDrawable(this, text);
        }
    }
}
