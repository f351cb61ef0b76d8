/*
 * Keeps the pager's event pool for one channel and day, with the current event and its index taken
 * from a shared CurrentTime. The pool starts holding only a placeholder event. updateEventPool
 * replaces it with a window around the event that is current now, followed by the placeholder, and
 * moves keyboard focus onto the matching new item. Each currentTime change on the shared time
 * recomputes the current event. Blackout intervals are fetched once, asynchronously, and mark each
 * event's catchup availability: items already pooled are marked when the result arrives, and each
 * later pool is marked on build.
 */
package com.talnemex.viewmodel.item;

import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.talnemex.api.Api;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.BlackoutData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.CastProvider;
import com.talnemex.utils.ChannelItemEventsLoadingHelper;
import com.talnemex.utils.EventsLoadingHelper;
import com.talnemex.utils.FilteredPropertyChangedCallback;
import com.talnemex.utils.IntervalST;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.utils.UiDateHelper;
import com.talnemex.viewmodel.BaseViewModel;
import com.talnemex.viewmodel.page.CurrentTime;
import com.talnemex.widgets.DailyEventsOnTabSelectedListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class EventsList extends BaseViewModel {

    /**
     * After construction and after setEmpty this holds only the placeholder. After a rebuild in
     * setEventPool, the placeholder is the last item.
     */
    public final ObservableArrayList<EventItem> events = new ObservableArrayList<>();
    public final ObservableInt currentEventIndex = new ObservableInt(0);
    public final ObservableField<EventItem> currentEvent = new ObservableField<>(null);
    private final CurrentTime mCurrentTime;
    private final ChannelData mChannelData;
    private final EventItem mEmptyEvent;
    private static final String LOG_TAG = "EventsLoadingHelper";
    private final CharSequence mTitle;
    private FocusableItem mEnclosingFocusableItem;
    /**
     * Stays null until the blackout request delivers, and until then no catchup flags are changed.
     */
    private IntervalST<BlackoutData> mBlackouts;

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Passes the list's focus to the first event, if there is one.
            if (!events.isEmpty()) {
                events.get(0).setRequestFocus(hasFocus);
            }
        }
    };

    public CharSequence getTitle() {
        return mTitle;
    }

    public interface FocusableItem {
        boolean getRequestFocus();
    }

    public EventsList(ChannelData channelData, int day, @NonNull CurrentTime currentTime) {
        mChannelData = channelData;
        mCurrentTime = currentTime;
        mCurrentTime.addOnPropertyChangedCallback(new OnCurrentTimeChangedCallback());
        events.clear();
        mEmptyEvent = new AlwaysCurrentEvent(channelData);
        currentEvent.set(mEmptyEvent);
        events.add(mEmptyEvent);
        long startOfDay = EventsLoadingHelper.getDayStartTime(day, currentTime.getCurrentTimeLong());
        long endOfDay = EventsLoadingHelper.getDayEndTime(day, currentTime.getCurrentTimeLong());
        // The title is the "today" string when the current time falls inside the day's bounds.
        // Otherwise it shows the weekday and date of the midpoint between start and end, which
        // lies inside that day.
        mTitle = DailyEventsOnTabSelectedListener.updateTitle(mCurrentTime.isInInterval(startOfDay, endOfDay) ?
                        ApplicationBase.getInstance().getResources().getString(R.string.today) :
                        UiDateHelper.getDayOfWeekAndDayOfMonth(new Date((startOfDay + endOfDay) / 2)),
                false);
        loadBlackouts();
    }

    private void loadBlackouts() {
        // Results are observed on the main thread, so setBlackouts changes the event items on the
        // same thread as the bindings.
        new Api().getCatchupBlackouts(mChannelData.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuppressErrorSubscriber<IntervalST<BlackoutData>>() {
                    @Override
                    public void call(IntervalST<BlackoutData> blackoutDataILRD) {
                        setBlackouts(blackoutDataILRD);
                    }
                });
    }

    private void setBlackouts(IntervalST<BlackoutData> blackoutData) {
        mBlackouts = blackoutData;
        // Applies the blackouts to the items already pooled. updateEventPool handles items created
        // later.
        processWithBlackouts(new ArrayList<>(events));
    }

    private void processWithBlackouts(List<EventItem> events) {
        // Does nothing when no blackouts are loaded or the set is empty, so the items keep
        // whatever catchup flag EventItem gave them.
        if (mBlackouts != null && !mBlackouts.isEmpty()
                && events != null && !events.isEmpty()) {
            for (EventItem eventItem : events) {
                // Catchup is available exactly when no blackout interval intersects the span from
                // the event's start to its end.
                eventItem.setCatchupAvailable(!mBlackouts.intersects(eventItem.getStartTimeStamp(),
                        eventItem.getEndTimeStamp()));
            }
        }
    }

    @Bindable
    public long getCurrentTime() {
        return mCurrentTime.getCurrentTimeLong();
    }

    private class OnCurrentTimeChangedCallback extends FilteredPropertyChangedCallback<CurrentTime> {

        private OnCurrentTimeChangedCallback() {
            super(BR.currentTime);
        }

        @Override
        public void onFilteredPropertyChange(CurrentTime sender, int propertyId) {
            // updateCurrentEvent always returns true, so each currentTime change triggers a full
            // notifyChange.
            if (updateCurrentEvent()) {
                notifyChange();
            }
        }
    }

    @Bindable
    public boolean isExpired() {
        // With no current event, the list counts as expired.
        boolean result = true;
        if (currentEvent.get() != null) {
            boolean currentEventOutdated = !currentEvent.get().isCurrent(mCurrentTime.getCurrentTimeLong());
            boolean atPagerBorders = isAtPagerBorders();
            LogTv.d(LOG_TAG, "EventsList isExpired() called, currentEventOutdated ", currentEventOutdated,
                    " atPagerBorders ", atPagerBorders, " this ", this, " returning ", currentEventOutdated || atPagerBorders);
            result = currentEventOutdated || atPagerBorders;
        }
        return result;
    }

    @Bindable
    public View.OnFocusChangeListener getFocusListener() {
        return mOnFocusChangeListener;
    }

    private boolean isAtPagerBorders() {
        // At the borders means at index 0 of a non-empty pool, or fewer than getPagerEpgCount()+1
        // items from the index to the end. With a count of 3 and 6 items, index 2 leaves 4 items,
        // which is not fewer than 4, while index 3 leaves 3, which is.
        boolean result = (currentEventIndex.get() == 0 && events.size() > 0)
                || (events.size() - currentEventIndex.get() < ChannelItemEventsLoadingHelper.getPagerEpgCount() + 1);
        LogTv.d(LOG_TAG, "EventsList isAtPagerBorders() called, currentEventIndex = ",
                currentEventIndex.get(), " events.size() = ", events.size(),
                " EventsLoadingHelper.getPagerEpgCount() ", ChannelItemEventsLoadingHelper.getPagerEpgCount(),
                "result =  ", result);
        return result;
    }

    public boolean isEventsAvailable() {
        // Relies on currentEvent being set; the constructor sets it to the placeholder.
        return !events.isEmpty() && currentEvent.get().getEventData() != EventData.EMPTY;
    }

    public boolean isLoaded() {
        // Answers from the placeholder alone. setEmpty marks it current and a non-empty pool
        // update marks it not current.
        return mEmptyEvent.isCurrent(mCurrentTime.getCurrentTimeLong());
    }

    public boolean isLoading() {
        // Loading means the pool is empty, or the current event carries the EMPTY data without
        // being current at the shared time.
        return events.isEmpty() || (currentEvent.get().getEventData() == EventData.EMPTY && !currentEvent.get().isCurrent(mCurrentTime.getCurrentTimeLong()));
    }

    public void setCurrentTimeByEvent(EventItem event) {
        mCurrentTime.setCurrentByEvent(event);
    }

    public void setEnclosingFocusableItem(FocusableItem enclosingFocusableItem) {
        mEnclosingFocusableItem = enclosingFocusableItem;
    }

    public void setPreviewsVisible(boolean previewIsVisible) {
        for (EventItem event : events) {
            event.setPreviewVisible(previewIsVisible);
        }
    }

    public void setEmpty() {
        events.clear();
        // Marks the placeholder current and makes it the only, selected item at index 0.
        mEmptyEvent.setCurrent(true);
        events.add(mEmptyEvent);
        currentEventIndex.set(0);
        currentEvent.set(mEmptyEvent);
        notifyChange();
    }

    public boolean isNeedToUpdateExpiredEventsList() {
        LogTv.d(LOG_TAG, "EventsList isNeedToUpdateExpiredEventsList() called, this = ", this);
        // Recomputes the current event first, so the expiry check sees an up-to-date index.
        updateCurrentEvent();
        return isExpired();
    }

    private boolean updateCurrentEvent() {
        boolean result = true;
        int currentEventIndex = this.currentEventIndex.get();
        // When no pooled event is current, the placeholder is shown, but the stored index is left
        // unchanged.
        if (!containsCurrentEvent()) {
            currentEvent.set(mEmptyEvent);
        } else {
            this.currentEventIndex.set(calculateCurrentEventIndex());
            // A new index switches the current event. An unchanged index only refreshes the
            // progress binding of the same event.
            if (this.currentEventIndex.get() != currentEventIndex && !events.isEmpty()) {
                currentEvent.set(events.get(this.currentEventIndex.get()));
            } else {
                currentEvent.get().notifyPropertyChanged(BR.progress);
            }
        }
        return result;
    }

    private int calculateCurrentEventIndex() {
        int index = 0;
        for (EventItem ei : events) {
            if (ei.isCurrent(mCurrentTime.getCurrentTimeLong())) {
                return index;
            }
            index++;
        }
        // Returns 0 when nothing matches. This is indistinguishable from a match at index 0, so
        // callers check containsCurrentEvent first.
        return 0;
    }

    private boolean containsCurrentEvent() {
        for (EventItem ei : events) {
            if (ei.isCurrent(mCurrentTime.getCurrentTimeLong())) {
                return true;
            }
        }
        return false;
    }

    public boolean isCloseToCurrent() {
        return mCurrentTime.isCloseToCurrentNtpTime();
    }

    /**
     * Reports a difference only when some index present in both lists has stored event data with a
     * different id. Length differences are ignored, so a new list that only extends the stored
     * ids, or an empty new list, counts as equal and triggers no rebuild.
     */
    private boolean equalsEvents(List<EventData> events) {
        boolean result = false;
        for (int i = 0; i < events.size(); i++) {
            if (i < this.events.size() && this.events.get(i).getEventData() != null
                    && !TextUtils.equals(events.get(i).getId(), this.events.get(i).getEventData().getId())) {
                result = true;
                break;
            }
        }
        return !result;
    }

    public void updateEventPool(List<EventData> events, int dayOffset) {
        // The events are handed to CastProvider before the equality check, so they are stored even
        // when the pool is not rebuilt.
        CastProvider.getInstance().putEvents(mChannelData.getId(), events);
        if (!equalsEvents(events)) {
            List<EventItem> newEvents = EventItem.init(events, mChannelData);
            processWithBlackouts(newEvents);
            // dayOffset is passed as setEventPool's count, which limits how many items follow the
            // current one.
            setEventPool(mCurrentTime.getCurrentTimeLong(), this.events, newEvents, dayOffset, mEmptyEvent, mEnclosingFocusableItem);
            // The pool counts as empty when it is empty or holds a single item whose event data
            // has an empty id, and it then falls back to the placeholder state.
            if (this.events.isEmpty() || (this.events.size() == 1
                    && this.events.get(0).getEventData() != null
                    && TextUtils.isEmpty(this.events.get(0).getEventData().getId()))) {
                setEmpty();
            } else {
                // Otherwise the placeholder stops being current, and the current event is chosen
                // from the new pool by time.
                mEmptyEvent.setCurrent(false);
                currentEventIndex.set(calculateCurrentEventIndex());
                currentEvent.set(this.events.get(currentEventIndex.get()));
                notifyChange();
            }
        }
    }

    /**
     * Keeps at most one event before the first current event, the current event, and the events
     * after it until the pool holds count+1 items; a count of 0 means no limit. The placeholder is
     * then appended. With count 2 and events A to E where C is current, the pool becomes B, C, D
     * and the placeholder. If no event is current, only the placeholder is added.
     */
    @SuppressWarnings("ConstantConditions")
    private static void setEventPool(long currentTime, Collection<EventItem> pool,
                                     Collection<EventItem> newEvents, int count,
                                     EventItem emptyEvent, FocusableItem enclosingFocusableItem) {
        // Focus is read before the clear so that it can be moved onto the rebuilt item with the
        // same id.
        EventItem focusedEventItem = getFocusedEventItem(pool);
        pool.clear();
        EventItem beforeCurrentEvent = null;
        EventItem currentEvent = null;
        for (EventItem event : newEvents) {
            if (event.isCurrent(currentTime)) {
                if (beforeCurrentEvent != null) {
                    pool.add(beforeCurrentEvent);
                }
                currentEvent = event;
                pool.add(currentEvent);
            } else {
                if (currentEvent == null) {
                    beforeCurrentEvent = event;
                }
                if (currentEvent != null) {
                    if (count == 0 || pool.size() < count + 1) {
                        pool.add(event);
                    } else {
                        break;
                    }
                }
            }
        }
        pool.add(emptyEvent);
        restoreFocusToEvent(pool, focusedEventItem, enclosingFocusableItem);
    }

    /**
     * Returns the first focused event. If that event is empty, the event just before it is
     * returned instead, or null when it is first. For A, B and a focused placeholder, this gives
     * B. Null means nothing was focused.
     */
    private static EventItem getFocusedEventItem(Collection<EventItem> events) {
        EventItem focusedEvent = null;
        for (EventItem event : events) {
            if (event.getRequestFocus()) {
                if (!event.isEmpty()) {
                    focusedEvent = event;
                }
                return focusedEvent;
            } else {
                focusedEvent = event;
            }
        }
        return null;
    }

    /**
     * With no previous focus and the enclosing item focused, the first new item takes focus.
     * Otherwise focus goes to the first item whose event data id matches. The enclosing item must
     * have been set before a pool update that finds no focus.
     */
    private static void restoreFocusToEvent(Collection<EventItem> events, EventItem focusedEvent, FocusableItem enclosingFocusableItem) {
        for (EventItem event : events) {
            if (focusedEvent == null && enclosingFocusableItem.getRequestFocus()) {
                focusedEvent = event;
            }
            if (focusedEvent != null && event != null && TextUtils.equals(event.getEventData().getId(), focusedEvent.getEventData().getId())) {
                event.setRequestFocus(true);
                break;
            }
        }
    }
}
