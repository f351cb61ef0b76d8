/*
 * Builds the genre filter and the Channels view model once per fragment. On each new view, it
 * wires the model's observable list and connection flag to the list, the loading indicator and the
 * offline label. Every change to the channel list redraws the whole list and, after the next
 * layout, fakes an idle scroll so the rows on screen report themselves. onResume and onPause
 * bracket the model's show and hide calls and the connection callback, while the view callbacks
 * live from onCreateView to onDestroyView.
 */
package com.talnemex.fragment;

import android.databinding.Observable;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.adapters.IdleRecyclerViewScrollListener;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.FilterDisplayItemBinding;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.viewmodel.item.ChannelItem;
import com.talnemex.viewmodel.item.EventItem;
import com.talnemex.viewmodel.item.EventsList;
import com.talnemex.viewmodel.page.Channels;
import com.talnemex.viewmodel.page.FilterDashboard;

/**
 * The TV page: the channels, each with a pager over its events, under the row of their genre filter.
 * The page tells its view model when it shows, hides, goes on or off line, and which rows rest on
 * the screen.
 */
public class ChannelsPageFragment extends BaseTvFragment implements IPageFragment {
    /**
     * Outlives the view because it is created in onCreate, so callbacks onto it must be removed
     * with each view.
     */
    private Channels mChannels;
    private FilterDashboard mFilter;
    private Toolbar mToolbar;
    private RecyclerView mList;
    private IdleRecyclerViewScrollListener mScrollListener;
    private ObservableList.OnListChangedCallback<ObservableList<ChannelItem>> mItemsCallback;
    private Observable.OnPropertyChangedCallback mInternetCallback;
    /**
     * Any status other than DISCONNECTED counts as restored; the callback is registered only from
     * onResume to onPause.
     */
    private final ConnectionManager.ConnectionStatusChangedCallback mConnectionCallback = new ConnectionManager.ConnectionStatusChangedCallback() {
        @Override
        public void onConnectionStatusChanged(int status) {
            if (status == ConnectionManager.DISCONNECTED)
                mChannels.onConnectionDropped();
            else
                mChannels.onConnectionRestored();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilter = new FilterDashboard(getString(R.string.filter_genres));
        // Options start loading before the Channels model is built on this filter.
        mFilter.loadOptions();
        mChannels = new Channels(new ViewModelContextDeprecated(getActivity()), mFilter, null);
        // Only a recreated fragment has saved state to restore.
        if (savedInstanceState != null)
            mChannels.restoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        // The filter row goes in as the root's second child, which needs the layout's root to be a
        // ViewGroup or the cast fails.
        FilterDisplayItemBinding genresFilter = FilterDisplayItemBinding.inflate(inflater, (ViewGroup) view, false);
        genresFilter.setModel(mFilter.getGenresFilter());
        ((ViewGroup) view).addView(genresFilter.getRoot(), 1);
        final View offlineLabel = view.findViewById(R.id.offlineLabel);
        final View loadingIndicator = view.findViewById(R.id.loadingIndicator);
        mList = view.findViewById(R.id.grid);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(new ChannelsAdapter());
        // Scroll stops reach the model's idle handler through this listener; showItems also drives
        // it directly.
        mScrollListener = new IdleRecyclerViewScrollListener(mChannels.getIdleHandler());
        mList.addOnScrollListener(mScrollListener);
        // Each kind of change, whatever its range, goes to showItems, which redraws the whole
        // list.
        mItemsCallback = new ObservableList.OnListChangedCallback<ObservableList<ChannelItem>>() {
            @Override
            public void onChanged(ObservableList<ChannelItem> sender) {
                showItems(loadingIndicator);
            }

            @Override
            public void onItemRangeChanged(ObservableList<ChannelItem> sender, int start, int count) {
                showItems(loadingIndicator);
            }

            @Override
            public void onItemRangeInserted(ObservableList<ChannelItem> sender, int start, int count) {
                showItems(loadingIndicator);
            }

            @Override
            public void onItemRangeMoved(ObservableList<ChannelItem> sender, int from, int to, int count) {
                showItems(loadingIndicator);
            }

            @Override
            public void onItemRangeRemoved(ObservableList<ChannelItem> sender, int start, int count) {
                showItems(loadingIndicator);
            }
        };
        // Added here and removed in onDestroyView, so the model stops calling into the old view.
        mChannels.getItems().addOnListChangedCallback(mItemsCallback);
        mInternetCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The label shows while the flag reads false and hides once it reads true.
                offlineLabel.setVisibility(mChannels.hasInternetConnection().get() ? View.GONE : View.VISIBLE);
            }
        };
        mChannels.hasInternetConnection().addOnPropertyChangedCallback(mInternetCallback);
        // Covers items already loaded before this view existed, such as after the view is
        // recreated.
        showItems(loadingIndicator);
        return view;
    }

    @Override
    public void onDestroyView() {
        mChannels.getItems().removeOnListChangedCallback(mItemsCallback);
        mChannels.hasInternetConnection().removeOnPropertyChangedCallback(mInternetCallback);
        super.onDestroyView();
    }

    /**
     * New rows shown; once laid out, the rows at rest are told, so their events load.
     */
    private void showItems(View loadingIndicator) {
        // An empty list shows the indicator whether it is still loading or came back empty.
        loadingIndicator.setVisibility(mChannels.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        mList.getAdapter().notifyDataSetChanged();
        // Posted so it runs after the list has laid out the new rows; the faked idle state makes
        // the listener report the rows now on screen without any scroll.
        mList.post(new Runnable() {
            @Override
            public void run() {
                mScrollListener.onScrollStateChanged(mList, RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The model hears resume, visible and show in this order, then the connection callback
        // starts; onPause undoes this in reverse.
        mChannels.onResume();
        mChannels.setVisible();
        mChannels.onShow();
        ConnectionManager.getInstance().addCallback(mConnectionCallback);
        // castActivity yields null when detached or inside another activity, so only a
        // PageContainerActivity is told.
        PageContainerActivity container = castActivity(PageContainerActivity.class);
        if (container != null)
            container.onPageResumed(this);
    }

    @Override
    public void onPause() {
        // Removed first, so no connection change reaches the model after it is hidden and paused.
        ConnectionManager.getInstance().removeCallback(mConnectionCallback);
        mChannels.onHide();
        mChannels.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model's state is added after the fragment's own, into the same bundle that onCreate
        // restores from.
        mChannels.saveInstanceState(outState);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public String getTitle() {
        return getString(R.string.channels_page);
    }

    @Override
    public boolean isBackButtonVisible() {
        return false;
    }

    /**
     * Reads the model's list directly with no copy, so counts and bindings match the current
     * items.
     */
    private class ChannelsAdapter extends RecyclerView.Adapter<ChannelHolder> {
        @NonNull
        @Override
        public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_epg, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
            holder.bind(mChannels.getItems().get(position));
        }

        @Override
        public int getItemCount() {
            return mChannels.getItems().size();
        }
    }

    /**
     * A channel's row: its name and the pager over its events, shown again on each change.
     */
    private static class ChannelHolder extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final ViewPager mPager;
        private final View mLoading;
        /**
         * Each row has its own pager adapter, which show refills with the bound channel's events.
         */
        private final EventsAdapter mEvents = new EventsAdapter();
        private ChannelItem mItem;
        /**
         * Any property change of the bound channel redraws the row through show.
         */
        private final Observable.OnPropertyChangedCallback mOnChange = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                show();
            }
        };

        ChannelHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mPager = itemView.findViewById(R.id.pager);
            mLoading = itemView.findViewById(R.id.loadingIndicator);
            mPager.setAdapter(mEvents);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go to whichever channel is bound at the time.
                    mItem.onClick();
                }
            });
        }

        void bind(ChannelItem item) {
            // A recycled holder first drops the old channel's callback and pager listener;
            // otherwise the old channel would keep redrawing this row and hearing its page
            // changes.
            if (mItem != null) {
                mItem.removeOnPropertyChangedCallback(mOnChange);
                mPager.removeOnPageChangeListener(mItem.getOnPageChangeListener());
            }
            mItem = item;
            item.addOnPropertyChangedCallback(mOnChange);
            mPager.addOnPageChangeListener(item.getOnPageChangeListener());
            show();
        }

        private void show() {
            EventsList events = mItem.getEventsList();
            mName.setText(mItem.getChannelName());
            mPager.setVisibility(mItem.getViewPagerVisibility());
            mLoading.setVisibility(mItem.getLoadingVisibility());
            mEvents.setEvents(events);
            // Events are set before the jump so the pager already has the pages; false moves the
            // pager without the swipe animation.
            mPager.setCurrentItem(events.currentEventIndex.get(), false);
        }
    }

    private static class EventsAdapter extends PagerAdapter {
        private EventsList mEvents;

        void setEvents(EventsList events) {
            mEvents = events;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // There are no pages until setEvents runs.
            return mEvents == null ? 0 : mEvents.events.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            EventItem event = mEvents.events.get(position);
            TextView view = new TextView(container.getContext());
            // An empty event shows the no-events text instead of its time and name.
            view.setText(event.isEmpty() ? container.getContext().getString(R.string.no_events) : event.getTimeAndName());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged,
            // so new events replace the old text.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
