/*
 * Models one schedule entry on a channel: start and end timestamps kept as strings, titles and
 * episode numbers, a channel reference, program, cast, genres, images and certification ratings.
 * Raw fields are filled by Parceler or the hand-written Parcel constructor, and getters turn nulls
 * into empty strings, empty lists or the EMPTY objects of the nested types. Dates are parsed
 * lazily from start_at and end_at and cached, and the time labels are formatted from those dates,
 * so prepareLabels can fill every cache ahead of display. A channel loaded elsewhere can be
 * attached with setLoadedChannel and is carried by the hand-written Parcel path.
 */
package com.talnemex.data.epgapi;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.RatingCompat;
import android.text.format.DateFormat;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.mediacontent.CastMember;
import com.talnemex.baselib.mediacontent.ImageMap;
import com.talnemex.baselib.mediacontent.Plan;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.content.IGenreContent;
import com.talnemex.data.ChannelData;
import com.talnemex.data.GenreData;
import com.talnemex.data.ImageData;
import com.talnemex.data.ImagesData;
import com.talnemex.data.SimpleTvItem;
import com.talnemex.utils.DateFormatHelper;
import com.talnemex.v2.core.parceler.TypedListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelPropertyConverter;
import org.parceler.Transient;

import rx.Observable;

@Parcel(Parcel.Serialization.FIELD)
public class EventData extends BaseParcelable implements IGenreContent {

    public static final Parcelable.Creator<EventData> CREATOR = new Parcelable.Creator<EventData>() {
        @Override
        public EventData createFromParcel(android.os.Parcel parcel) {
            return new EventData(parcel);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };

    public static final EventData EMPTY = new EventData();

    String id;
    String start_at;
    String end_at;
    String name;
    SimpleTvItem channel;
    ProgramData program;
    @ParcelPropertyConverter(TypedListConverter.class)
    List<CastMemberData> cast_members;
    @ParcelPropertyConverter(TypedListConverter.class)
    List<GenreData> genres;
    @ParcelPropertyConverter(ImagesData.ImagesParcelConverter.class)
    ImagesData images;
    @ParcelPropertyConverter(TypedListConverter.class)
    List<CertificationRatingData> certification_ratings;
    String season_number;
    String episode_number;
    String description;
    String object;
    String subtitle;

    /**
     * These caches are excluded from Parceler and not written by writeToParcel, so a copy rebuilt
     * from either path recomputes them on first use.
     */
    @Transient
    private Date mStartDate;
    @Transient
    private Date mEndDate;
    @Transient
    private String mStartTimeLabel;
    @Transient
    private String mEndTimeLabel;

    /**
     * Unlike the caches above, this is written by writeToParcel and read back last by the Parcel
     * constructor, so an attached channel survives that round trip.
     */
    private ChannelData mLoadedChannel;

    /**
     * Creates a placeholder event for the given period on the given channel
     *
     * @return {@link EventData} with given period
     */
    public static EventData createUnavailable(final Date startDate, final Date endDate,
                                              final String channelId) {
        // Only the period, the channel and a fixed id are set and every other field stays null, so
        // getName, getDescription and similar getters return empty strings for the placeholder.
        final EventData unavailableResource = new EventData();
        // Stored as strings in start_at and end_at, so getStartDate and getEndDate parse them back
        // through DateFormatHelper just as they do for a received event.
        unavailableResource.start_at = DateFormatHelper.formatDateString(startDate);
        unavailableResource.end_at = DateFormatHelper.formatDateString(endDate);
        unavailableResource.channel = new SimpleTvItem(channelId);
        unavailableResource.id = "id_unavailable";
        return unavailableResource;
    }

    @ParcelConstructor
    public EventData() {
    }

    /**
     * Read order must match writeToParcel exactly: nine strings, channel, program, the cast and
     * genre lists, images, the rating list, then the loaded channel.
     */
    protected EventData(android.os.Parcel in) {
        id = in.readString();
        start_at = in.readString();
        end_at = in.readString();
        name = in.readString();
        season_number = in.readString();
        episode_number = in.readString();
        description = in.readString();
        object = in.readString();
        subtitle = in.readString();
        channel = readParcelableItem(in, SimpleTvItem.CREATOR);
        program = readParcelableItem(in, ProgramData.CREATOR);
        // createTypedArrayList yields null only when a null list marker was written; writeToParcel
        // never writes one for cast members or genres, but can for certification ratings.
        cast_members = in.createTypedArrayList(CastMemberData.CREATOR);
        genres = in.createTypedArrayList(GenreData.CREATOR);
        images = readParcelableItem(in, ImagesData.CREATOR);
        certification_ratings = in.createTypedArrayList(CertificationRatingData.CREATOR);
        mLoadedChannel = readParcelableItem(in, ChannelData.CREATOR);
    }

    @NonNull
    public List<CertificationRatingData> getCertificationRatings() {
        return certification_ratings == null ? Collections.emptyList() : certification_ratings;
    }

    @NonNull
    public CertificationRatingData getCertificationRating() {
        // Uses only the first rating, or CertificationRatingData.EMPTY when there are none; the
        // emptiness check goes through the getter, so a null list is handled before get(0) is
        // reached.
        return getCertificationRatings().isEmpty() ?
                CertificationRatingData.EMPTY : certification_ratings.get(0);
    }

    @NonNull
    public List<CastMember> getCastMembers() {
        // Builds a fresh list on every call, widened from CastMemberData to CastMember, so adding
        // or removing items leaves the event's own list unchanged.
        final List<CastMember> castMembers = new ArrayList<>();
        if (cast_members != null) {
            castMembers.addAll(cast_members);
        }
        return castMembers;
    }

    @NonNull
    @Override
    public List<GenreData> getGenres() {
        // When present, the backing list itself is returned, not a copy as in getCastMembers.
        return genres == null ? Collections.<GenreData>emptyList() : genres;
    }

    @NonNull
    public ImagesData getImages() {
        return images == null ? ImagesData.EMPTY : images;
    }

    @NonNull
    @Override
    public String getId() {
        return id == null ? "" : id;
    }

    @NonNull
    public String getStartAt() {
        return start_at == null ? "" : start_at;
    }

    @NonNull
    public String getEndAt() {
        return end_at == null ? "" : end_at;
    }

    @NonNull
    @Override
    public String getName() {
        return name == null ? "" : name;
    }

    @Override
    public boolean mayBeInappropriate() {
        // Delegates to the static helper, which answers false for a null or empty rating list.
        return CertificationRatingData.mayBeInappropriate(certification_ratings);
    }

    @NonNull
    public String getSeasonNumber() {
        return season_number == null ? "" : season_number;
    }

    @NonNull
    public String getEpisodeNumber() {
        return episode_number == null ? "" : episode_number;
    }

    /**
     * Computes and caches the start and end dates and their time labels
     */
    public void prepareLabels() {
        // Touching all four getters fills the caches, except where a date fails to parse: a null
        // date is not cached, and neither is its label.
        getStartDate();
        getEndDate();
        getStartTimeLabel();
        getEndTimeLabel();
    }

    public Date getStartDate() {
        // Null doubles as "not parsed yet", so if parsing yields null the parse is repeated on
        // every call.
        if (mStartDate == null) {
            mStartDate = DateFormatHelper.parseDateString(start_at);
        }
        return mStartDate;
    }

    public Date getEndDate() {
        if (mEndDate == null) {
            mEndDate = DateFormatHelper.parseDateString(end_at);
        }
        return mEndDate;
    }

    public String getStartTimeLabel() {
        if (mStartTimeLabel == null) {
            final Date startDate = getStartDate();
            // Returns an empty label without caching it, so a later call with the same unparseable
            // start tries again.
            if (startDate == null) {
                return "";
            }
            // DateFormat.getTimeFormat follows the device's 12 or 24 hour setting; the result is
            // cached, so a later change of that setting does not alter this object's label.
            mStartTimeLabel = DateFormat.getTimeFormat(ApplicationBase.getInstance())
                    .format(startDate);
        }
        return mStartTimeLabel;
    }

    public String getEndTimeLabel() {
        if (mEndTimeLabel == null) {
            final Date endDate = getEndDate();
            if (endDate == null) {
                return "";
            }
            mEndTimeLabel = DateFormat.getTimeFormat(ApplicationBase.getInstance())
                    .format(endDate);
        }
        return mEndTimeLabel;
    }

    @Override
    public String toString() {
        // Calls the label getters, so printing an event parses its dates and fills the label
        // caches as a side effect.
        return "EventData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mStartDate='" + getStartTimeLabel() + '\'' +
                ", mEndDate='" + getEndTimeLabel() + '\'' +
                '}';
    }

    @NonNull
    public ImageMap getImageMap() {
        return getImages();
    }

    public boolean isCurrent(long time) {
        final Date startDate = getStartDate();
        final Date endDate = getEndDate();
        // Uses a half-open interval: with start 1000 ms and end 2000 ms, time 1000 counts as
        // current and 2000 does not. An unparseable start or end means the event is never current.
        return startDate != null && endDate != null
                && startDate.getTime() <= time && endDate.getTime() > time;
    }

    @NonNull
    public String getTitle() {
        return getName();
    }

    @Nullable
    public String getSubtitle() {
        // Unlike the other string getters, this returns null when no subtitle was received.
        return subtitle;
    }

    @NonNull
    public String getDescription() {
        return description == null ? "" : description;
    }

    @NonNull
    public String getObject() {
        return object == null ? "" : object;
    }

    public String getChannelId() {
        // Gives an empty string when there is no channel reference; otherwise it returns whatever
        // the SimpleTvItem reports.
        return channel == null ? "" : channel.getId();
    }

    public String getChannelName() {
        return channel == null ? "" : channel.getName();
    }

    @NonNull
    public ProgramData getProgram() {
        return program == null ? ProgramData.EMPTY : program;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(start_at);
        dest.writeString(end_at);
        dest.writeString(name);
        dest.writeString(season_number);
        dest.writeString(episode_number);
        dest.writeString(description);
        dest.writeString(object);
        dest.writeString(subtitle);
        writeParcelableItem(channel, flags, dest);
        writeParcelableItem(program, flags, dest);
        // A null list is written as an empty one, so after a round trip cast_members and genres
        // come back as empty lists rather than null.
        if (cast_members == null) {
            dest.writeTypedList(new ArrayList(0));
        } else {
            dest.writeTypedList(cast_members);
        }
        if (genres == null) {
            dest.writeTypedList(new ArrayList(0));
        } else {
            dest.writeTypedList(genres);
        }
        writeParcelableItem(images, flags, dest);
        // Written as is, so a null rating list stays null on the reading side, where the getters
        // cover that case.
        dest.writeTypedList(certification_ratings);
        writeParcelableItem(mLoadedChannel, flags, dest);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof EventData)) {
            return false;
        }

        final EventData that = (EventData) other;

        // Identity rests only on id, times, name, subtitle, season and episode numbers and
        // description. Channel, program, cast, genres, images, ratings and the loaded channel are
        // ignored, and instanceof lets a subclass instance compare equal.
        return (id != null ? id.equals(that.id) : that.id == null) &&
                (start_at != null ? start_at.equals(that.start_at) : that.start_at == null) &&
                (end_at != null ? end_at.equals(that.end_at) : that.end_at == null) &&
                (name != null ? name.equals(that.name) : that.name == null) &&
                (subtitle != null ? subtitle.equals(that.subtitle) : that.subtitle == null) &&
                (season_number != null ?
                        season_number.equals(that.season_number) : that.season_number == null) &&
                (episode_number != null ?
                        episode_number.equals(that.episode_number) : that.episode_number == null) &&
                (description != null ?
                        description.equals(that.description) : that.description == null);

    }

    @Override
    public int hashCode() {
        // Hashes only string fields that equals also compares, so equal events get equal hashes.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (start_at != null ? start_at.hashCode() : 0);
        result = 31 * result + (end_at != null ? end_at.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (season_number != null ? season_number.hashCode() : 0);
        result = 31 * result + (episode_number != null ? episode_number.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    public int getPlanState() {
        return 0;
    }

    @Nullable
    public IImage getTvImage(int imageType) {
        return null;
    }

    @NonNull
    public List<? extends Plan> getAvailablePlans() {
        return null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int describeContents() {
        return 2;
    }

    @NonNull
    public Observable<Boolean> setFavouriteState(boolean isFavourite) {
        return null;
    }

    @NonNull
    public Observable<Boolean> getFavouriteState() {
        return null;
    }

    @NonNull
    public RatingCompat getMediaRating() {
        return null;
    }

    @NonNull
    public String getProductionYear() {
        return null;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Attaches a channel resolved elsewhere; it plays no part in equals or hashCode.
     */
    public void setLoadedChannel(ChannelData channel) {
        mLoadedChannel = channel;
    }

    public ChannelData getLoadedChannel() {
        return mLoadedChannel;
    }

    public IImage getImage(final String imageType) {
        // Falls back to ImageData.EMPTY when no images were received; otherwise the lookup,
        // including the result for an unknown type, is left to ImagesData.getImage.
        return images != null ? images.getImage(imageType) : ImageData.EMPTY;
    }

}
