/*
 * Turns Rx sources and interactors into Task objects, and every toTask overload ends in RxTask.
 * Single and Completable are first converted to Observable, and the interactor forms call interact
 * with their params, using a fresh NoParams for the no-argument ones. execute subscribes and
 * reports the end through onFinished.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.Log
import rx.Completable
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A task that subscribes to an Rx source off the main thread and delivers on it. Unsubscribing
 * (cancelling) drops whatever the source still had to give.
 */
class RxTask<T>(
    override val key: Any,
    override val onConflict: ConflictResolvingStrategy,
    private val source: Observable<out T>,
    private val onNext: (T) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onCompleted: () -> Unit
) : Task {
    /**
     * onFinished follows onError or onCompleted on the main thread; after cancellation neither of
     * them runs.
     */
    override fun execute(onFinished: () -> Unit): TaskCancellationToken {
        // Subscribes on the io scheduler, while onNext, onError and onCompleted all run on the
        // main thread.
        val subscription = source
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onNext(it) }, { onError(it); onFinished() }, { onCompleted(); onFinished() })
        return TaskCancellationToken { subscription.unsubscribe() }
    }
}

/**
 * The default key is a new Any, equal to no other key, and the default onError logs under it.
 */
fun <T> Observable<out T>.toTask(
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: (T) -> Unit = {}
): Task = RxTask(key, onConflict, this, onSuccess, onError, {})

/**
 * The Single's value arrives through onSuccess, followed by completion and onFinished.
 */
fun <T> Single<out T>.toTask(
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: (T) -> Unit = {}
): Task = toObservable().toTask(key, onConflict, onError, onSuccess)

/**
 * onSuccess becomes the completion callback, since the converted Completable emits no items. It
 * runs before onFinished.
 */
fun Completable.toTask(
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: () -> Unit = {}
): Task = RxTask<Any>(key, onConflict, toObservable(), {}, onError, onSuccess)

/**
 * interact runs here, when the task is built; only subscribing waits for execute.
 */
fun <T, P> ObservableInteractor<T, P>.toTask(
    params: P,
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: (T) -> Unit = {}
): Task = interact(params).toTask(key, onConflict, onError, onSuccess)

/**
 * Passes a new NoParams to the overload above.
 */
fun <T> ObservableInteractor<T, NoParams>.toTask(
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: (T) -> Unit = {}
): Task = toTask(NoParams(), key, onConflict, onError, onSuccess)

/**
 * interact is called now, and its Single is subscribed only on execute.
 */
fun <T, P> SingleInteractor<T, P>.toTask(
    params: P,
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: (T) -> Unit = {}
): Task = interact(params).toTask(key, onConflict, onError, onSuccess)

fun <T> SingleInteractor<T, NoParams>.toTask(
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: (T) -> Unit = {}
): Task = toTask(NoParams(), key, onConflict, onError, onSuccess)

/**
 * interact is called now, and onSuccess runs when its Completable completes.
 */
fun <P> CompletableInteractor<P>.toTask(
    params: P,
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: () -> Unit = {}
): Task = interact(params).toTask(key, onConflict, onError, onSuccess)

fun CompletableInteractor<NoParams>.toTask(
    key: Any = Any(),
    onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    onError: (Throwable) -> Unit = { Log.e(key, it) },
    onSuccess: () -> Unit = {}
): Task = toTask(NoParams(), key, onConflict, onError, onSuccess)
