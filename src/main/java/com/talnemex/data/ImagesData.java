/*
 * A list of ImageData that serves as an item's ImageMap and picks images by type. Lookups fall
 * back to ImageData.EMPTY instead of null, and the multi-type lookup tests that result by
 * reference. It parcels as a typed list, and the nested converter lets Parceler store it as one
 * nested parcelable.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.mediacontent.ImageMap;
import com.talnemex.baselib.parcelables.IImage;

import org.parceler.ParcelConverter;

import java.util.ArrayList;

/**
 * The images of an item, each of its type ("logo", "poster", "banner", ...).
 */
public class ImagesData extends ArrayList<ImageData> implements ImageMap, Parcelable {
    /**
     * Shared and mutable like any ArrayList; SimplePerson returns it for every person, so anything
     * added to it shows for all of them.
     */
    public static final ImagesData EMPTY = new ImagesData();

    public static final Parcelable.Creator<ImagesData> CREATOR = new Parcelable.Creator<ImagesData>() {
        @Override
        public ImagesData createFromParcel(Parcel in) {
            ImagesData images = new ImagesData();
            // Every item is read with ImageData's creator, so subclasses such as
            // ChannelPreviewImageData come back as plain ImageData.
            in.readTypedList(images, ImageData.CREATOR);
            return images;
        }

        @Override
        public ImagesData[] newArray(int size) {
            return new ImagesData[size];
        }
    };

    /**
     * The first image of that type, else ImageData.EMPTY.
     */
    public IImage getImage(String type) {
        // type must not be null, since equals is called on it; the first match in list order wins.
        for (ImageData image : this)
            if (type.equals(image.getImageType()))
                return image;
        return ImageData.EMPTY;
    }

    /**
     * The first image of the first of these types that the item has, else ImageData.EMPTY.
     */
    public IImage getImage(String... types) {
        // Example: for ("poster", "logo") on a list holding only a logo, the poster lookup returns
        // EMPTY, then "logo" returns the logo image.
        for (String type : types) {
            IImage image = getImage(type);
            if (image != ImageData.EMPTY)
                return image;
        }
        return ImageData.EMPTY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }

    public static class ImagesParcelConverter implements ParcelConverter<ImagesData> {
        @Override
        public void toParcel(ImagesData input, Parcel parcel) {
            // Written as one nested parcelable with its class name, which fromParcel reads back
            // using this class's loader.
            parcel.writeParcelable(input, 0);
        }

        @Override
        public ImagesData fromParcel(Parcel parcel) {
            return parcel.readParcelable(ImagesData.class.getClassLoader());
        }
    }
}
