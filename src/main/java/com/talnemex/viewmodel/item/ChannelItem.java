/*
 * Wraps one ChannelData together with an EventsList built for day offset 0 on a shared
 * CurrentTime, and exposes both as bindable properties for a channel card and its event pager.
 * Property changes on the events list are re-raised from this item, so bindings on it refresh
 * whenever the list changes. The pager listener drives the shared time: dragging marks the item as
 * changing the schedule, settling disables the pager, and idle moves CurrentTime to the event on
 * the selected page. The pager stays disabled until updateEventsByData installs new events and
 * enables it again.
 */
package com.talnemex.viewmodel.item;

import android.databinding.Bindable;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.smartphone.BR;
import com.talnemex.utils.DateFormatHelper;
import com.talnemex.utils.ItemClickArgs;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PageUtil;
import com.talnemex.viewmodel.page.CurrentTime;
import com.talnemex.widgets.BaseImageView;

import java.util.Date;
import java.util.List;

public class ChannelItem extends ContentItem implements EventsList.FocusableItem, BaseImageView.ImageLoadingListener {

    private final ChannelData mChannelData;
    private final EventsList mEventsList;
    /**
     * True only between a pager drag and the next idle state or events update. Bound through
     * isCurrentEpgChanger.
     */
    private boolean mIsCurrentEpgChanger = false;
    private boolean mIsViewPagerVisible = false;
    private boolean mIsViewPagerEnabled = false;
    private boolean mRequestFocus = false;
    private static final String LOG_TAG = "EventsLoadingHelper";
    private final TvGuideOnPageChangeListener mOnPageChangeListener = new TvGuideOnPageChangeListener();
    /**
     * Set only while updateEventsByData runs, so an idle pager callback raised during the rebuild
     * does not read the list or move the time.
     */
    private boolean mIsUpdatingEvents = false;

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Mirrors the bound view's focus into requestFocus. EventsList reads this through
            // FocusableItem when it rebuilds its pool.
            setRequestFocus(hasFocus);
        }
    };

    public ChannelItem(@NonNull ChannelData channelData, @NonNull CurrentTime currentTime) {
        mChannelData = channelData;
        // The enclosing item is registered so that restoreFocusToEvent can give focus to the first
        // new event when this card holds focus and no event did.
        mEventsList = new EventsList(channelData, 0, currentTime);
        mEventsList.addOnPropertyChangedCallback(new EventListOnPropertyChangedCallback());
        mEventsList.setEnclosingFocusableItem(this);
    }

    public String getId() {
        return mChannelData.getId();
    }

    @Override
    public IImage getLogo() {
        return mChannelData.getImages().getImage("logo");
    }

    @NonNull
    public String getChannelName() {
        return mChannelData.getName();
    }

    @Bindable
    public boolean isCurrentEpgChanger() {
        return mIsCurrentEpgChanger;
    }

    @Bindable
    public ObservableField<EventItem> getCurrentEvent() {
        return mEventsList.currentEvent;
    }

    @Bindable
    @Override
    public boolean getRequestFocus() {
        return mRequestFocus;
    }

    @Bindable
    public View.OnFocusChangeListener getFocusListener() {
        return mOnFocusChangeListener;
    }

    public boolean isExpired() {
        return mEventsList.isExpired();
    }

    public void setViewPagerVisible(boolean viewPagerVisible) {
        if (mIsViewPagerVisible != viewPagerVisible) {
            mIsViewPagerVisible = viewPagerVisible;
            // Uses a full notifyChange because viewPagerVisibility and loadingVisibility both
            // depend on this flag.
            notifyChange();
        }
    }

    public void setViewPagerEnabled(boolean viewPagerEnabled) {
        if (mIsViewPagerEnabled != viewPagerEnabled) {
            mIsViewPagerEnabled = viewPagerEnabled;
            notifyPropertyChanged(BR.viewPagerEnabled);
        }
    }

    public void setRequestFocus(boolean requestFocus) {
        if (mRequestFocus != requestFocus) {
            mRequestFocus = requestFocus;
            notifyPropertyChanged(BR.requestFocus);
        }
    }

    @Bindable
    public boolean getViewPagerEnabled() {
        return mIsViewPagerEnabled;
    }

    @Bindable
    public int getViewPagerVisibility() {
        return isViewPagerVisible() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getEmptyEventVisibility() {
        // Visible when EventsList.isLoaded reports its placeholder as current.
        return mEventsList.isLoaded() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getLoadingVisibility() {
        // The exact inverse of pager visibility, so exactly one of the pager and the loading view
        // is shown.
        return !isViewPagerVisible() ? View.VISIBLE : View.GONE;
    }

    private boolean isViewPagerVisible() {
        // Needs both the flag and a current event with real data. With only the placeholder, the
        // pager stays hidden even after setViewPagerVisible(true).
        return mIsViewPagerVisible && mEventsList.isEventsAvailable();
    }

    @Bindable
    public String getOnlineChannelCardTitle() {
        // Relies on the events list always holding a current event, which its constructor sets to
        // the placeholder.
        return mEventsList.currentEvent.get().getTimeAndName();
    }

    public boolean isFavorite() {
        return mChannelData.hasFlag(1);
    }

    @Override
    public void onImageLoaded() {

    }

    public EventsList getEventsList() {
        return mEventsList;
    }

    /**
     * Clears the drag flag before the pool is replaced. The pager, which SETTLING disabled, is
     * re-enabled afterwards even when the list reports no change.
     */
    public void updateEventsByData(List<EventData> events, int dayOffset) {
        mIsUpdatingEvents = true;
        EventsList eventsList = getEventsList();
        if (eventsList != null) {
            mIsCurrentEpgChanger = false;
            notifyPropertyChanged(BR.currentEpgChanger);
            eventsList.updateEventPool(events, dayOffset);
        }
        setViewPagerEnabled(true);
        mIsUpdatingEvents = false;
    }

    @Bindable
    public long getCurrentTime() {
        return mEventsList.getCurrentTime();
    }

    @Override
    public IImage getPreview() {
        //Near live time, or if current event has no preview, show channel preview
        return mEventsList.isCloseToCurrent() ? mChannelData.getLivePreview() :
                TextUtils.isEmpty(mEventsList.currentEvent.get().getPreview().getImageUrl()) ?
                        mChannelData.getLivePreview() :
                        mEventsList.currentEvent.get().getPreview();
    }

    @Override
    public BaseImageView.ImageLoadingListener getImageLoadEvents() {
        return this;
    }

    @Override
    @Bindable
    public int getProgress() {
        return mEventsList.currentEvent.get().getProgress();
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    @Bindable
    public int getProgressVisibility() {
        // INVISIBLE keeps the bar's layout space when progress is exactly 0.
        return getProgress() != 0 ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    @Bindable
    public String getName() {
        // On this card the name is the current event's time and title, and the description is the
        // channel name.
        return getOnlineChannelCardTitle();
    }

    @Override
    @Bindable
    public String getDescription() {
        return getChannelName();
    }

    @Override
    @NonNull
    public ChannelData getItem() {
        return mChannelData;
    }

    @Bindable
    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    @Override
    protected void handleItemClick(@NonNull ItemClickArgs clickArgs) {
        // The click arguments decide between the stub page and the full channel page, which also
        // receives the related data.
        if (clickArgs.needUseStubPage()) {
            PageUtil.showChannelStub(mChannelData);
        } else {
            PageUtil.showChannel(mChannelData, clickArgs.getRelated());
        }
    }

    private class EventListOnPropertyChangedCallback extends Observable.OnPropertyChangedCallback {

        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // Property id 0 stands for all properties in data binding, so it becomes notifyChange.
            // Any other id is forwarded unchanged, because both classes use the same generated BR
            // ids.
            if (propertyId == 0) {
                notifyChange();
            } else {
                notifyPropertyChanged(propertyId);
            }
        }
    }

    private class TvGuideOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The last selected page index, read when scrolling stops.
         */
        private int mPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogTv.d(LOG_TAG, "ChannelItem ", mChannelData.getName(), " onPageSelected, mPosition = ", position);
            mPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                LogTv.d(LOG_TAG, "ChannelItem ", mChannelData.getName(), " onPageScrollStateChanged SCROLL_STATE_DRAGGING, mPosition = ", mPosition);
                mIsCurrentEpgChanger = true;
                notifyPropertyChanged(BR.currentEpgChanger);
            } else {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Acts only when the stored page lies inside the list and no update is in
                    // progress. Otherwise an idle state leaves the time and the drag flag
                    // unchanged.
                    if (mPosition >= 0 && !mIsUpdatingEvents && mEventsList.events.size() > mPosition) {
                        EventItem currentEvent = mEventsList.events.get(mPosition);
                        // Steps back past empty events, stopping at index 0. setEventPool appends
                        // the placeholder last, so with 5 events in the pool, stopping on page 5
                        // resolves to page 4.
                        while (currentEvent.isEmpty() && mPosition > 0) {
                            currentEvent = mEventsList.events.get(--mPosition);
                        }
                        LogTv.d(LOG_TAG, "ChannelItem ", mChannelData.getName(), " onPageScrollStateChanged SCROLL_STATE_IDLE notifying currentTime, ",
                                getChannelName(), " with start of event ", currentEvent.getName(), " time = ",
                                DateFormatHelper.formatDateString(new Date(currentEvent.getStartTimeStamp())),
                                " mPosition = ", mPosition);
                        // Moving the shared CurrentTime triggers EventsList's time callback, which
                        // recomputes the current event for every list that shares this time.
                        mEventsList.setCurrentTimeByEvent(currentEvent);
                        notifyPropertyChanged(BR.currentTime);
                        mIsCurrentEpgChanger = false;
                        notifyPropertyChanged(BR.currentEpgChanger);
                    }
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Blocks further paging while a fling settles. Only updateEventsByData turns
                    // paging back on.
                    setViewPagerEnabled(false);
                }
            }
        }
    }
}
