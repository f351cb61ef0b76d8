/*
 * Checks that a page fragment added to PageContainerActivity's page container has an active
 * presenter that holds the page's root view, and that hiding the page deactivates that presenter.
 * TestPage is the smallest concrete page: a platform list-item layout, the inflated view itself as
 * the MVP view, and a new empty presenter.
 */
package com.talnemex.v3.fragment;

import android.view.View;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.smartphone.R;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageMvpFragmentTest {
    public static class TestPresenter extends MvpPresenter<View> {
    }

    public static class TestPage extends PageMvpFragment<TestPresenter, View> {
        @Override
        protected int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected View createMvpView(@NotNull View view) {
            // Returning the inflated view unchanged is what lets the test compare the presenter's
            // view with page.getView().
            return view;
        }

        @NotNull
        @Override
        protected TestPresenter createMvpPresenter() {
            return new TestPresenter();
        }
    }

    @Test
    public void pageInTheContainerHoldsItsPresenterWhileShown() {
        PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        TestPage page = new TestPage();
        // commitNow runs the add at once, so the fragment has its view and presenter before the
        // next line checks them; the hide below relies on the same.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.pageContainer, page).commitNow();
        assertTrue(page.getPresenter().isActive());
        assertEquals(page.getView(), page.getPresenter().getView());

        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        assertFalse(page.getPresenter().isActive());
    }
}
