/*
 * A data-binding view model for the channel details screen. The presenter fills it through
 * showDetails (name, preview, logo, description) and showGuides (one pager page per guide day).
 * The layout reads the observable fields through the getters. Page selections go back to the
 * presenter as onGuideDaySelected, and event clicks as onEventClick. The description's expand
 * toggle is driven by an ellipsis listener that the layout reports to.
 */
package com.talnemex.v3.view;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.v4.view.ViewPager;

import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.utils.ModelUtils;
import com.talnemex.utils.PagerBinder;
import com.talnemex.v3.contract.ChannelDetails;
import com.talnemex.v3.contract.WatchAvailability;
import com.talnemex.v3.items.ChannelDayGuideItem;
import com.talnemex.v3.items.ChannelDetailsItem;
import com.talnemex.v3.view.items.ChannelDayGuideItemView;
import com.talnemex.v3.view.items.EventItemView;
import com.talnemex.v3.view.items.ItemViewBase;
import com.talnemex.widgets.DailyEventsOnTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailsView extends ObservableView<ChannelDetails.Presenter> implements ChannelDetails.View, ItemViewClickListener {
    private final ObservableField<String> mName = new ObservableField<>();
    private final ObservableField<CharSequence> mDescription = new ObservableField<>();
    private final ObservableField<IImage> mPreview = new ObservableField<>();
    private final ObservableField<IImage> mLogo = new ObservableField<>();


    private final ObservableBoolean mDescriptionExpanded = new ObservableBoolean(false);
    private final ObservableBoolean mDescriptionExpandable = new ObservableBoolean(false);
    private final ObservableField<PagerBinder> mPages = new ObservableField<>();
    private final BindableFavoritesView mFavoritesView;
    /**
     * The description counts as expandable only while its text is ellipsized. When the text fits,
     * the expanded flag is also reset so that it does not stay set for text that no longer needs
     * expanding.
     */
    private final ModelUtils.OnEllipsizedListener mOnDescriptionEllipsizedListener = new ModelUtils.OnEllipsizedListener() {
        @Override
        public void onEllipsized(boolean ellipsized) {
            mDescriptionExpandable.set(ellipsized);
            if (!ellipsized && mDescriptionExpanded.get())
                mDescriptionExpanded.set(false);
        }
    };
    /**
     * Kept in the same order as the pager's pages, so a selected page position indexes straight
     * into this list.
     */
    private final ObservableArrayList<ChannelDayGuideItemView> mTvGuideDays =
            new ObservableArrayList<>();
    private final ViewPager.OnPageChangeListener mOnPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The presenter is told only while the view is attached, and only for
                    // positions inside mTvGuideDays. This covers callbacks that arrive after the
                    // list was cleared or rebuilt with fewer days.
                    if (isAttached() && position >= 0 && position < mTvGuideDays.size()) {
                        final ChannelDayGuideItemView day = mTvGuideDays.get(position);
                        getPresenter().onGuideDaySelected(day.getItem());
                    }
                }
            };
    private final ProductsByContentView mProductsListView;

    public ChannelDetailsView(ViewContext context) {
        super(context);
        mFavoritesView = new BindableFavoritesView(context);
        mProductsListView = new ProductsByContentView(context);
    }

    public ObservableField<IImage> getLogo() {
        return mLogo;
    }

    public ObservableField<IImage> getPreview() {
        return mPreview;
    }

    public ObservableField<String> getName() {
        return mName;
    }

    public ObservableField<CharSequence> getDescription() {
        return mDescription;
    }

    public ObservableBoolean isDescriptionExpanded() {
        return mDescriptionExpanded;
    }

    public ObservableBoolean isDescriptionExpandable() {
        return mDescriptionExpandable;
    }

    public ModelUtils.OnEllipsizedListener getOnDescriptionEllipsizedListener() {
        return mOnDescriptionEllipsizedListener;
    }

    public void toggleDescriptionExpand() {
        mDescriptionExpanded.set(!mDescriptionExpanded.get());
    }

    public ObservableField<PagerBinder> getPages() {
        return mPages;
    }

    @Override
    public ProductsByContentView getProductsListView() {
        return mProductsListView;
    }

    @Override
    public WatchAvailability.View getWatchAvailabilityView() {
        // This screen provides no watch-availability view and returns null to callers.
        return null;
    }

    @Override
    public BindableFavoritesView getFavoritesView() {
        return mFavoritesView;
    }

    @Override
    public void showDetails(ChannelDetailsItem item) {
        mName.set(item.getName());
        mPreview.set(item.getPreview());
        mLogo.set(item.getLogo());
        mDescription.set(item.getDescription());
    }

    @Override
    public void showGuides(List<ChannelDayGuideItem> guideItems, ChannelDayGuideItem selected) {
        // The old day views are dropped first, so the list always matches the pages built below.
        mTvGuideDays.clear();
        ArrayList<ChannelDayGuideItemView> daysViews = new ArrayList<>();

        int current = 0;
        for (int i = 0; i < guideItems.size(); i++) {
            ChannelDayGuideItem day = guideItems.get(i);
            daysViews.add(new ChannelDayGuideItemView(day));
            // The comparison is by identity. If selected is null or not in the list, current stays
            // 0 and the first page is used.
            if (day == selected)
                current = i;
        }
        // The views are added in one batch, so list observers get a single insert notification
        // instead of one per day.
        mTvGuideDays.addAll(daysViews);

        final PagerBinder.Builder pagesBuilder = PagerBinder.builder();
        pagesBuilder.onPageChangeListener(mOnPageChangeListener);
        pagesBuilder.onTabSelectedListener(new DailyEventsOnTabSelectedListener());
        // For example, when selected is the third day, current is 2 and the builder is told to
        // open page 2. A value of 0 is left to the builder's default.
        if (current > 0) {
            pagesBuilder.setCurrent(current);
        }
        for (ChannelDayGuideItemView dayItem : daysViews) {
            // Each day page binds its view to the item_daily_events layout. Its title is the day
            // view's title for the current activity, passed through updateTitle with false.
            pagesBuilder.page(dayItem, DailyEventsOnTabSelectedListener.updateTitle(dayItem.getTitle(getActivity()), false),
                    com.talnemex.smartphone.R.layout.item_daily_events);
        }
        // A newly built PagerBinder is set on every call, so bound observers rebuild the pager
        // from scratch.
        mPages.set(pagesBuilder.build());
    }

    @Override
    public void onItemClick(ItemViewBase item) {
        // Only EventItemView clicks are expected here. Any other item type makes the cast throw
        // ClassCastException.
        getPresenter().onEventClick(((EventItemView) item).getItem());
    }
}
