/*
 * Turns inflated Android views into their generated binding objects and translates between the
 * integer ids and string keys those bindings use. getLayoutId maps a root view's tag string to a
 * layout resource id, and getDataBinder takes that id with the view and builds the matching
 * binding. For the four layouts that have both a portrait and a "layout-land" variant,
 * getDataBinder reads the view's tag again to pick between a portrait and a landscape
 * implementation class. convertBrIdToString maps a numeric binding-property id to its name by
 * position in a fixed string array. The only state is that static array, which is filled once and
 * only read after that.
 */
package android.databinding;

import android.view.View;

import com.talnemex.smartphone.databinding.AboutActivityBinding;
import com.talnemex.smartphone.databinding.ActivityChangePasswordBinding;
import com.talnemex.smartphone.databinding.ActivityChannelDetailsStubBindingImpl;
import com.talnemex.smartphone.databinding.ActivityChannelDetailsStubBindingLandImpl;
import com.talnemex.smartphone.databinding.ActivityEventDetailsBindingImpl;
import com.talnemex.smartphone.databinding.ActivityEventDetailsBindingLandImpl;
import com.talnemex.smartphone.databinding.ActivityMovieDetailsStubBindingImpl;
import com.talnemex.smartphone.databinding.ActivityMovieDetailsStubBindingLandImpl;
import com.talnemex.smartphone.databinding.ActivityProfileEditorBinding;
import com.talnemex.smartphone.databinding.ActivitySerialDetailsStubBindingImpl;
import com.talnemex.smartphone.databinding.ActivitySerialDetailsStubBindingLandImpl;
import com.talnemex.smartphone.databinding.DialogAvatarSelectionBinding;
import com.talnemex.smartphone.databinding.FilterDialogBinding;
import com.talnemex.smartphone.databinding.FilterDialogItemBinding;
import com.talnemex.smartphone.databinding.FilterDisplayItemBinding;
import com.talnemex.smartphone.databinding.FragmentChannelDetailsBinding;
import com.talnemex.smartphone.databinding.FragmentEventDetailsV3Binding;
import com.talnemex.smartphone.databinding.FragmentMovieDetailsBinding;
import com.talnemex.smartphone.databinding.FragmentSeriesDetailsBinding;
import com.talnemex.smartphone.databinding.ItemAvatarBinding;
import com.talnemex.smartphone.databinding.ItemDailyEventsBinding;
import com.talnemex.smartphone.databinding.ItemEventFooterV3Binding;
import com.talnemex.smartphone.databinding.ItemEventHeaderV3Binding;
import com.talnemex.smartphone.databinding.ItemEventInDayGuideBinding;
import com.talnemex.smartphone.databinding.ItemProductsByContentBinding;
import com.talnemex.smartphone.databinding.ItemSeasonEpisodesListBinding;
import com.talnemex.smartphone.databinding.ItemTrailersHorizontalBinding;
import com.talnemex.smartphone.databinding.MovieExpandedInfoBinding;
import com.talnemex.smartphone.databinding.PageEventEventItemV3Binding;
import com.talnemex.smartphone.databinding.PlayerBinding;
import com.talnemex.smartphone.databinding.SeriesExpandedInfoV3Binding;
import com.talnemex.smartphone.databinding.VodDetailsHeaderV3Binding;
import com.talnemex.smartphone.databinding.VodDetailsTitleBinding;
import com.talnemex.smartphone.databinding.VodDetailsTitleWithBookmarkBinding;
import com.talnemex.smartphone.databinding.WatchProgressBinding;
import com.talnemex.tva.R;

/**
 * Holds no instance fields, so every method depends only on its arguments and the static lookup
 * table.
 */
class DataBinderMapper {
  /**
   * Compile-time constant 15, visible to other classes in this package.
   */
  final static int TARGET_MIN_SDK = 15;

  public DataBinderMapper() {
  }

  /**
   * Chooses a binding by layoutId. Single-variant layouts go to the binding class's static
   * bind(view, bindingComponent). The four two-variant layouts construct the implementation named
   * by the view's tag. The component is passed through unchanged in both cases. An id with no case
   * matches no branch and falls through to the final return.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Nothing assigns this variable, so an unrecognised layoutId ends with null being returned
    // instead of an exception.
    ViewDataBinding binding = null;
    switch(layoutId) {
      // Plain cases need no tag check because each layout has one binding class, which receives
      // the view as given.
      case R.layout.about_activity:
        return AboutActivityBinding.bind(view, bindingComponent);
      case R.layout.activity_change_password:
        return ActivityChangePasswordBinding.bind(view, bindingComponent);
      case R.layout.activity_channel_details_stub: {
        // The tag tells apart the resource variant the view was inflated from. Without it the
        // portrait and landscape classes cannot be told apart, so a missing tag throws
        // RuntimeException instead of guessing.
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Tags are compared with equals, so only an exact string selects a class. For example,
        // "layout-land/activity_channel_details_stub_0" yields the LandImpl. Any other non-null
        // tag, including a different layout's tag, reaches the IllegalArgumentException below.
        if(tag.equals("layout-land/activity_channel_details_stub_0")) {
          return new ActivityChannelDetailsStubBindingLandImpl(bindingComponent, view);
        }
        if(tag.equals("layout/activity_channel_details_stub_0")) {
          return new ActivityChannelDetailsStubBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_channel_details_stub is invalid. Received: " + tag);
      }
      case R.layout.activity_event_details: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The portrait check comes first here and the landscape check first in the channel case.
        // Because the strings are distinct exact matches, the order does not change the result.
        if(tag.equals("layout/activity_event_details_0")) {
          return new ActivityEventDetailsBindingImpl(bindingComponent, view);
        }
        if(tag.equals("layout-land/activity_event_details_0")) {
          return new ActivityEventDetailsBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_event_details is invalid. Received: " + tag);
      }
      case R.layout.activity_movie_details_stub: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Same tag scheme as above. A view inflated from the landscape file must carry the
        // "layout-land/..._0" tag to get ActivityMovieDetailsStubBindingLandImpl.
        if(tag.equals("layout/activity_movie_details_stub_0")) {
          return new ActivityMovieDetailsStubBindingImpl(bindingComponent, view);
        }
        if(tag.equals("layout-land/activity_movie_details_stub_0")) {
          return new ActivityMovieDetailsStubBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_movie_details_stub is invalid. Received: " + tag);
      }
      case R.layout.activity_profile_editor:
        return ActivityProfileEditorBinding.bind(view, bindingComponent);
      case R.layout.activity_serial_details_stub: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // A tag such as "layout/activity_serial_details_stub_1" matches neither string and throws,
        // so the mapper supports only the "_0" tags of each variant.
        if(tag.equals("layout/activity_serial_details_stub_0")) {
          return new ActivitySerialDetailsStubBindingImpl(bindingComponent, view);
        }
        if(tag.equals("layout-land/activity_serial_details_stub_0")) {
          return new ActivitySerialDetailsStubBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_serial_details_stub is invalid. Received: " + tag);
      }
      // The cases from here on are single-variant layouts that map straight to a static bind call
      // with the same argument order.
      case R.layout.dialog_avatar_selection:
        return DialogAvatarSelectionBinding.bind(view, bindingComponent);
      case R.layout.filter_dialog:
        return FilterDialogBinding.bind(view, bindingComponent);
      case R.layout.filter_dialog_item:
        return FilterDialogItemBinding.bind(view, bindingComponent);
      case R.layout.filter_display_item:
        return FilterDisplayItemBinding.bind(view, bindingComponent);
      case R.layout.fragment_channel_details:
        return FragmentChannelDetailsBinding.bind(view, bindingComponent);
      case R.layout.fragment_event_details_v3:
        return FragmentEventDetailsV3Binding.bind(view, bindingComponent);
      case R.layout.fragment_movie_details:
        return FragmentMovieDetailsBinding.bind(view, bindingComponent);
      case R.layout.fragment_series_details:
        return FragmentSeriesDetailsBinding.bind(view, bindingComponent);
      case R.layout.item_avatar:
        return ItemAvatarBinding.bind(view, bindingComponent);
      case R.layout.item_daily_events:
        return ItemDailyEventsBinding.bind(view, bindingComponent);
      case R.layout.item_event_footer_v3:
        return ItemEventFooterV3Binding.bind(view, bindingComponent);
      case R.layout.item_event_in_day_guide:
        return ItemEventInDayGuideBinding.bind(view, bindingComponent);
      case R.layout.item_event_header_v3:
        return ItemEventHeaderV3Binding.bind(view, bindingComponent);
      case R.layout.item_products_by_content:
        return ItemProductsByContentBinding.bind(view, bindingComponent);
      case R.layout.item_season_episodes_list:
        return ItemSeasonEpisodesListBinding.bind(view, bindingComponent);
      case R.layout.item_trailers_horizontal:
        return ItemTrailersHorizontalBinding.bind(view, bindingComponent);
      case R.layout.movie_expanded_info:
        return MovieExpandedInfoBinding.bind(view, bindingComponent);
      case R.layout.page_event_event_item_v3:
        return PageEventEventItemV3Binding.bind(view, bindingComponent);
      case R.layout.player:
        return PlayerBinding.bind(view, bindingComponent);
      case R.layout.series_expanded_info_v3:
        return SeriesExpandedInfoV3Binding.bind(view, bindingComponent);
      case R.layout.vod_details_header_v3:
        return VodDetailsHeaderV3Binding.bind(view, bindingComponent);
      case R.layout.vod_details_title:
        return VodDetailsTitleBinding.bind(view, bindingComponent);
      case R.layout.vod_details_title_with_bookmark:
        return VodDetailsTitleWithBookmarkBinding.bind(view, bindingComponent);
      case R.layout.watch_progress:
        return WatchProgressBinding.bind(view, bindingComponent);
    }
    return binding;
  }

  /**
   * The multi-view overload returns null for any views and layoutId. No layout here is built from
   * an array of root views through this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Maps a view tag to a layout resource id. The result is meant to be passed on to getDataBinder.
   * Both variant tags of a two-variant layout map to the same id. For example,
   * "layout/activity_event_details_0" and "layout-land/activity_event_details_0" both give
   * R.layout.activity_event_details, and getDataBinder then uses the tag again to choose the
   * class.
   */
  int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null is handled first and reported
    // with the same 0 used for unknown tags.
    if(tag == null) {
      return 0;
    }
    // A String switch matches by hashCode and then equals, so case order is irrelevant and
    // matching is exact and case-sensitive.
    switch(tag) {
      case "layout/about_activity_0":
        return R.layout.about_activity;
      case "layout/item_season_episodes_list_0":
        return R.layout.item_season_episodes_list;
      case "layout/fragment_channel_details_0":
        return R.layout.fragment_channel_details;
      case "layout/series_expanded_info_v3_0":
        return R.layout.series_expanded_info_v3;
      case "layout/vod_details_header_v3_0":
        return R.layout.vod_details_header_v3;
      case "layout/watch_progress_0":
        return R.layout.watch_progress;
      case "layout/vod_details_title_0":
        return R.layout.vod_details_title;
      case "layout/fragment_series_details_0":
        return R.layout.fragment_series_details;
      case "layout/item_trailers_horizontal_0":
        return R.layout.item_trailers_horizontal;
      case "layout/vod_details_title_with_bookmark_0":
        return R.layout.vod_details_title_with_bookmark;
      case "layout/item_avatar_0":
        return R.layout.item_avatar;
      case "layout/filter_dialog_item_0":
        return R.layout.filter_dialog_item;
      case "layout/activity_channel_details_stub_0":
        return R.layout.activity_channel_details_stub;
      case "layout/item_event_footer_v3_0":
        return R.layout.item_event_footer_v3;
      case "layout/activity_event_details_0":
        return R.layout.activity_event_details;
      case "layout/item_event_in_day_guide_0":
        return R.layout.item_event_in_day_guide;
      case "layout/item_daily_events_0":
        return R.layout.item_daily_events;
      case "layout/fragment_movie_details_0":
        return R.layout.fragment_movie_details;
      case "layout/page_event_event_item_v3_0":
        return R.layout.page_event_event_item_v3;
      case "layout/activity_movie_details_stub_0":
        return R.layout.activity_movie_details_stub;
      case "layout/movie_expanded_info_0":
        return R.layout.movie_expanded_info;
      case "layout/fragment_event_details_v3_0":
        return R.layout.fragment_event_details_v3;
      case "layout/dialog_avatar_selection_0":
        return R.layout.dialog_avatar_selection;
      case "layout/player_0":
        return R.layout.player;
      case "layout/item_products_by_content_0":
        return R.layout.item_products_by_content;
      case "layout/item_event_header_v3_0":
        return R.layout.item_event_header_v3;
      case "layout/activity_change_password_0":
        return R.layout.activity_change_password;
      // The landscape tags are listed separately from their portrait twins but resolve to the
      // identical resource id, as Android keeps one id for all qualified versions of a layout.
      case "layout-land/activity_event_details_0":
        return R.layout.activity_event_details;
      case "layout-land/activity_serial_details_stub_0":
        return R.layout.activity_serial_details_stub;
      case "layout/activity_profile_editor_0":
        return R.layout.activity_profile_editor;
      case "layout/filter_display_item_0":
        return R.layout.filter_display_item;
      case "layout/activity_serial_details_stub_0":
        return R.layout.activity_serial_details_stub;
      case "layout-land/activity_movie_details_stub_0":
        return R.layout.activity_movie_details_stub;
      case "layout/filter_dialog_0":
        return R.layout.filter_dialog;
      case "layout-land/activity_channel_details_stub_0":
        return R.layout.activity_channel_details_stub;
    }
    // 0 marks "no layout for this tag". Callers compare against 0 rather than expecting an
    // exception for unknown or null tags.
    return 0;
  }

  /**
   * Returns the property name stored at index localId, or null when the index is outside the
   * array. For example, 0 gives "_all", 1 gives "activePlayer" and 85 gives "volume".
   */
  String convertBrIdToString(int localId) {
    // Both bounds are checked because a negative index or one equal to the length would throw
    // ArrayIndexOutOfBoundsException. With 86 entries, localId 86 or -1 returns null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * The nested holder class is initialised on its first use, so the array is built when
   * convertBrIdToString first reads it and not when DataBinderMapper loads.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its numeric id. The names are sorted alphabetically after "_all" at
     * index 0. Inserting or reordering a name shifts every later id, so the integer ids used by
     * the bindings must change with it.
     */
    static String[] sKeys = new String[]{
        "_all",
        "activePlayer",
        "advertisement",
        "brightness",
        "buffering",
        "canChangeScaleType",
        "checked",
        "completed",
        "content",
        "countriesFilter",
        "currentEpgChanger",
        "currentEvent",
        "currentPage",
        "currentPosition",
        "currentTime",
        "data",
        "dayOfMonth",
        "dayOfWeek",
        "description",
        "duration",
        "emptyEventVisibility",
        "endAt",
        "endTimeLabel",
        "expired",
        "favorites",
        "filterItems",
        "flags",
        "focusListener",
        "fullscreen",
        "genresFilter",
        "handler",
        "idle",
        "idleHandler",
        "inProgress",
        "isAudioProcessing",
        "isVisible",
        "itemLoader",
        "itemVisibility",
        "items",
        "landscape",
        "languagesFilter",
        "live",
        "loading",
        "loadingVisibility",
        "logo",
        "maximized",
        "menuItems",
        "model",
        "name",
        "nextEpisodePromptVisible",
        "now",
        "onKeyListener",
        "onPageChangeListener",
        "onlineChannelCardTitle",
        "orientation",
        "paused",
        "period",
        "playbackControlsVisible",
        "player",
        "playerName",
        "playing",
        "portrait",
        "prepared",
        "preparing",
        "preview",
        "progress",
        "progressVisibility",
        "relatedContentVisible",
        "requestFocus",
        "scaleType",
        "scheduleDates",
        "scrollOffsetInPercents",
        "search",
        "secondaryProgress",
        "showing",
        "sleepTimerControlsVisible",
        "startAt",
        "timeline",
        "timeshift",
        "timeshiftActive",
        "timeshiftEnabled",
        "toolbarControlsVisible",
        "viewPagerEnabled",
        "viewPagerVisibility",
        "volume",
        "whyRegister"
    };
  }
}
