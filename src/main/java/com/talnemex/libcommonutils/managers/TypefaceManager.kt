package com.talnemex.libcommonutils.managers

import android.graphics.Typeface
import com.talnemex.app.TvApplication

/**
 * Typefaces from the app's assets by file name, each loaded once.
 */
object TypefaceManager {
    private val typefaces = mutableMapOf<String, Typeface>()

    @Synchronized
    fun get(name: String): Typeface = typefaces.getOrPut(name) { Typeface.createFromAsset(TvApplication.instance.assets, name) }
}
