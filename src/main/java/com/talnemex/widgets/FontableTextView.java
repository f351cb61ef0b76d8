package com.talnemex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnemex.utils.FontHelper;

/**
 * TextView in the typeface named by its text_font_asset attribute (an asset path), if any.
 */
public class FontableTextView extends TextView {
	public FontableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Typeface typeface = FontHelper.calculateTypeface(context, attrs, defStyle);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
