/*
 * Tests a presenter that owns a child presenter. The first case checks that attaching hands the
 * child its part of the parent view and detaching clears it. It also checks that activatables
 * bound to the parent's lifecycle are activated on attach and deactivated on detach, and that
 * interactor values reach the parent only until the interaction is dropped. The second case checks
 * that with the view requirement turned off, attaching a null view still runs activate and
 * deactivate. Both cases assert the order of one shared string log as a whole.
 */
package com.talnemex.mvp;

import android.os.Looper;

import com.talnemex.mvp.interactors.NoParams;
import com.talnemex.mvp.interactors.ObservableInteractor;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MvpPresenterTest {
    static class ChildView {
    }

    static class ParentView {
        final ChildView child = new ChildView();
    }

    static class Child extends MvpPresenter<ChildView> {
    }

    static class Parent extends MvpPresenter<ParentView> {
        /**
         * The child is bound with a function that picks the child view out of the parent view; the
         * first test expects attach to hand the child that same object and detach to set it back
         * to null.
         */
        final Child child = bindChildPresenterTo(new Child(), view -> view.child);

        Parent(Activatable activatable) {
            bindToLifecycle(activatable);
        }

        void observe(ObservableInteractor<String, NoParams> interactor, List<String> log) {
            // Each emitted value goes into the same log as the activate and deactivate calls, so
            // the final assertion checks how they interleave.
            invoke(interactor, value -> {
                log.add(value);
                return Unit.INSTANCE;
            });
        }

        void drop(Object interactor) {
            dropInteraction(interactor);
        }
    }

    @After
    public void resetRx() {
        // Clears the IO scheduler hook set in the first test, so later tests see the default
        // schedulers again.
        RxJavaHooks.reset();
    }

    /** An activatable that logs its calls. */
    private static Activatable loggingActivatable(List<String> log) {
        return new Activatable() {
            @Override
            public void activate() {
                log.add("activate");
            }

            @Override
            public void deactivate() {
                log.add("deactivate");
            }
        };
    }

    @Test
    public void childrenActivatablesAndInteractionsFollowTheView() {
        // Work scheduled on the IO scheduler runs at once on the calling thread; the main looper
        // is then idled after each emission to deliver what it queued.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        List<String> log = new ArrayList<>();
        Parent parent = new Parent(loggingActivatable(log));
        // A behavior subject replays its latest value to a new subscriber, so "first" reaches the
        // log when observe subscribes even though it was set earlier.
        BehaviorSubject<String> values = BehaviorSubject.create("first");
        ObservableInteractor<String, NoParams> interactor = new ObservableInteractor<String, NoParams>() {
            @NotNull
            @Override
            public Observable<String> interact(NoParams params) {
                return values;
            }
        };
        ParentView view = new ParentView();
        parent.attach(view);
        assertSame(view.child, parent.child.getView());

        parent.observe(interactor, log);
        shadowOf(Looper.getMainLooper()).idle();
        values.onNext("second");
        shadowOf(Looper.getMainLooper()).idle();
        // After the drop, "dropped" is emitted and the looper idled, yet the expected log goes
        // straight from "second" to "deactivate", so a dropped interaction must deliver nothing
        // more.
        parent.drop(interactor);
        values.onNext("dropped");
        shadowOf(Looper.getMainLooper()).idle();
        parent.detach();

        assertEquals("[activate, first, second, deactivate]", log.toString());
        assertEquals(null, parent.child.getView());
    }

    @Test
    public void presenterWithoutViewActivatesItsActivatables() {
        List<String> log = new ArrayList<>();
        Parent parent = new Parent(loggingActivatable(log));
        // With the view requirement off, attach(null) is expected to activate the bound
        // activatable just as a real view would.
        parent.setViewRequired(false);
        parent.attach(null);
        parent.detach();

        assertEquals("[activate, deactivate]", log.toString());
    }
}
