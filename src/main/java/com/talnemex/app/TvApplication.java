/*
 * The application class, built on ApplicationBase. It adds this app's entries to the base router's
 * maps: page keys mapped to fragments shown in the page container, and page keys mapped to
 * activities. In onCreate it touches the search-suggestions manager, applies the player settings
 * and requests the config. It also supplies the heartbeat service and the store front. The base
 * entries are added first, so an entry added here replaces a base entry with the same key.
 */
package com.talnemex.app;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.talnemex.activity.SettingsActivity;
import com.talnemex.activity.TrailerActivity;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.fragment.ChannelsPageFragment;
import com.talnemex.fragment.NewFeaturesFragment;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.about.AboutScreenActivity;
import com.talnemex.tv.player.PlayerHeartbeatService;
import com.talnemex.tv.player.info.PlayerInfo;
import com.talnemex.tv.player.info.PlayerInfoPreferenceUpdater;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.RosingHeartbeatService;
import com.talnemex.v3.activity.ChangePasswordActivity;
import com.talnemex.v3.activity.ChannelDetailsStubActivity;
import com.talnemex.v3.activity.EventDetailsActivity;
import com.talnemex.v3.activity.ManageAccountActivity;
import com.talnemex.v3.activity.MovieDetailsStubActivity;
import com.talnemex.v3.activity.PaymentMethodsActivity;
import com.talnemex.v3.activity.ProductDetailsActivity;
import com.talnemex.v3.activity.ProfileCreationActivity;
import com.talnemex.v3.activity.ProfileEditorActivity;
import com.talnemex.v3.activity.SeriesDetailsStubActivity;
import com.talnemex.v3.activity.SignInActivity;
import com.talnemex.v3.entities.LocalSuggestionsManager;
import com.talnemex.v3.fragment.BlocksPageFragment;
import com.talnemex.v3.fragment.ChannelDetailsFragment;
import com.talnemex.v3.fragment.CollectionsPageFragment;
import com.talnemex.v3.fragment.CompetitionMatchesCalendarFragment;
import com.talnemex.v3.fragment.FeaturedProductsPageFragment;
import com.talnemex.v3.fragment.MovieDetailsFragment;
import com.talnemex.v3.fragment.SeriesDetailsFragment;
import com.talnemex.v3.fragment.GroupTablesScreenFragment;
import com.talnemex.v3.fragment.ItemsListPageFragment;

import java.util.Map;

/**
 * The application named in the manifest. Java callers reach it through getInstance(), Kotlin
 * callers through TvApplication.instance.
 */
public class TvApplication extends ApplicationBase {
    /**
     * Assigned in the constructor, so it is null until the system creates the application and set
     * before onCreate runs.
     */
    public static TvApplication instance;

    public TvApplication() {
        super();
        instance = this;
    }

    public static TvApplication getInstance() {
        return instance;
    }

    /**
     * The pages the router opens in the page container.
     */
    @Override
    protected void initFragments(Map<String, Class<? extends Fragment>> fragments) {
        // Calls super first, so the base pages are registered before these are added.
        super.initFragments(fragments);
        fragments.put(Page.LOAD_AND_SHOW_PAGE, CollectionsPageFragment.class);
        fragments.put(Page.FEATURED_PRODUCTS, FeaturedProductsPageFragment.class);
        fragments.put(Page.BLOCKS_PAGE, BlocksPageFragment.class);
        fragments.put(Page.COMPETITION_EVENTS, CompetitionMatchesCalendarFragment.class);
        fragments.put(Page.COMPETITION_TABLES, GroupTablesScreenFragment.class);
        fragments.put(Page.TV, ChannelsPageFragment.class);
        fragments.put(Page.NEW_FEATURES, NewFeaturesFragment.class);
        fragments.put(Page.CHANNEL_DETAILS, ChannelDetailsFragment.class);
        fragments.put(Page.MOVIE_DETAILS, MovieDetailsFragment.class);
        fragments.put(Page.SERIAL_DETAILS, SeriesDetailsFragment.class);
        // Four page keys share one list fragment; the key is what tells the pages apart.
        fragments.put(Page.COLLECTION, ItemsListPageFragment.class);
        fragments.put(Page.CONTINUE_WATCHING, ItemsListPageFragment.class);
        fragments.put(Page.FAVORITE_CHANNELS, ItemsListPageFragment.class);
        fragments.put(Page.FAVORITE_MOVIES, ItemsListPageFragment.class);
    }

    /**
     * The pages the router opens as activities.
     */
    @Override
    protected void initActivities(Map<String, Class<? extends Activity>> activities) {
        super.initActivities(activities);
        activities.put(Page.ABOUT, AboutScreenActivity.class);
        activities.put(Page.CHANGE_PASSWORD, ChangePasswordActivity.class);
        activities.put(Page.MANAGE_ACCOUNT, ManageAccountActivity.class);
        activities.put(Page.SETTINGS, SettingsActivity.class);
        activities.put(Page.EVENT_DETAILS, EventDetailsActivity.class);
        activities.put(Page.CHANNEL_DETAILS_STUB, ChannelDetailsStubActivity.class);
        activities.put(Page.PRODUCT_DETAILS, ProductDetailsActivity.class);
        // Viewing the current profile and editing a profile open the same editor activity.
        activities.put(Page.CURRENT_PROFILE, ProfileEditorActivity.class);
        activities.put(Page.EDIT_PROFILE, ProfileEditorActivity.class);
        activities.put(Page.NEW_PROFILE, ProfileCreationActivity.class);
        activities.put(Page.MOVIE_DETAILS_STUB, MovieDetailsStubActivity.class);
        activities.put(Page.SERIAL_DETAILS_STUB, SeriesDetailsStubActivity.class);
        activities.put(Page.TRAILER, TrailerActivity.class);
        activities.put(Page.PAYMENT_METHODS, PaymentMethodsActivity.class);
        activities.put(Page.SIGN_IN, SignInActivity.class);
    }

    /**
     * Recent searches are kept from the start: the manager listens for searches and sign-ins. The
     * player filters for this device are applied at start. The backend's config (the addresses of
     * the About and EULA links) is loaded at start, so that the screens that read it find it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Reading INSTANCE forces the Kotlin object to initialise, which sets up its listeners;
        // the getClass() result is not used.
        LocalSuggestionsManager.INSTANCE.getClass();
        // The updater receives the player extras as they arrive and writes them into preferences.
        PlayerInfo.getInstance().getPlayerExtras(false).subscribe(new PlayerInfoPreferenceUpdater());
        // The return value is not used; the call is made only to start loading the config.
        ConfigManager.getInstance().getConfig();
    }

    @Override
    public PlayerHeartbeatService createHeartbeatService(PlayerHeartbeatService.PlayerInfoProvider player) {
        // The player passed in lets the heartbeat service read playback state.
        return new RosingHeartbeatService(player);
    }

    @Override
    public String getStoreFront() {
        // Read from string resources, so each build flavour can set its own value.
        return getString(R.string.store_front);
    }
}
