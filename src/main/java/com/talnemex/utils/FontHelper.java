/*
 * Loads typefaces from asset files and caches them in a static map keyed by asset path, so each
 * font is created once per process. calculateTypeface reads the asset path from view attributes
 * and delegates to getTypeface, and spanWithTypeface wraps text in a FontableSpan.
 */
package com.talnemex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talnemex.baselib.R;

import java.util.HashMap;

public class FontHelper {

	private static final String TAG = FontHelper.class.getName();
	
	private static final HashMap<String,Typeface> TYPEFACES = new HashMap<String, Typeface>(); 
	
	/**
	 * Obtains the typeface set by the text_font_asset attribute of the given attributes or style
	 */
	public static Typeface calculateTypeface(Context context, AttributeSet attrs, int defStyleAttr){
        // The default style supplies the font when neither the attributes nor the theme set one;
        // the array is recycled in the finally block even if loading fails.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView, defStyleAttr, R.style.FontableTextViewDefaultStyle);
        try {
			final String textFont = a.getString(R.styleable.FontableTextView_text_font_asset);
			return getTypeface(context, textFont);
        } finally {
        	a.recycle();
        }
	}

	public static Typeface getTypeface(Context context, String font) {
		if (font == null){
			return null;
		}
		
		// Failed loads are not cached, so a bad path is retried on each call and yields null each
		// time.
		Typeface tf = TYPEFACES.get(font);
		if (tf != null){
			return tf;
		}
		
		try {
			tf = Typeface.createFromAsset(context.getResources().getAssets(), font);
			TYPEFACES.put(font, tf);
			return tf;
		}
		catch (Exception e) {
			LogTv.e(TAG, e);
			return null;
		}
	}
	
	public static CharSequence spanWithTypeface(Context context, CharSequence text, String font) {
		// Null or empty text is returned as is; otherwise the span covers the whole text.
		if (!TextUtils.isEmpty(text)) {
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new FontableSpan(context, font), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannableString;
		}
		return text;
	}
}
