package com.talnemex.utils

import android.support.v7.app.AppCompatActivity
import com.talnemex.mvp.di.Module

/**
 * What an activity's views are made with: the activity itself.
 */
fun AppCompatActivity.viewModule() = Module(this)
