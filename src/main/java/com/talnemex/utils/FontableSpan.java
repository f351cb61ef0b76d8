package com.talnemex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text in the typeface loaded from the given asset path; without one, the text keeps
 * its typeface.
 */
public class FontableSpan extends MetricAffectingSpan {
	private final Typeface mTypeface;

	public FontableSpan(Context context, String font) {
		mTypeface = FontHelper.getTypeface(context, font);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		updateMeasureState(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		if (mTypeface != null) {
			paint.setTypeface(mTypeface);
		}
	}
}
