/*
 * Extensions for TextView that hide it when its text is null, and that place optionally tinted
 * drawables at its start and end. The resource-id variant loads each drawable through
 * ContextCompat and passes it on to the Drawable variant. The Drawable variant tints each drawable
 * and sets both sides in relative order, so start and end follow layout direction.
 */
package com.talnemex.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.widget.TextViewCompat
import android.widget.TextView

fun TextView.setTextOrHide(text: CharSequence?) {
    // Uses the View.visible extension, so null text gives GONE and the view takes no space; an
    // empty string still shows the view.
    visible = text != null
    setText(text)
}

fun TextView.setDrawablesResWithColor(start: Int? = null, end: Int? = null,
                                      color: ColorStateList? = null) {
    // A null id leaves that side without a drawable.
    val drawableStart = start?.let { ContextCompat.getDrawable(context, it)}
    val drawableEnd = end?.let { ContextCompat.getDrawable(context, it)}
    setDrawablesWithColor(drawableStart, drawableEnd, color)
}

fun TextView.setDrawablesWithColor(start: Drawable? = null, end: Drawable? = null, color: ColorStateList? = null) {
    // When either the drawable or the tint is null, setTintList is not called and the drawable's
    // own tint is kept.
    fun tintDrawable(drawable: Drawable?, tint: ColorStateList?) = drawable.also {
        if (drawable != null && tint != null) {
            DrawableCompat.setTintList(drawable, tint)
        }
    }

    // Top and bottom are passed null, so any existing top or bottom drawables are removed.
    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this,
            tintDrawable(start, color), null, tintDrawable(end, color), null)
}
