/*
 * Keeps a parcelable back stack of page states: pageIds holds ids in visiting order and cache maps
 * each id to its Bundle. Adding a page already in the stack drops every page above it instead of
 * pushing a duplicate, and navigateBack pops the top and returns the state beneath it.
 */
package com.talnemex.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.talnemex.baselib.parcelables.BaseParcelable;

import java.util.ArrayList;

public abstract class PageBackStack extends BaseParcelable {
	private final Bundle cache;
	private final ArrayList<String> pageIds;
	private int size;

	protected abstract String getPageId(Bundle pageState);

	public PageBackStack() {
		cache = new Bundle(16);
		pageIds = new ArrayList<>(16);
		size = 0;
	}

	protected PageBackStack(Parcel source) {
		cache = source.readBundle(getClassLoader());
		pageIds = source.createStringArrayList();
		// size is not parceled; it is restored from the length of the id list.
		size = pageIds.size();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(cache);
		dest.writeStringList(pageIds);
	}

	public boolean isEmpty() {
		return size <= 0;
	}

	public Bundle navigateBack() {
		// The bottom page is never popped, so back navigation stops with one page left.
		if (size <= 1)
			return null;

		size--;
		final String key = pageIds.remove(size);
		cache.remove(key);

		final String rcKey = pageIds.get(size - 1);
		return cache.getBundle(rcKey);
	}

	public Bundle getLastPage() {
		return (size == 0) ? null : cache.getBundle(pageIds.get(size - 1));
	}

	public void add(Bundle pageState) {
		final String pageId = getPageId(pageState);
		// This is stored before the duplicate check, so a revisited page's state is replaced by
		// the newer one.
		cache.putBundle(pageId, pageState);

		for (int i = 0; i < size; ++i) {
			if (TextUtils.equals(pageId, pageIds.get(i))) {
				// E.g. with stack A,B,C, adding B removes C and leaves A,B, with B holding its new
				// state.
				removeFrom(i + 1);

				// page becomes the last one
				pageIds.set(i, pageId);
				return;
			}
		}

		pageIds.add(pageId);
		size++;
	}

	private void removeFrom(int fromIndex) {
		if (fromIndex < 0 || fromIndex >= size)
			return;

		for (int i = size - 1; i >= fromIndex; --i) {
			final String pageId = pageIds.remove(i);
			cache.remove(pageId);
		}

		size = fromIndex;
	}

	public int getSize() {
		return size;
	}
}
