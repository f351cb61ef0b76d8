/*
 * Checks how MvpActivity drives its presenter and how TaskExecutor schedules tasks. The activity
 * creates the presenter and hands it the view. The presenter is inactive after pause and active
 * again after resume. A task queued for the attached view runs on resume and is cancelled on
 * pause, while a task tied to the presenter's life is cancelled on destroy. RecordingTask logs
 * each run and cancellation into a shared list, so the assertions check the exact order of those
 * events.
 */
package com.talnemex.mvp;

import com.talnemex.mvp.tasks.ConflictResolvingStrategy;
import com.talnemex.mvp.tasks.Task;
import com.talnemex.mvp.tasks.TaskCancellationToken;
import com.talnemex.mvp.tasks.TaskExecutor;
import com.talnemex.v3.activity.MvpActivity;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MvpLifecycleTest {
    public static class TestView {
    }

    public static class TestPresenter extends MvpPresenter<TestView> {
    }

    /**
     * Returns one fixed view instance so the test can check by identity that the presenter
     * received it.
     */
    public static class TestActivity extends MvpActivity<TestPresenter, TestView> {
        final TestView view = new TestView();

        @NotNull
        @Override
        protected TestPresenter createMvpPresenter() {
            return new TestPresenter();
        }

        @Override
        protected TestView createMvpView() {
            return view;
        }
    }

    /**
     * Records its runs and cancellations; finishes only when told.
     */
    static class RecordingTask implements Task {
        /**
         * Tasks with equal keys conflict with each other, and cancel(key) selects tasks by it.
         */
        final Object key;
        final List<String> log;
        final String name;
        /**
         * Null until the executor runs the task; invoking it tells the executor the task is done.
         */
        Function0<Unit> onFinished;

        RecordingTask(Object key, String name, List<String> log) {
            this.key = key;
            this.name = name;
            this.log = log;
        }

        @NotNull
        @Override
        public Object getKey() {
            return key;
        }

        @NotNull
        @Override
        public ConflictResolvingStrategy getOnConflict() {
            // With KEEP_LAST, a new task with an equal key cancels the running one, as the
            // executor test shows.
            return ConflictResolvingStrategy.KEEP_LAST;
        }

        @NotNull
        @Override
        public TaskCancellationToken execute(@NotNull Function0<Unit> onFinished) {
            this.onFinished = onFinished;
            log.add("run " + name);
            // The returned token only logs, so each cancellation adds "cancel" plus this task's
            // name.
            return () -> log.add("cancel " + name);
        }
    }

    @Test
    public void presenterFollowsActivityAndQueuedTaskRunsOnAttach() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestPresenter presenter = controller.get().getPresenter();
        assertSame(controller.get().view, presenter.getView());

        List<String> log = new ArrayList<>();
        controller.pause();
        assertFalse(presenter.isActive());
        // Queued while paused, the task must not run until the view is attached again.
        presenter.runWhileViewAttached(new RecordingTask("a", "a", log));
        assertTrue(log.isEmpty());

        controller.resume();
        assertTrue(presenter.isActive());
        assertEquals("[run a]", log.toString());

        presenter.runWhilePresenterAlive(new RecordingTask("b", "b", log));
        controller.pause();
        // Pause cancels the view-bound task a but leaves b, which is tied to the presenter's life,
        // running.
        assertEquals("[run a, run b, cancel a]", log.toString());
        controller.stop().destroy();
        // Destroy cancels b, and a is not cancelled a second time.
        assertEquals("[run a, run b, cancel a, cancel b]", log.toString());
    }

    @Test
    public void executorKeepsLastOfEqualKeysAndDropsWhatFinished() {
        List<String> log = new ArrayList<>();
        TaskExecutor executor = new TaskExecutor();
        // The state is set to VIEW_ATTACHED by hand, so tasks run at once without an activity.
        executor.setState(TaskExecutor.State.VIEW_ATTACHED);
        RecordingTask first = new RecordingTask("k", "1", log);
        executor.executeWhileViewAttached(first);
        executor.executeWhileViewAttached(new RecordingTask("k", "2", log));
        // The second task with key k cancels the first before running, giving run 1, cancel 1, run
        // 2.
        assertEquals("[run 1, cancel 1, run 2]", log.toString());

        RecordingTask other = new RecordingTask("o", "3", log);
        executor.executeWhileAlive(other);
        // Task 3 reports itself finished, so later cancellations leave it alone; cancel("k") then
        // cancels task 2, and destroying adds nothing more.
        other.onFinished.invoke();
        executor.cancel("k");
        executor.setState(TaskExecutor.State.DESTROYED);
        assertEquals("[run 1, cancel 1, run 2, run 3, cancel 2]", log.toString());

        executor.executeWhileAlive(new RecordingTask("x", "4", log));
        // After DESTROYED a new task is neither run nor logged, so the log stays at five entries.
        assertEquals(5, log.size());
    }
}
