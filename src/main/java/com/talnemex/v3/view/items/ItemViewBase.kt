package com.talnemex.v3.view.items

import android.databinding.BaseObservable
import com.talnemex.utils.LogTv
import com.talnemex.utils.subscribeBy
import rx.Single

/**
 * Binding model of one item.
 */
abstract class ItemViewBase<T>(open val item: T) : BaseObservable() {
    /**
     * Results come on the thread the source gives them on.
     */
    fun <R> subscribeBy(source: Single<R>, onError: (Throwable) -> Unit = { LogTv.e(this, it) }, onSuccess: (R) -> Unit) =
        source.subscribeBy(onError, onSuccess)
}
