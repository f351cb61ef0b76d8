package com.talnemex.v3.view.items

import android.databinding.BaseObservable
import android.databinding.ObservableBoolean
import android.databinding.ObservableInt

/**
 * How much of a movie or episode has been watched, in percent.
 */
class WatchProgressItemView(percents: Int) : BaseObservable() {
    val progressPercent = ObservableInt(percents)
    val isStarted = ObservableBoolean(percents > 0)
    val isCompleted = ObservableBoolean(percents >= 100)
}
