package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Takes the height of the status bar, so content laid out under a translucent status bar starts
 * below it.
 */
class StatusBarStub @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), if (id > 0) resources.getDimensionPixelSize(id) else 0)
    }
}
