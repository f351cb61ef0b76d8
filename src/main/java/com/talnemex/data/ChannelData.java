/*
 * Channel record implementing the channel, content, genre and image interfaces, serialised both by
 * Parceler annotations and by a manual Parcelable path through CREATOR. Fields may be null; most
 * getters substitute EMPTY objects or empty strings so callers get non-null values, while synopsis
 * and liveStream stay nullable. Many interface methods, such as language, rating, plans, favourite
 * state and duration, return null or zero for channels. The catch-up window is derived from
 * catchup_availability through PeriodItem.
 */
package com.talnemex.data;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.RatingCompat;
import android.text.TextUtils;

import com.talnemex.baselib.mediacontent.CertificationRating;
import com.talnemex.baselib.mediacontent.Channel;
import com.talnemex.baselib.mediacontent.ImageMap;
import com.talnemex.baselib.mediacontent.Language;
import com.talnemex.baselib.mediacontent.Plan;
import com.talnemex.baselib.mediacontent.Rating;
import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.content.IContent;
import com.talnemex.content.IGenreContent;
import com.talnemex.content.IImagesContent;
import com.talnemex.v3.items.PeriodItem;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.ParcelPropertyConverter;

import rx.Observable;

/**
 * Equality comes from BaseTvItem: two channels with the same id, name and description are equal
 * even if their images, genre or stream differ.
 */
@Parcel
public class ChannelData extends BaseTvItem implements Channel, IContent, IGenreContent, IImagesContent {

    /**
     * Same value as IContent.CHANNEL.
     */
    public static final int TYPE = 0;

    public static final Parcelable.Creator<ChannelData> CREATOR = new Parcelable.Creator<ChannelData>() {
        @Override
        public ChannelData createFromParcel(android.os.Parcel in) {
            return new ChannelData(in);
        }

        @Override
        public ChannelData[] newArray(int size) {
            return new ChannelData[size];
        }
    };

    /**
     * Shared placeholder from the no-argument constructor; its id is null, so isEmpty returns true
     * for it.
     */
    public static final ChannelData EMPTY = new ChannelData();

    @ParcelProperty("images")
    @ParcelPropertyConverter(ImagesData.ImagesParcelConverter.class)
    ImagesData images;
    @ParcelProperty("slug")
    String slug;
    @ParcelProperty("genre")
    GenreData genre;
    /**
     * Parceler keys these fields by the annotation names, such as livePreview, not by the Java
     * field names.
     */
    @ParcelProperty("livePreview")
    ChannelPreviewImageData live_preview;
    @ParcelProperty("catchupAvailability")
    CatchupAvailability catchup_availability;
    @ParcelProperty("synopsis")
    String synopsis;
    @ParcelProperty("liveStream")
    LiveStream live_stream;

    @ParcelConstructor
    ChannelData() {
    }

    /**
     * Id-only channel: name and description are null and flags are 0, yet the getters still return
     * empty strings.
     */
    public ChannelData(String id) {
        super(id, null, null, 0);
    }

    /**
     * live_stream is not set here and stays null.
     */
    public ChannelData(String id, String name, String description, int flags,
                       ImagesData images, String slug, GenreData genre,
                       ChannelPreviewImageData live_preview, CatchupAvailability catchup_availability, String synopsis) {
        super(id, name, description, flags);
        this.images = images;
        this.slug = slug;
        this.genre = genre;
        this.live_preview = live_preview;
        this.catchup_availability = catchup_availability;
        this.synopsis = synopsis;
    }

    /**
     * Reads in writeToParcel's order: base fields, images, slug, genre, preview, catch-up,
     * synopsis, live stream; changing one side alone corrupts every later field.
     */
    protected ChannelData(android.os.Parcel in) {
        super(in);
        images = readParcelableItem(in, ImagesData.CREATOR);
        slug = in.readString();
        genre = readParcelableItem(in, GenreData.CREATOR);
        live_preview = readParcelableItem(in, ChannelPreviewImageData.CREATOR);
        catchup_availability = readParcelableItem(in, CatchupAvailability.CREATOR);
        synopsis = in.readString();
        live_stream = readParcelableItem(in, LiveStream.CREATOR);
    }

    /**
     * Returns 0 when catchup_availability is null, not available, or has no period; otherwise
     * converts the PeriodItem built from that period into the requested unit.
     */
    public long getCatchupAvailabilityPeriod(TimeUnit timeUnit) {
        return (catchup_availability != null && catchup_availability.isAvailable() && catchup_availability.getPeriod() != null) ?
                PeriodItem.fromData(catchup_availability.getPeriod()).toTimeInterval(timeUnit) : 0;
    }

    @Override
    public long getCatchupPeriod() {
        // Interface callers always get the period in seconds.
        return getCatchupAvailabilityPeriod(TimeUnit.SECONDS);
    }

    public void setImages(ImagesData images) {
        this.images = images;
    }

    @Override
    public ImageData getLivePreview() {
        // Falls back to ImageData.EMPTY, so the result is never null.
        return live_preview == null ? ImageData.EMPTY : live_preview;
    }

    @Nullable
    public String getSynopsis() {
        return synopsis;
    }

    @NonNull
    @Override
    public String getEpgId() {
        // The EPG id is the item id, an empty string when id is null.
        return getId();
    }

    @NonNull
    @Override
    public ImagesData getImages() {
        return images == null ? ImagesData.EMPTY : images;
    }

    @NonNull
    public String getSlug() {
        return slug == null ? "" : slug;
    }

    @NonNull
    public GenreData getGenre() {
        return genre == null ? GenreData.EMPTY : genre;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeParcelableItem(images, flags, dest);
        dest.writeString(slug);
        writeParcelableItem(genre, flags, dest);
        writeParcelableItem(live_preview, flags, dest);
        writeParcelableItem(catchup_availability, flags, dest);
        dest.writeString(synopsis);
        writeParcelableItem(live_stream, flags, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public List<GenreData> getGenres() {
        // Channels carry at most one genre: an empty list when genre is null, otherwise a
        // one-element list.
        return genre == null ? Collections.<GenreData>emptyList() : Collections.singletonList(genre);
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }

    /**
     * True when id is null or empty, as for EMPTY.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id);
    }

    @Nullable
    @Override
    public Language getLanguage() {
        // Channels expose no language, rating, certifications or media rating; each of these
        // returns null.
        return null;
    }

    @Nullable
    @Override
    public Rating getRating() {
        return null;
    }

    @Nullable
    @Override
    public List<? extends CertificationRating> getCertificationRatings() {
        return null;
    }

    @NonNull
    @Override
    public ImageMap getImageMap() {
        // The image map is the images object, or ImagesData.EMPTY when unset.
        return getImages();
    }

    @Nullable
    @Override
    public RatingCompat getMediaRating() {
        return null;
    }

    @Nullable
    @Override
    public List<? extends Plan> getAvailablePlans() {
        return null;
    }

    @Override
    public int getPlanState() {
        return 0;
    }

    @Nullable
    @Override
    public IImage getTvImage(int type) {
        return null;
    }

    @Nullable
    @Override
    public Observable<Boolean> getFavouriteState() {
        // Channels offer no favourite observable; callers must handle null.
        return null;
    }

    @Nullable
    @Override
    public Observable<Boolean> setFavouriteState(boolean mark) {
        return null;
    }

    @NonNull
    @Override
    public String getTitle() {
        // The title mirrors the name, an empty string when the name is null.
        return getName();
    }

    @Nullable
    @Override
    public String getSubtitle() {
        return null;
    }

    @Nullable
    @Override
    public String getProductionYear() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Nullable
    public LiveStream getLiveStream() {
        return live_stream;
    }
}
