/*
 * Carries the title and subtitle the player shows for what it plays. The factories pick both from
 * a piece of content, a channel with its current event, or an episode with its series. The object
 * travels in a Parcel as two strings.
 */
package com.talnemex.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.content.IContent;
import com.talnemex.data.ChannelData;
import com.talnemex.data.FullEpisodeInfo;
import com.talnemex.data.epgapi.EventData;

/**
 * What the player shows of its content: a title and a subtitle (the event on a channel, the
 * episode of a series).
 */
public class PlayerContentInfo extends BaseParcelable {
    /**
     * Both fields are null. createFrom(IContent) returns it for null content.
     */
    public static final PlayerContentInfo EMPTY = new PlayerContentInfo(null, null);

    public static final Parcelable.Creator<PlayerContentInfo> CREATOR = new Parcelable.Creator<PlayerContentInfo>() {
        @Override
        public PlayerContentInfo createFromParcel(Parcel in) {
            // Reads title then subtitle, the order writeToParcel writes them. Changing the order
            // in one place means changing it in the other.
            return new PlayerContentInfo(in.readString(), in.readString());
        }

        @Override
        public PlayerContentInfo[] newArray(int size) {
            return new PlayerContentInfo[size];
        }
    };

    private final String mTitle;
    private final String mSubtitle;

    /**
     * Private, so instances come only from EMPTY, the factories and CREATOR.
     */
    private PlayerContentInfo(String title, String subtitle) {
        mTitle = title;
        mSubtitle = subtitle;
    }

    public static PlayerContentInfo createFrom(IContent content) {
        // Plain content has only a title, and its subtitle stays null.
        return content == null ? EMPTY : new PlayerContentInfo(content.getName(), null);
    }

    public static PlayerContentInfo createFrom(ChannelData channel, EventData event) {
        // The channel name is the title, and the event name is the subtitle, or null without an
        // event.
        return new PlayerContentInfo(channel.getName(), event == null ? null : event.getName());
    }

    public static PlayerContentInfo createFrom(FullEpisodeInfo episode) {
        // The series name is the title and the episode name is the subtitle.
        return new PlayerContentInfo(episode.getSerial().getName(), episode.getName());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }
}
