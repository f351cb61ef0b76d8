/*
 * Checks that DiffAdapter turns successive item lists into fine-grained RecyclerView
 * notifications. Items are matched by id: a same-id item with different content is reported as
 * changed, and an id that is gone is reported as removed. An observer records each notification as
 * text. A holder is then created and bound for the renamed item and must show its new title.
 */
package com.talnemex.difflist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiffAdapterTest {
    /**
     * The id gives identity for diffing, while equals compares id and title, so "3" with a new
     * title counts as the same item with changed content.
     */
    static class Item implements WithId {
        final String id;
        final String title;

        Item(String id, String title) {
            this.id = id;
            this.title = title;
        }

        @NotNull
        @Override
        public String getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Item && ((Item) o).id.equals(id) && ((Item) o).title.equals(title);
        }
    }

    static class Holder extends TypedViewHolder<Item> {
        Holder(View view) {
            super(view, null);
        }

        @Override
        public void bind(Item item) {
            ((TextView) itemView.findViewById(android.R.id.text1)).setText(item.title);
        }
    }

    @Test
    public void changedListIsShownByItsDifference() {
        DiffAdapter adapter = DiffAdapter.Companion.create(builder -> {
            // Items of class Item get the platform's simple_list_item_1 layout and are bound by
            // Holder.
            builder.register(Item.class, android.R.layout.simple_list_item_1, 5, false, Holder::new, null);
            return Unit.INSTANCE;
        });
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changes.add("changed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("removed " + start + "+" + count);
            }
        });
        // The first list on an empty adapter gives a single insertion of three at position 0.
        adapter.showItems(Arrays.asList(new Item("1", "one"), new Item("2", "two"), new Item("3", "three")));
        // The second list keeps 1, renames 3 and drops 2. The change is reported at 2 because it
        // comes before the removal, while 3 still sits at index 2; the removal of 2 at index 1
        // follows.
        adapter.showItems(Arrays.asList(new Item("1", "one"), new Item("3", "three, renamed")));
        assertEquals("[inserted 0+3, changed 2, removed 1+1]", changes.toString());

        // Position 1 of the new list is the renamed item, and its view type selects Holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(1));
        adapter.bindViewHolder((Holder) holder, 1);
        assertEquals("three, renamed", ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString());
    }
}
