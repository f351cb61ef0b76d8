package com.talnemex.v3.view

import android.app.Activity

/**
 * What a bindable view may reach of the screen that holds it.
 */
interface ViewContext {
    fun getActivity(): Activity?
}
