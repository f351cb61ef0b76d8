/*
 * Holds the catalogue details that a movie and a series share, and the getters that expose them to
 * the item interface. An instance either starts from an id alone, with every detail null, or is
 * rebuilt from a parcel. The parcel constructor must read each field in exactly the order that
 * writeToParcel writes it, after the base class's own part, or every later field is read from the
 * wrong bytes. Most getters hand back the raw field, null included; images and product ids fall
 * back to empty values.
 */
package com.talnemex.data;

import android.os.Parcel;

import com.talnemex.data.epgapi.CastMemberData;
import com.talnemex.data.epgapi.CertificationRatingData;
import com.talnemex.v3.items.IVodItem;

import java.util.Collections;
import java.util.List;

/**
 * What a movie and a series have in common: names, images, ratings, people and where they come
 * from.
 */
public abstract class VodData extends BaseTvItem implements IVodItem {
    String original_name;
    Integer production_year;
    String release_date;
    ImagesData images;
    List<RatingData> ratings;
    List<NamedData> countries;
    List<CertificationRatingData> certification_ratings;
    List<CastMemberData> cast_members;
    List<GenreData> genres;
    NamedData external_catalog;
    List<NamedData> studios;
    List<String> product_ids;

    /**
     * Only the id is known; the rest comes when the item is loaded.
     */
    protected VodData(String id) {
        super(id, null, null, 0);
    }

    @SuppressWarnings("unchecked")
    protected VodData(Parcel in) {
        super(in);
        // The concrete class's loader lets readValue and readParcelable find the classes of the
        // nested data types.
        ClassLoader loader = getClass().getClassLoader();
        original_name = in.readString();
        // Because readValue is paired with writeValue, a missing year comes back as null rather
        // than 0.
        production_year = (Integer) in.readValue(loader);
        release_date = in.readString();
        images = in.readParcelable(loader);
        ratings = (List<RatingData>) in.readValue(loader);
        countries = (List<NamedData>) in.readValue(loader);
        certification_ratings = (List<CertificationRatingData>) in.readValue(loader);
        cast_members = (List<CastMemberData>) in.readValue(loader);
        genres = (List<GenreData>) in.readValue(loader);
        external_catalog = (NamedData) in.readValue(loader);
        studios = (List<NamedData>) in.readValue(loader);
        // This pairs with writeStringList, so a null list that was written comes back as null,
        // which getProductIds covers.
        product_ids = in.createStringArrayList();
    }

    /**
     * Writes the base part first, then each field in the order the parcel constructor reads them;
     * a field added to one side must be added to the other at the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(original_name);
        dest.writeValue(production_year);
        dest.writeString(release_date);
        dest.writeParcelable(images, flags);
        dest.writeValue(ratings);
        dest.writeValue(countries);
        dest.writeValue(certification_ratings);
        dest.writeValue(cast_members);
        dest.writeValue(genres);
        dest.writeValue(external_catalog);
        dest.writeValue(studios);
        dest.writeStringList(product_ids);
    }

    @Override
    public String getOriginalName() {
        return original_name;
    }

    @Override
    public Integer getProductionYear() {
        return production_year;
    }

    @Override
    public String getReleaseDate() {
        return release_date;
    }

    @Override
    public ImagesData getImages() {
        return images == null ? ImagesData.EMPTY : images;
    }

    @Override
    public List<RatingData> getRatings() {
        return ratings;
    }

    @Override
    public List<NamedData> getCountries() {
        return countries;
    }

    @Override
    public List<CertificationRatingData> getCertificationRatings() {
        return certification_ratings;
    }

    @Override
    public List<CastMemberData> getCastMembers() {
        return cast_members;
    }

    @Override
    public List<GenreData> getGenres() {
        return genres;
    }

    @Override
    public NamedData getExternalCatalog() {
        return external_catalog;
    }

    @Override
    public List<NamedData> getStudios() {
        return studios;
    }

    /**
     * The products that give access to the item.
     */
    public List<String> getProductIds() {
        return product_ids == null ? Collections.<String>emptyList() : product_ids;
    }
}
