package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A square frame: its height follows its width (a grid cell).
 */
class AspectFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, widthMeasureSpec)
}
