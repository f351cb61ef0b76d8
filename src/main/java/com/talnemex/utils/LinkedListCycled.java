package com.talnemex.utils;

import java.util.Arrays;

/**
 * Array-backed list with cycling inside.
 * Optimized for adding items to the end and moving first item to the end and
 * last item to the start.
 */
public class LinkedListCycled<T> {
	/**
	 * Items always sit in slots 0..mItemsCount-1. mCurrentItem only marks which of those slots
	 * counts as first, so moving an item never copies data.
	 */
	private T[] mItems;
	/** the index of the first item */
	private int mCurrentItem;
	private int mItemsCount;

	
	/** create empty list */
	@SuppressWarnings("unchecked")
	public LinkedListCycled() {
		mItems = (T[])new Object[8];
		mCurrentItem = 0;
		mItemsCount = 0;
	}

	
	/** get item by raw array index */
	public T get(int index) {
		return mItems[index];
	}
	
	/** get the first item */
	public T getFirst() {
		return (mItemsCount == 0) ? null : mItems[mCurrentItem];
	}
	
	/** get the last item */
	public T getLast() {
		// The slot before the first one holds the last item. From slot 0 this wraps to mItemsCount
		// - 1.
		return (mItemsCount == 0) ? null : mItems[ensureItemIndex(mCurrentItem - 1)];
	}
	
	/** reorder the array so that the first item is at index 0 */
	public void normalize() {
		if (mCurrentItem != 0) {
			normalize(mItemsCount);
		}
	}
	
	public boolean isEmpty() {
		return mItemsCount <= 0;
	}

	/** add item to the end */
	public void add(T doc) {
		int size = mItemsCount;
		// Any rotation is undone first. After that, slot `size` is the one right after the last
		// item, and writing there keeps the order.
		ensureCapacity(size);
		mItems[size] = doc;
		mItemsCount = size + 1;
	}

	/** move first item to the end and return it */
	public T moveFirstToEnd() {
		int docPos = mCurrentItem;
		// Wraps within the item count, not the array length. With 5 items, the first pointer goes
		// from 4 back to 0.
		mCurrentItem = ensureItemIndex(docPos + 1);
		return mItems[docPos];
	}

	/** move last item to start and return it */
	public T moveLastToStart() {
		int docPos  = mCurrentItem = ensureItemIndex(mCurrentItem - 1);
		return mItems[docPos];
	}
	
	public int getSize() {
		return mItemsCount;
	}

	private void ensureCapacity(int minCapacity) {
		int oldCapacity = mItems.length;

		if (mCurrentItem != 0) {
			if ((oldCapacity << 1) < minCapacity) {
				normalize(oldCapacity);
			} else {
				// Rebuilds unrotated with half as much room again: 8 slots become 12.
				normalize(oldCapacity + (oldCapacity >> 1));
			}
		} else if (minCapacity >= oldCapacity) {
			// Grows by half, 8 -> 12 -> 18, once the next write would fall past the end.
			mItems = Arrays.copyOf(mItems, oldCapacity + (oldCapacity >> 1));
		}
	}
	
	/**
	 * Maps an index one step outside 0..mItemsCount-1 back inside: with 5 items, 5 -> 0 and -1 ->
	 * 4. With no items it always gives 0.
	 */
	private int ensureItemIndex(int index) {
		final int len = mItemsCount;
		if (index >= len)
			index = 0;
		else if (len == 0)
			index = 0;
		else if (index < 0)
			index = len - 1;
		return index;
	}

	@SuppressWarnings("unchecked")
	private void normalize(int newCapacity) {
        // The new array is never smaller than the item count.
        newCapacity = newCapacity < mItemsCount ? mItemsCount : newCapacity;

		T[] newItems = (T[])new Object[newCapacity]; 
		int firstPartLength = mItemsCount - mCurrentItem; 
        // With 5 items and the first at slot 2, slots 2..4 go to 0..2, then slots 0..1 go to 3..4.
        System.arraycopy(mItems, mCurrentItem, newItems, 0, firstPartLength);
        System.arraycopy(mItems, 0, newItems, firstPartLength, mCurrentItem);
        mCurrentItem = 0;
        mItems = newItems;
	}
}
