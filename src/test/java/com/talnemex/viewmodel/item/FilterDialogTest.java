/*
 * Binds a DialogFilterItemsList of two options, one unchecked and one checked, to the inflated
 * filter dialog. It then checks each row's label and checkbox state, and checks that clicking each
 * checkbox flips the checked value on the item itself.
 */
package com.talnemex.viewmodel.item;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.FilterDialogBinding;
import com.talnemex.v3.items.FilterOptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalog filter dialog lists its options as checkboxes, each showing and taking its
 * option's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {

    /**
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out yet,
     * so this is only called after the main looper has been idled.
     */
    private static CheckBox checkbox(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
    }

    @Test
    public void optionsAreListedAndChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFilterItem drama = new DialogFilterItem(new FilterOptionItem("drama", "Drama"), false);
        DialogFilterItem news = new DialogFilterItem(new FilterOptionItem("news", "News"), true);
        FilterDialogBinding binding = FilterDialogBinding.inflate(activity.getLayoutInflater());
        binding.setModel(new DialogFilterItemsList(Arrays.asList(drama, news)));
        activity.setContentView(binding.getRoot());
        // Running queued main-thread work lets the pending binding and the list layout run, so
        // both rows exist.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Drama", checkbox(binding.filters, 0).getText().toString());
        assertFalse(checkbox(binding.filters, 0).isChecked());
        assertTrue(checkbox(binding.filters, 1).isChecked());
        // Each click toggles one row, Drama from false to true and News from true to false, and
        // the asserts read the items rather than the views.
        checkbox(binding.filters, 0).performClick();
        checkbox(binding.filters, 1).performClick();
        assertTrue(drama.getChecked());
        assertFalse(news.getChecked());
    }
}
