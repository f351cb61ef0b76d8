package com.talnemex.utils

import android.view.View

/**
 * Function form of [visible]: false makes the view GONE.
 */
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}
