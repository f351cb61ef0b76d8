/*
 * Builds "title: value" text in which only the title part is styled bold, and optionally coloured.
 */
package com.talnemex.utils

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.talnemex.smartphone.R

object ContentDetailsUtils {

    @ColorInt
    fun getTitleColor(context: Context): Int = context.resources.getColor(R.color.title_color)

    fun getBoldTitleWithValue(title: String, @ColorInt titleColor: Int, value: String): CharSequence {
        val spannableString = SpannableStringBuilder()
        spannableString.append("$title: $value")
        // The spans cover only indices 0 to title.length, so ": " and the value keep the default
        // style; for example, title "Year" covers 0..4 of "Year: 2020".
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
        spannableString.setSpan(ForegroundColorSpan(titleColor), 0, title.length, 0)
        return spannableString
    }

    @JvmStatic
    fun getBoldTitleWithValue(title: String, value: String?): CharSequence {
        val spannableString = SpannableStringBuilder()
        // A null value becomes an empty string, giving "title: " with nothing after the colon.
        spannableString.append("$title: ${value.orEmpty()}")
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
        return spannableString
    }
}
