/*
 * Flattens an ordered set of sections into one observable item list for a binding adapter, and
 * picks each row's layout from the section its position falls in. Any change in an observed
 * section rebuilds the whole flat list. The selector recomputes section bounds on every call, so
 * both stay in step with the sections. Sections and layouts are parallel lists that the builder
 * fills together.
 */
package com.talnemex.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.LayoutRes;

import com.talnemex.smartphone.BR;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter.BaseItemViewSelector;
import me.tatarka.bindingcollectionadapter.ItemView;

/**
 * One list made of sections laid one after another, each shown with its own layout. A section
 * given as an ObservableList adds its items and follows their changes; any other object is a
 * single item.
 */
public class SectionedList extends BaseObservable {
    private final List<Object> mSections;
    private final List<Integer> mLayouts;
    private final ObservableArrayList<Object> mItems = new ObservableArrayList<>();

    private SectionedList(List<Object> sections, List<Integer> layouts) {
        mSections = sections;
        mLayouts = layouts;
        // One callback serves every observable section, and every kind of change gets the same
        // full rebuild, whatever the positions.
        final ObservableList.OnListChangedCallback<ObservableList<Object>> onChanged = new ObservableList.OnListChangedCallback<ObservableList<Object>>() {
            @Override
            public void onChanged(ObservableList<Object> sender) {
                rebuild();
            }

            @Override
            public void onItemRangeChanged(ObservableList<Object> sender, int positionStart, int itemCount) {
                rebuild();
            }

            @Override
            public void onItemRangeInserted(ObservableList<Object> sender, int positionStart, int itemCount) {
                rebuild();
            }

            @Override
            public void onItemRangeMoved(ObservableList<Object> sender, int fromPosition, int toPosition, int itemCount) {
                rebuild();
            }

            @Override
            public void onItemRangeRemoved(ObservableList<Object> sender, int positionStart, int itemCount) {
                rebuild();
            }
        };
        for (Object section : sections) {
            if (section instanceof ObservableList) {
                //noinspection unchecked
                ((ObservableList<Object>) section).addOnListChangedCallback(onChanged);
            }
        }
        // Built once here, so the list is filled before anything binds to it.
        rebuild();
    }

    private void rebuild() {
        final ArrayList<Object> items = new ArrayList<>();
        for (Object section : mSections) {
            // Any List, observable or not, is spread into its items, but only ObservableList
            // sections are watched. For example, a header, a list of 3 and a footer give 5 items.
            if (section instanceof List) {
                items.addAll((List<?>) section);
            } else {
                items.add(section);
            }
        }
        mItems.clear();
        mItems.addAll(items);
        // Clearing and refilling notifies the list's own observers; the property change tells
        // bindings on items to read it again.
        notifyPropertyChanged(BR.items);
    }

    @Bindable
    public ObservableList<Object> getItems() {
        return mItems;
    }

    /**
     * Gives each position the layout of the section it falls in, the item going in as model.
     */
    public BaseItemViewSelector<Object> getItemViewSelector() {
        return new BaseItemViewSelector<Object>() {
            @Override
            public void select(ItemView itemView, int position, Object item) {
                int start = 0;
                for (int i = 0; i < mSections.size(); i++) {
                    final Object section = mSections.get(i);
                    // This is the running end of the sections so far. With a header, a list of 3
                    // and a footer, the ends are 1, 4 and 5, so position 4 gets the footer's
                    // layout.
                    start += section instanceof List ? ((List<?>) section).size() : 1;
                    if (position < start) {
                        itemView.set(BR.model, mLayouts.get(i));
                        return;
                    }
                }
            }

            @Override
            public int viewTypeCount() {
                // One view type per added section, even when two sections share a layout.
                return mLayouts.size();
            }
        };
    }

    public static class Builder {
        private final List<Object> mSections = new ArrayList<>();
        private final List<Integer> mLayouts = new ArrayList<>();

        /**
         * The call order sets the section order, and each section keeps the layout given with it.
         */
        public Builder addSection(Object section, @LayoutRes int layoutRes) {
            mSections.add(section);
            mLayouts.add(layoutRes);
            return this;
        }

        public SectionedList build() {
            return new SectionedList(mSections, mLayouts);
        }
    }
}
