package com.talnemex.mvp

import android.support.annotation.CallSuper

import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.Task
import com.talnemex.mvp.tasks.TaskExecutor
import com.talnemex.mvp.tasks.coroutines.CoroutineTask
import com.talnemex.utils.Log

import kotlinx.coroutines.CoroutineScope

/**
 * Base MVP presenter class
 */
abstract class MvpPresenterBase<ViewContract> : IMvpPresenter<ViewContract> {
    /**
     * Task lifetimes follow the states set below: VIEW_ATTACHED on attach, ALIVE on detach,
     * DESTROYED on destroy.
     */
    private val taskExecutor = TaskExecutor()
    private var isActiveInternal = false
    internal var viewInternal: ViewContract? = null

    val isActive: Boolean
        get() = isActiveInternal

    /**
     * Whether a non-null view is required for attaching
     */
    internal var isViewRequired = true

    init {
        Log.d(this) { "create" }
    }

    final override fun attach(target: ViewContract?) {
        // A second attach without a detach is ignored, even with a different target.
        if (isActiveInternal) {
            return // Already active
        }
        // When a view is required, a null target is silently ignored and the presenter stays
        // inactive.
        if (isViewRequired && target == null) {
            return // View required
        }
        Log.d(this) { "attach" }
        // The executor state changes before onViewAttached runs, so tasks started there are bound
        // to the attached view.
        taskExecutor.setState(TaskExecutor.State.VIEW_ATTACHED)
        viewInternal = target
        isActiveInternal = true
        onViewAttached()
    }

    final override fun detach() {
        if (!isActiveInternal) {
            return // Already detached
        }
        Log.d(this) { "detach" }
        // onViewDetached runs while the view and the active flag are still set, so subclasses can
        // still reach the view.
        onViewDetached()
        isActiveInternal = false
        viewInternal = null
        // The executor returns to ALIVE only after the view has been cleared.
        taskExecutor.setState(TaskExecutor.State.ALIVE)
    }

    /**
     * Casts [target] to the view contract type and attaches it.
     * View generics typing erases on runtime, so the cast is unchecked.
     */
    final override fun castAndAttach(target: Any?) {
        // A target of the wrong type is not rejected here. The mismatch only surfaces where it is
        // used as ViewContract.
        @Suppress("UNCHECKED_CAST")
        attach(target as ViewContract)
    }

    override fun destroy() {
        Log.d(this) { "destroy" }
        taskExecutor.setState(TaskExecutor.State.DESTROYED)
        onDestroyed()
    }

    /**
     * Run [Task] which must cancel while view will be detached
     */
    fun runWhileViewAttached(task: Task) {
        taskExecutor.executeWhileViewAttached(task)
    }

    @JvmName("runThisWhileViewAttached")
    protected fun Task.runWhileViewAttached() = runWhileViewAttached(this)

    /**
     * Run [Task] which must cancel when the presenter will be destroyed
     */
    fun runWhilePresenterAlive(task: Task) {
        taskExecutor.executeWhileAlive(task)
    }

    /**
     * Run [block] as coroutine which must cancel while view will be detached.
     * @param key [Task] key for choosing of conflict resolving. By default it uses new empty object,
     * so by default the task doesn't conflict with other tasks
     * @param onConflict Strategy of conflict resolving - what should be done with conflict running/waiting tasks (by default, the priority is [ConflictResolvingStrategy.KEEP_LAST])
     * @param block Suspend block of coroutine code
     */
    protected fun runWhileViewAttached(
        key: Any = Any(),
        onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // The default key from Any() equals no other key. Such a task never conflicts and cannot
        // be cancelled through cancelTask.
        runWhileViewAttached(CoroutineTask(key, onConflict, block))
    }

    /**
     * Run [block] as coroutine which must cancel when the presenter will be destroyed
     * @param key [Task] key for choosing of conflict resolving. By default it uses new empty object,
     * so by default the task doesn't conflict with other tasks
     * @param onConflict Strategy of conflict resolving - what should be done with conflict running/waiting tasks (by default, the priority is [ConflictResolvingStrategy.KEEP_LAST])
     * @param block Suspend block of coroutine code
     */
    protected fun runWhilePresenterAlive(
        key: Any = Any(),
        onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
        block: suspend CoroutineScope.() -> Unit
    ) {
        runWhilePresenterAlive(CoroutineTask(key, onConflict, block))
    }

    /**
     * Cancel all tasks which have the key equals to the specific [key].
     */
    protected fun cancelTask(key: Any) {
        // Only tasks whose key equals [key] are affected. Tasks started with the default key
        // cannot be reached here.
        taskExecutor.cancel(key)
    }

    /**
     * Executes after view had attached
     */
    @CallSuper
    protected open fun onViewAttached() {
    }

    /**
     * Executes after view had detached
     */
    @CallSuper
    protected open fun onViewDetached() {
    }

    /**
     * Executes after destroy
     */
    @CallSuper
    protected open fun onDestroyed() {
    }
}
