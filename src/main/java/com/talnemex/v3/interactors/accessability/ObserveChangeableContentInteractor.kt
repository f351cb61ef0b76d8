package com.talnemex.v3.interactors.accessability

import com.talnemex.content.IContent
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import rx.functions.Func1
import rx.subjects.BehaviorSubject

/**
 * The content a screen shows: null until one is given, then each content with another id.
 */
class ObserveChangeableContentInteractor : ObservableInteractor<IContent?, NoParams> {
    private val content = BehaviorSubject.create<IContent?>(null as IContent?)

    fun changeContent(newContent: IContent?) = content.onNext(newContent)

    override fun interact(params: NoParams): Observable<IContent?> = content.distinctUntilChanged(Func1<IContent?, String?> { it?.id })
}
