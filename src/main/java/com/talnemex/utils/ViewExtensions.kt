/*
 * Small View helpers: boolean visibility flags, child inflation and listing, uniform padding and
 * margins, soft keyboard control, and a text-change callback. visible and invisible both write the
 * single visibility field, so setting one also changes what the other reads.
 */
package com.talnemex.utils

import android.content.Context
import android.os.IBinder
import android.support.annotation.DimenRes
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // False means GONE, so a later read of invisible is also false.
        visibility = if (value) View.VISIBLE else View.GONE
    }

var View.invisible: Boolean
    get() = visibility == View.INVISIBLE
    set(value) {
        // False means VISIBLE, so clearing invisible also shows a view that was GONE.
        visibility = if (value) View.INVISIBLE else View.VISIBLE
    }

/**
 * attachToRoot is false: this group supplies the layout params, but the caller must add the view
 * itself.
 */
fun ViewGroup.inflate(layoutRes: Int): View =
        LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * Builds a new list on every read.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

fun View.setAllPadings(@DimenRes res: Int) {
    // The dimension is converted to whole pixels.
    val padding = resources.getDimensionPixelOffset(res)
    setPadding(padding, padding, padding, padding)
}

fun ViewGroup.MarginLayoutParams.setAllMargins(marginSizePx: Int) {
    setMargins(marginSizePx, marginSizePx, marginSizePx, marginSizePx)
}

fun View.showKeyboard() {
    // Focus is taken first so that the input method targets this view.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    val token: IBinder? = this.windowToken
    // A view not attached to a window has no token, and then nothing happens.
    if (imm != null && token != null) {
        imm.hideSoftInputFromWindow(token, 0)
    }
}

fun EditText.addOnTextChangedListener(onTextChanged: (String?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Only the after-change event is forwarded. Each call adds another watcher, and none
            // is removed here.
            onTextChanged(s?.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
