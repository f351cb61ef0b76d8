/*
 * Holds what the player shows: the main item that was opened, the item that actually plays, a
 * related-items list and display info, and notifies registered listeners when each of these
 * changes. setContent handles general items and makes certain content types directly playable. The
 * serial path first installs a SerialData as main content and then selects an episode, either the
 * one given or one it finds, as playable content. selectEpisode adds a delayed local broadcast on
 * top of selectEpisodeSilent. The four content fields are parcelled in a fixed order; listeners
 * are not, so a restored instance starts with none.
 */
package com.talnemex.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnemex.api.lists.ChannelsDataList;
import com.talnemex.api.lists.DataListBase;
import com.talnemex.api.lists.DetailedEpisodesList;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.content.IContent;
import com.talnemex.data.ChannelData;
import com.talnemex.data.EpisodeData;
import com.talnemex.data.FullEpisodeInfo;
import com.talnemex.data.SeasonData;
import com.talnemex.data.SerialData;
import com.talnemex.data.epgapi.EventData;

import java.util.ArrayList;

public class PlayerContent extends BaseParcelable {
    private IContent mMainContent;
    /**
     * What actually plays; for a serial it is a FullEpisodeInfo, and it is null until an episode
     * is selected.
     */
    private IContent mPlayableContent;
    private DataListBase<? extends IContent> mRelated;
    /**
     * Starts as PlayerContentInfo.EMPTY rather than null.
     */
    @NonNull
    private PlayerContentInfo mContentInfo = PlayerContentInfo.EMPTY;

    /**
     * Not written to the parcel, so a restored instance starts with an empty list.
     */
    private ArrayList<OnContentChangedListener> mListeners = new ArrayList<>();

    public PlayerContent() {
    }

    public PlayerContent(Parcel parcel) {
        // The read order must mirror writeToParcel exactly.
        mMainContent = parcel.readParcelable(getClassLoader());
        mPlayableContent = parcel.readParcelable(getClassLoader());
        mRelated = parcel.readParcelable(getClassLoader());
        mContentInfo = parcel.readParcelable(getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mMainContent, flags);
        dest.writeParcelable(mPlayableContent, flags);
        dest.writeParcelable(mRelated, flags);
        dest.writeParcelable(mContentInfo, flags);
    }

    public void setContent(IContent mainContent, DataListBase<IContent> relatedContent) {
        // When the new main content has the same id as the current one, nothing changes and no
        // listener fires, even if relatedContent differs. A null mainContent always passes this
        // check, which is how clean() resets everything.
        if (mainContent != null && mMainContent != null && TextUtils.equals(mainContent.getId(), mMainContent.getId())) {
            return;
        }

        mMainContent = mainContent;
        mContentInfo = PlayerContentInfo.createFrom(mainContent);
        mRelated = relatedContent;

        // describeContents() carries the content type code
        if (mRelated == null && mainContent != null && mainContent.describeContents() == 0) {
            mRelated = new ChannelsDataList(0);
        }

        if (mainContent != null && (
                mainContent.describeContents() == 0 ||
                mainContent.describeContents() == 1 ||
                mainContent.describeContents() == 4 ||
                mainContent.describeContents() == 2)) {
            // Only type codes 0, 1, 2 and 4 play the main content directly; any other code, such
            // as 3, leaves nothing playable until an episode is selected.
            mPlayableContent = mainContent;
        } else {
            mPlayableContent = null;
        }

        // Every field is assigned before any callback runs, so each listener sees the complete new
        // state; the callbacks fire in the order main, info, related, playable.
        notifyMainContentChanged();
        notifyContentInfoChanged();
        notifyRelatedContentChanged();
        notifyPlayableContentChanged();
    }

    public void setSerialContent(@NonNull final FullEpisodeInfo fullInfo) {
        setSerialContent(fullInfo.getSerial());
        // Uses selectEpisode, not the silent variant, so the delayed broadcast also goes out.
        selectEpisode(fullInfo);
    }

    public void setSerialContent(@NonNull final SerialData serial, final String episodeId) {
        setSerialContent(serial);
        // && binds tighter than ||, so the search runs when nothing is playable, or when a
        // non-null episodeId differs from the playing episode. With a null episodeId and an
        // episode already playing, the current episode is kept.
        if (mPlayableContent == null || episodeId != null && !TextUtils.equals(mPlayableContent.getId(), episodeId)) {
            findAndSelectEpisode(serial, episodeId);
        }
    }

    private void setSerialContent(@NonNull final SerialData serial) {
        // A different serial, or no main content yet, resets playable content, related list and
        // info and fires only the main-content callback; the related list is rebuilt later by
        // selectEpisodeSilent.
        final boolean isNeedFull = mMainContent == null || !TextUtils.equals(serial.getId(), mMainContent.getId());
        if (isNeedFull) {
            mMainContent = serial;
            mPlayableContent = null;
            mRelated = null;
            mContentInfo = PlayerContentInfo.createFrom(serial);
            notifyMainContentChanged();
        } else if (!serial.getSeasons().isEmpty()) {
            mMainContent = serial;
        }
    }

    private void findAndSelectEpisode(@NonNull final SerialData serial, final String episodeId) {
        EpisodeData episodeData = null;
        SeasonData seasonData = null;
        if (episodeId != null) {
            for (final SeasonData season : serial.getSeasons()) {
                episodeData = season.findEpisodeById(episodeId);
                if (episodeData != null) {
                    seasonData = season;
                    break;
                }
            }
        }
        // Fallback when episodeId is null or not found: the first episode of the first season that
        // has episodes. A serial with no episodes selects nothing.
        if (episodeData == null) {
            for (final SeasonData season : serial.getSeasons()) {
                if (!season.getEpisodes().isEmpty()) {
                    seasonData = season;
                    episodeData = season.getEpisodes().get(0);
                    break;
                }
            }
        }
        if (seasonData != null && episodeData != null) {
            selectEpisode(new FullEpisodeInfo(serial, seasonData, episodeData));
        }
    }

    public void updateCurrentEvent(@NonNull ChannelData channelData, EventData event) {
        // Ignored unless the channel is the current main content; event is passed through as
        // given, possibly null.
        if (mMainContent != null && TextUtils.equals(mMainContent.getId(), channelData.getId())) {
            mContentInfo = PlayerContentInfo.createFrom(channelData, event);
            notifyContentInfoChanged();
        }
    }

    public void selectEpisode(@Nullable final FullEpisodeInfo fullInfo) {
        if (fullInfo != null) {
            selectEpisodeSilent(fullInfo);

            // Posted even when selectEpisodeSilent ignores fullInfo because it belongs to another
            // serial.
            final Intent intent = new Intent("action_select_episode");
            intent.putExtra("item", fullInfo);

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the broadcast goes out 700 ms later, carrying the same FullEpisodeInfo
            // under "item".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
                }
            }, 700);
        }
    }

    public void selectEpisodeSilent(@Nullable final FullEpisodeInfo fullInfo) {
        // Applies only when fullInfo belongs to the serial that is the current main content;
        // otherwise nothing changes and no callback fires.
        if (mMainContent != null &&
                fullInfo != null &&
                TextUtils.equals(mMainContent.getId(), fullInfo.getSerial().getId())) {
            // Selecting the episode that is already playing changes neither playable content nor
            // info, and neither of those callbacks fires.
            if (mPlayableContent == null || !TextUtils.equals(mPlayableContent.getId(), fullInfo.getId())) {
                mPlayableContent = fullInfo;
                mContentInfo = PlayerContentInfo.createFrom(fullInfo);

                notifyPlayableContentChanged();
                notifyContentInfoChanged();
            }

            // The episode list is created once per serial, since switching to a new serial resets
            // mRelated to null.
            if (mRelated == null) {
                mRelated = new DetailedEpisodesList(fullInfo.getSerial());
            }

            // Fires on every matching call, even when the related list did not change.
            notifyRelatedContentChanged();
        }
    }

    public IContent getMainContent() {
        return mMainContent;
    }

    public IContent getPlayableContent() {
        return mPlayableContent;
    }

    @NonNull
    public PlayerContentInfo getContentInfo() {
        return mContentInfo;
    }

    public DataListBase<? extends IContent> getRelatedContent() {
        return mRelated;
    }

    /**
     * There is no duplicate check: a listener added twice is called twice per change, and
     * unregisterListener removes one occurrence.
     */
    public void registerListener(OnContentChangedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(OnContentChangedListener listener) {
        mListeners.remove(listener);
    }

    public void clean() {
        // Passing null skips the same-id check, clears all four fields and fires every callback.
        setContent(null, null);
    }

    private void notifyMainContentChanged() {
        for (OnContentChangedListener l : wrapListeners()) {
            l.onMainContentChanged();
        }
    }

    private void notifyContentInfoChanged() {
        for (OnContentChangedListener l : wrapListeners()) {
            l.onContentInfoChanged();
        }
    }

    private void notifyPlayableContentChanged() {
        for (OnContentChangedListener l : wrapListeners()) {
            l.onPlayableContentChanged();
        }
    }

    private void notifyRelatedContentChanged() {
        for (OnContentChangedListener l : wrapListeners()) {
            l.onRelatedContentChanged();
        }
    }

    @NonNull
    private ArrayList<OnContentChangedListener> wrapListeners() {
        // Callbacks iterate over a copy, so a listener may register or unregister during a
        // callback without a ConcurrentModificationException.
        return new ArrayList<>(mListeners);
    }

    public interface OnContentChangedListener {
        void onMainContentChanged();
        void onContentInfoChanged();
        void onPlayableContentChanged();
        void onRelatedContentChanged();
    }

    /**
     * Provides no-op implementations so subclasses override only the callbacks they need.
     */
    public static abstract class SimpleOnContentChangedListener implements OnContentChangedListener {
        @Override
        public void onMainContentChanged() {
        }

        @Override
        public void onContentInfoChanged() {
        }

        @Override
        public void onPlayableContentChanged() {
        }

        @Override
        public void onRelatedContentChanged() {
        }
    }

    public static final Parcelable.Creator<PlayerContent> CREATOR = new Parcelable.Creator<PlayerContent>() {
        @Override
        public PlayerContent createFromParcel(Parcel source) {
            return new PlayerContent(source);
        }

        @Override
        public PlayerContent[] newArray(int size) {
            return new PlayerContent[size];
        }
    };
}
