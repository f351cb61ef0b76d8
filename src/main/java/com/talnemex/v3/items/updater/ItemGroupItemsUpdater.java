/*
 * Handles registration of SeasonItem groups. After the groups are registered, each group's child
 * items are passed to the base updater, so the children are registered too.
 */
package com.talnemex.v3.items.updater;

import com.talnemex.v3.items.ItemsGroup;
import com.talnemex.v3.items.SeasonItem;

import java.util.ArrayList;
import java.util.List;

public class ItemGroupItemsUpdater extends TypedItemsUpdater<ItemsGroup> {
    private ItemsUpdater mBaseUpdater;

    public ItemGroupItemsUpdater(ItemsUpdater baseUpdater) {
        mBaseUpdater = baseUpdater;

        addSupportedClass(SeasonItem.class);
    }

    @Override
    protected void onItemsRegistered(ArrayList<ItemsGroup> items) {
        super.onItemsRegistered(items);
        for (ItemsGroup itemsGroup : items) {
            List groupItems = itemsGroup.getItems();
            // A group whose item list is null is skipped instead of being forwarded.
            if (groupItems != null)
                mBaseUpdater.registerItems(groupItems);
        }
    }
}
