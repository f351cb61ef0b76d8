/*
 * Drives a channel list with a per-channel event pager that loads and shows data only while the
 * page is resumed and visible. Scroll callbacks report the on-screen range, which is stored in
 * mFirstVisibleItem and mVisibleItemCount. When scrolling settles, or the header time changes,
 * loadPagerEventsForVisibleChannels picks the visible channels whose events have expired and
 * starts one batch load through ChannelItemEventsLoadingHelper. mLastSubscription holds the single
 * load in flight, and every new load, hide or list rebuild cancels it first. Connection,
 * favorites, lifecycle and state callbacks reload the list or events and keep the no-connection
 * flag in step.
 */
package com.talnemex.viewmodel.page;

import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.talnemex.adapters.IdleRecyclerViewScrollListener;
import com.talnemex.api.lists.ChannelsDataList;
import com.talnemex.content.ContentModelsFactory;
import com.talnemex.data.ChannelData;
import com.talnemex.smartphone.BR;
import com.talnemex.utils.ChannelItemEventsLoadingHelper;
import com.talnemex.utils.IdlePropertyChangedCallback;
import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.FilterableListViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.viewmodel.item.ChannelItem;
import com.talnemex.viewmodel.item.EventsList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Func1;

public class Channels extends FilterableListViewModel<ChannelData, ChannelItem> implements
		ContextDependentViewModel.ConnectionDependent, ContextDependentViewModel.FavoritesDependent,
		ContextDependentViewModel.LifecycleDependent, ContextDependentViewModel.StateSavable, ContextDependentViewModel.VisibilityDependent {

	public static final String LOG_TAG = "EventsLoadingHelper";
	private boolean mIsVisible;
	/**
	 * The one events load in flight; it is cancelled before a new load starts, on hide, and when
	 * item view models are rebuilt, so results never reach stale items.
	 */
	private Subscription mLastSubscription;
	private long mLastTimeChanged;
	@NonNull
	private final CurrentTime mCurrent;
	private boolean mPreviewsVisible = true;
	/**
	 * Difference between the last two schedule times, passed to the loading helper. Because
	 * mLastTimeChanged starts at 0, the first delta equals the whole first time value.
	 */
	private long mLastTimeChangeDelta = 0;
	/**
	 * Visible range from the last settled scroll. A count of 0 means no range is known, so no item
	 * counts as visible.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Starts true and is only set false when the connection drops while the list is empty.
	 */
	private ObservableBoolean mHasInternetConnection = new ObservableBoolean(true);

	public Channels(@NonNull ViewModelContextDeprecated context, FilterDashboard filterData, CurrentTime current) {
		super(context, filterData, "channels_epg");

		mCurrent = current != null ? current : new CurrentTimeImplDeprecated();
		mCurrent.addOnPropertyChangedCallback(new OnCurrentTimeFromHeaderChange());
		createDataList();
	}

	@Override
	protected void onViewModelsCreated(final List<? extends ChannelData> dataList, final ArrayList<ChannelItem> viewModels) {
		// Arriving view models prove data loaded, so the flag is set to true. Any pending events
		// load targets the old items and is cancelled.
		mHasInternetConnection.set(true);
		if (mLastSubscription != null) {
			mLastSubscription.unsubscribe();
		}
	}

	/**
	 * The flag is passed negated. Header time changes pass true, so visible pagers stay shown.
	 * Scroll-idle updates pass false, so visible channels being reloaded have their pagers hidden.
	 */
	private void setScheduleTimeWithUpdate(long time, boolean load_when_page_changed) {
		LogTv.d(LOG_TAG, "Channels setScheduleTimeWithUpdate() called");
		// The delta must be taken before mLastTimeChanged is overwritten; the time is recorded
		// even when no load runs.
		mLastTimeChangeDelta = time - mLastTimeChanged;
		mLastTimeChanged = time;
		if (isResumed() && mIsVisible) {
			loadPagerEventsForVisibleChannels(!load_when_page_changed, mLastTimeChanged);
		}
	}

	public void setVisible() {
		if (!mIsVisible) {
			mIsVisible = true;
			// mIsVisible is set first because canLoadData requires it; otherwise loadIfEmpty would
			// be blocked.
			loadIfEmpty();
			notifyPropertyChanged(BR.isVisible);
		}
	}

	public ObservableBoolean hasInternetConnection() {
		return mHasInternetConnection;
	}

	@Bindable
	public boolean getIsVisible() {
		return mIsVisible;
	}

	@Override
	@CallSuper
	public void saveInstanceState(@NonNull final Bundle outState) {
		super.saveInstanceState(outState);
		// Pairs with restoreInstanceState. Bundle.getBoolean returns false when the key is absent.
		outState.putBoolean("has_connection", mHasInternetConnection.get());
	}

	@Override
	@CallSuper
	public void restoreInstanceState(@NonNull final Bundle inState) {
		super.restoreInstanceState(inState);
		mHasInternetConnection.set(inState.getBoolean("has_connection"));
	}

	@Override
	public void onShow() {
		if (mIsVisible) {
			loadChannels();
		}
		// Runs whether or not the page is visible, because loads disable the pagers of channels
		// they fetch and a hide can cancel the load before it re-enables them.
		enableChannelPagers();
	}

	@Override
	public void onHide() {
		if (mLastSubscription != null) {
			mLastSubscription.unsubscribe();
		}
	}

	@Override
	public void onConnectionRestored() {
		mHasInternetConnection.set(true);
		loadIfEmpty();
		reloadEvents();
	}

	@Override
	public void onConnectionDropped() {
		// Keeps the existing list on screen and only signals no connection when there is nothing
		// to show.
		if (getItems().isEmpty()) {
			mHasInternetConnection.set(false);
		}
	}

	@Override
	protected Func1<ChannelData, ChannelItem> getDataConverter() {
		return ContentModelsFactory.getChannelsConverter(mCurrent);
	}

	@Override
	public void onFavoritesChanged() {
		reloadItems();
	}

	@Override
	protected boolean canLoadData() {
		return super.canLoadData() && mIsVisible;
	}

	/**
	 * Each call returns a new handler. onIdle does nothing while an EPG-changer item is on screen;
	 * otherwise it refreshes events for the range and shows previews again.
	 */
	@Bindable
	public IdleRecyclerViewScrollListener.IdleHandler getIdleHandler() {
		return new IdleRecyclerViewScrollListener.IdleHandler() {

			@Override
			public void onIdle(int firstVisibleItem, int visibleItemCount) {
				LogTv.d(LOG_TAG, "Channels IdleRecyclerViewScrollListener onIdle() called");
				if (!hasEpgChanger(firstVisibleItem, visibleItemCount)) {
					updateToFullView(firstVisibleItem, visibleItemCount);
					setPreviewsVisible(firstVisibleItem, visibleItemCount, true);
				}
			}

			@Override
			public void onScrolled(int firstVisibleItem, int visibleItemCount) {
				setPreviewsVisible(firstVisibleItem, visibleItemCount, false);
			}
		};
	}

	/**
	 * Acts only when visibility changes, so repeated scroll events are ignored until the next
	 * idle. For example, with first=3, count=4 and hiding, items 0–2 and 7 onward lose previews
	 * while 3–6 keep them; showing restores previews on every item that has events.
	 */
	private void setPreviewsVisible(int firstVisibleItem, int visibleItemCount, boolean visible) {
		if (mPreviewsVisible != visible) {
			mPreviewsVisible = visible;

			for (int i = 0; i < getItems().size(); i++) {
				if (visible || (i < firstVisibleItem || i >= firstVisibleItem + visibleItemCount)) {
					EventsList eventsList = getItems().get(i).getEventsList();
					if (eventsList.isEventsAvailable()) {
						eventsList.setPreviewsVisible(visible);
					}
				}
			}
		}
	}

	private void loadChannels() {
		loadIfEmpty();
		reloadEvents();
	}

	@Override
	protected void reloadItems() {
		LogTv.d(LOG_TAG, "Channels reloadItems() called");
		// Resets the visible range so the new list does not reuse old positions before the next
		// idle scroll.
		mVisibleItemCount = 0;
		mFirstVisibleItem = 0;
		createDataList();
		if (isResumed() && mIsVisible) {
			loadNext();
		}
	}

	@Override
	protected void createDataList() {
		setData(new ChannelsDataList(getFilterBundle(), 0));
	}

	/**
	 * Uses the live time from mCurrent rather than mLastTimeChanged, and passes false so visible
	 * pagers stay shown.
	 */
	private void reloadEvents() {
		if (isResumed() && mIsVisible) {
			loadPagerEventsForVisibleChannels(false, mCurrent.getCurrentTimeLong());
		}
	}

	private void updateToFullView(int firstVisibleItem, int visibleItemCount) {
		if (visibleItemCount == 0 || firstVisibleItem < 0) {
			return;
		}
		// The same range reported twice does not trigger a second load.
		if (mFirstVisibleItem == firstVisibleItem &&
				mVisibleItemCount == visibleItemCount) {
			LogTv.d(LOG_TAG, "Channels updateToFullView(): trying to update again: firstVisibleItem ", firstVisibleItem, " visibleItemCount ", visibleItemCount, " returning ");
		} else {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			LogTv.d(LOG_TAG, "Channels updateToFullView() called, updating schedule time");
			setScheduleTimeWithUpdate(mCurrent.getCurrentTimeLong(), false);
		}
	}

	private void enableChannelPagers() {
		List<ChannelItem> items = getItems();

		for (int i = 0; i < items.size(); i++) {
			items.get(i).setViewPagerEnabled(true);
		}
	}

	/**
	 * For each item inside the visible range, an expired events list disables its pager and queues
	 * the channel, and the pager is also hidden when the flag is true; a fresh list enables and
	 * shows the pager. Outside the range, expired items are only hidden. For example, first=2 and
	 * count=3 cover indexes 2, 3 and 4.
	 */
	private void loadPagerEventsForVisibleChannels(boolean load_when_page_changed, long current_time) {
		LogTv.d(LOG_TAG, "Channels loadPagerEventsForVisibleChannels() called");
		if (mLastSubscription != null) {
			mLastSubscription.unsubscribe();
		}
		ArrayList<ChannelData> toLoadEvents = new ArrayList<>(0);
		ArrayList<ChannelItem> toLoadEventsViewModels = new ArrayList<>(0);

		List<ChannelItem> all_items = getItems();

		for (int i = 0; i < all_items.size(); i++) {

			boolean need_update = all_items.get(i).getEventsList().isNeedToUpdateExpiredEventsList();

			if (mVisibleItemCount > 0 && i >= mFirstVisibleItem && i < mFirstVisibleItem + mVisibleItemCount) {
				if (need_update) {
					all_items.get(i).setViewPagerEnabled(false);
					toLoadEvents.add(all_items.get(i).getItem());
					toLoadEventsViewModels.add(all_items.get(i));
					if (load_when_page_changed) all_items.get(i).setViewPagerVisible(false);
				} else {
					all_items.get(i).setViewPagerEnabled(true);
					all_items.get(i).setViewPagerVisible(true);
				}
			} else {
				if (need_update) {
					all_items.get(i).setViewPagerVisible(false);
				}
			}
		}
		for (ChannelData channel : toLoadEvents) {
			LogTv.d(LOG_TAG, "Channels loadPagerEventsForVisibleChannels ", channel.getName(), " requested events");
		}
		// With nothing to load, no request is made; mLastSubscription keeps the already-cancelled
		// one.
		if (!toLoadEvents.isEmpty()) {
			mLastSubscription = ChannelItemEventsLoadingHelper
					.loadEventsForPager(toLoadEventsViewModels, toLoadEvents, current_time, mLastTimeChangeDelta);
		}
	}

	private class OnCurrentTimeFromHeaderChange extends IdlePropertyChangedCallback<CurrentTime> {

		public OnCurrentTimeFromHeaderChange() {
			// Configured with 50 ms and the currentTime property id. onIdle forwards the header
			// time with the flag true.
			super(50, TimeUnit.MILLISECONDS, BR.currentTime);
		}

		@Override
		public void onIdle(final CurrentTime current, final int propertyId) {
			LogTv.d(LOG_TAG, "OnCurrentTimeFromHeaderChange onIdle(), setting schedule time with update");
			setScheduleTimeWithUpdate(current.getCurrentTimeLong(), true);
		}
	}

	private boolean hasEpgChanger(int firstVisibleItem, int visibleItemCount) {
		// A range that is empty, negative or runs past the list end yields false, which lets
		// onIdle go ahead with its update.
		if (visibleItemCount == 0 || firstVisibleItem < 0 || getItems().size() == 0 || firstVisibleItem + visibleItemCount > getItems().size()) {
			return false;
		}
		ObservableArrayList<ChannelItem> items = getItems();
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (items.get(i).isCurrentEpgChanger()) {
				LogTv.d(LOG_TAG, "IdleRecyclerViewScrollListener hasEpgChanger: item ", items.get(i).getChannelName(), " is current epg changer, return");
				return true;
			}
		}
		return false;
	}
}
