package com.talnemex.kotlin.extensions.view

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates the layout into this group as its child.
 */
fun ViewGroup.inflateAndAttach(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, true)
