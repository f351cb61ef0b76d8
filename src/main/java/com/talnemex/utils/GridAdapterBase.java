/*
 * Serves a grid from the item list and view factory of a FragmentGridBase, reading the list on
 * every call rather than copying it, so changes to the fragment's list show after the adapter is
 * refreshed. A null list counts as empty.
 */
package com.talnemex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnemex.baselib.fragment.FragmentGridBase;

public class GridAdapterBase<T> extends BaseAdapter {
	protected final FragmentGridBase<T> gridFragment;
	
	public GridAdapterBase(FragmentGridBase<T> fragment){
		gridFragment = fragment;
	}

	@Override
	public int getCount() {
		return gridFragment.getItemList() != null ? gridFragment.getItemList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gridFragment.getItemList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view and position go to the fragment, which builds or rebinds the item
		// view.
		final T itemData = gridFragment.getItemList().get(position);
		return gridFragment.createItemView(itemData, position, view, parent);
	}
}
