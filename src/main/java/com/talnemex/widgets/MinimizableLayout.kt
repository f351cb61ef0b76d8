/*
 * The state is one of three int constants. maximize, minimize and close, whether called directly
 * or from a fling, all go through setState, which scales the layout and notifies the listener.
 * While minimized, the layout takes every touch, so a tap maximizes it. While maximized, it takes
 * a gesture from its children only once a fling is seen.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The player's container over the pages: maximized it fills the screen, minimized it shrinks to
 * the bottom corner, closed it is gone. A fling down minimizes it, one up maximizes it, and a
 * sideways fling closes the minimized one.
 */
class MinimizableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface OnStateChangedListener {
        fun onStateChanged(state: Int)
    }

    private var state = STATE_MAXIMIZED
    private var listener: OnStateChangedListener? = null
    private var touchEnabled = true
    private var animationsDisabled = false

    val isMaximized get() = state == STATE_MAXIMIZED
    val isMinimized get() = state == STATE_MINIMIZED
    val isClosed get() = state == STATE_CLOSED

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down makes onTouchEvent claim the gesture, so the later events still
        // reach the detector.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            when {
                // The larger velocity picks the axis. A downward fling (positive y) minimizes and
                // an upward one maximizes, whatever the state. A sideways fling closes only a
                // minimized layout and is otherwise not consumed.
                Math.abs(velocityY) > Math.abs(velocityX) -> if (velocityY > 0) minimize() else maximize()
                isMinimized -> close()
                else -> return false
            }
            return true
        }
    })

    fun setOnStateChangedListener(listener: OnStateChangedListener?) {
        this.listener = listener
    }

    fun maximize() = setState(STATE_MAXIMIZED)

    fun minimize() = setState(STATE_MINIMIZED)

    fun close() = setState(STATE_CLOSED)

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setForceDisableResizeAnimations(disable: Boolean) {
        animationsDisabled = disable
    }

    /**
     * The container follows the drawer as it slides open.
     */
    fun slideHorizontally(slideOffset: Float, left: Int, width: Int) {
        // With left 0, width 600 and slideOffset 0.5, the layout moves 300px right.
        translationX = left + slideOffset * width
    }

    private fun setState(newState: Int) {
        // Setting the current state again returns here, so the listener hears only real changes.
        if (state == newState) return
        state = newState
        val scale = if (newState == STATE_MINIMIZED) MINIMIZED_SCALE else 1f
        // Pivoting at the bottom-right keeps that corner fixed: at 0.4, a 1080 by 1920 layout
        // shows as 432 by 768 there.
        pivotX = width.toFloat()
        pivotY = height.toFloat()
        // When detached or with animations off, the scale is set at once. Either way, the listener
        // is called without waiting for an animation.
        if (animationsDisabled || !isAttachedToWindow) {
            scaleX = scale
            scaleY = scale
        } else {
            animate().scaleX(scale).scaleY(scale).start()
        }
        listener?.onStateChanged(newState)
    }

    /**
     * Down events are excluded because onDown makes the detector report true for every down;
     * otherwise children would never get a touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = touchEnabled && (isMinimized || (gestures.onTouchEvent(ev) && ev.actionMasked != MotionEvent.ACTION_DOWN))

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        // An up that ends no fling counts as a tap on the minimized layout.
        if (isMinimized && event.action == MotionEvent.ACTION_UP && !gestures.onTouchEvent(event)) {
            maximize()
            return true
        }
        return gestures.onTouchEvent(event)
    }

    companion object {
        const val STATE_MAXIMIZED = 0
        const val STATE_MINIMIZED = 1
        const val STATE_CLOSED = 2
        private const val MINIMIZED_SCALE = 0.4f
    }
}
