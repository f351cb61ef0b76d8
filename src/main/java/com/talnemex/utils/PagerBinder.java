/*
 * Collects pages (view model, title, layout) through a Builder and, as a data-binding adapter,
 * applies them to a ViewPager. It builds a BindPagerAdapter whose items, titles and layouts are
 * parallel lists indexed by page position, links the TabLayout, swaps listeners and selects the
 * start page. Listeners attached by an earlier bind are remembered per view in static weak maps.
 * Rebinding the same views then removes those listeners before adding the new ones, rather than
 * stacking duplicates.
 */
package com.talnemex.utils;

import android.databinding.BindingAdapter;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.talnemex.adapters.BindPagerAdapter;
import com.talnemex.adapters.ItemEventHandlerViewArg;
import com.talnemex.smartphone.BR;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import me.tatarka.bindingcollectionadapter.BindingViewPagerAdapter;
import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;
import me.tatarka.bindingcollectionadapter.ItemViewSelector;

public class PagerBinder {
    /**
     * Weak keys and weak values keep these maps from holding views or listeners alive on their
     * own.
     */
    private static final WeakHashMap<ViewPager, WeakReference<ViewPager.OnPageChangeListener>> sPageListeners = new WeakHashMap<>();
    private static final WeakHashMap<TabLayout, WeakReference<TabLayout.OnTabSelectedListener>> sTabListeners = new WeakHashMap<>();

    /**
     * Shared with the Builder that made this binder, not copied.
     */
    private final ArrayList<Page> mPages;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;

    /**
     * Position selected after binding; only values above 0 are applied.
     */
    private int mCurrentItem;

    public static Builder builder() {
        return new Builder();
    }

    public PagerBinder(ArrayList<Page> pages, ViewPager.OnPageChangeListener pageChangeListener, TabLayout.OnTabSelectedListener tabSelectedListener, int currentItem) {
        mPages = pages;
        mPageChangeListener = pageChangeListener;
        mTabSelectedListener = tabSelectedListener;
        mCurrentItem = currentItem;
    }

    /**
     * Binding for the "pages" and "tabLayout" attributes without an item event handler.
     */
    @BindingAdapter({"pages", "tabLayout"})
    public static void bindPager(final ViewPager pager, final PagerBinder binder, final int tabLayoutId) {
        bindPager(pager, binder, tabLayoutId, null);
    }

    @SuppressWarnings("unchecked")
    @BindingAdapter({"pages", "tabLayout", "handler"})
    public static void bindPager(final ViewPager pager, final PagerBinder binder, final int tabLayoutId, ItemEventHandlerViewArg<Object> handler) {
        // tabLayoutId is looked up starting from the pager. A missing tab layout or a null binder
        // leaves the pager untouched.
        final TabLayout tabs = (TabLayout) ModelUtils.findViewById(pager, tabLayoutId);
        if (binder == null || tabs == null)
            return;

        // Parallel lists: index i of each describes page i, which the Titles and LayoutSelector
        // lookups rely on.
        final ArrayList<Object> viewModels = new ArrayList<>();
        final ArrayList<CharSequence> titles = new ArrayList<>();
        final ArrayList<Integer> layouts = new ArrayList<>();
        for (final Page page : binder.mPages) {
            viewModels.add(page.viewModel);
            titles.add(page.title);
            layouts.add(page.layoutRes);
        }

        final ItemViewSelector<Object> selector = new LayoutSelector(layouts);
        final ItemViewArg<Object> itemViewArg = ItemViewArg.of(selector);

        final BindPagerAdapter adapter = new BindPagerAdapter<>(itemViewArg);
        adapter.setItems(viewModels);
        adapter.setPageTitles(new Titles(titles));
        if (handler != null) {
            adapter.setEventHandlerSelector(handler);
        }
        pager.setAdapter(adapter);

        // Runs after the adapter is set, so the tabs are created from the adapter's page titles.
        tabs.setupWithViewPager(pager);

        // Removes the listener left by the previous bind of this pager, if it is still alive, so
        // repeated binds do not leave several listeners attached.
        final WeakReference<ViewPager.OnPageChangeListener> oldPageRef = sPageListeners.remove(pager);
        final ViewPager.OnPageChangeListener oldPageListener = oldPageRef != null ? oldPageRef.get() : null;
        if (oldPageListener != null) {
            pager.removeOnPageChangeListener(oldPageListener);
        }
        final WeakReference<TabLayout.OnTabSelectedListener> oldTabRef = sTabListeners.remove(tabs);
        final TabLayout.OnTabSelectedListener oldTabListener = oldTabRef != null ? oldTabRef.get() : null;
        if (oldTabListener != null) {
            tabs.removeOnTabSelectedListener(oldTabListener);
        }
        // Recorded only when attached, so the next bind removes exactly what this one added.
        if (binder.mPageChangeListener != null) {
            pager.addOnPageChangeListener(binder.mPageChangeListener);
            sPageListeners.put(pager, new WeakReference<>(binder.mPageChangeListener));
        }
        if (binder.mTabSelectedListener != null) {
            tabs.addOnTabSelectedListener(binder.mTabSelectedListener);
            sTabListeners.put(tabs, new WeakReference<>(binder.mTabSelectedListener));
        }
        // 0 is skipped because the pager already starts on its first page; negative indexes are
        // skipped too.
        if (binder.mCurrentItem > 0) {
            pager.setCurrentItem(binder.mCurrentItem);
        }
    }


    /**
     * Fluent builder; pages appear in the pager in the order page() is called.
     */
    public static final class Builder {
        private final ArrayList<Page> mPages = new ArrayList<>();
        private ViewPager.OnPageChangeListener mPageChangeListener;
        private TabLayout.OnTabSelectedListener mTabSelectedListener;
        /**
         * Defaults to 0, which leaves the pager on its first page.
         */
        private int mCurrentItemIndex;

        public Builder page(Object viewModel, CharSequence title, @LayoutRes int layoutRes) {
            mPages.add(new Page(viewModel, title, layoutRes));
            return this;
        }

        public Builder onPageChangeListener(ViewPager.OnPageChangeListener listener) {
            mPageChangeListener = listener;
            return this;
        }

        public Builder setCurrent(int index) {
            mCurrentItemIndex = index;
            return this;
        }

        public Builder onTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
            mTabSelectedListener = listener;
            return this;
        }

        public PagerBinder build() {
            // The page list is handed over without copying, so pages added after build also reach
            // the built binder.
            return new PagerBinder(mPages, mPageChangeListener, mTabSelectedListener, mCurrentItemIndex);
        }
    }

    private static final class Page {
        private final Object viewModel;
        private final CharSequence title;
        private final int layoutRes;

        private Page(Object viewModel, CharSequence title, int layoutRes) {
            this.viewModel = viewModel;
            this.title = title;
            this.layoutRes = layoutRes;
        }
    }

    /**
     * Titles are looked up by adapter position; the item argument is not used.
     */
    private static final class Titles implements BindingViewPagerAdapter.PageTitles<Object> {
        private final ArrayList<CharSequence> mTitles;

        private Titles(ArrayList<CharSequence> titles) {
            mTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position, Object item) {
            return mTitles.get(position);
        }
    }

    private static final class LayoutSelector implements ItemViewSelector<Object> {
        private final ArrayList<Integer> mLayouts;

        private LayoutSelector(ArrayList<Integer> layouts) {
            mLayouts = layouts;
        }

        @Override
        public void select(ItemView itemView, int position, Object item) {
            // Gives each position its own layout, with the view model bound to the layout's model
            // variable.
            itemView.set(BR.model, mLayouts.get(position));
        }

        @Override
        public int viewTypeCount() {
            // One view type per page, counting pages that share a layout separately.
            return mLayouts.size();
        }
    }
}
