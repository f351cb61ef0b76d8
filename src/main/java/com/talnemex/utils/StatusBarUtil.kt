package com.talnemex.utils

import android.app.Activity
import android.view.WindowManager

object StatusBarUtil {
    /**
     * A translucent status bar lets the content go under it; otherwise it hides (fullscreen).
     */
    @JvmStatic
    fun setStatusBarTranslucent(activity: Activity, translucent: Boolean) {
        val window = activity.window
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
