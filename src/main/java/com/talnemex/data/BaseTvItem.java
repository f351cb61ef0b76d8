/*
 * Common base for TV items, holding id, name, description and a bit-flag int, serialised both
 * through Parceler properties and a hand-written Parcel order. The Parcel constructor reads fields
 * in the same order writeToParcel writes them, so subclasses call super first on both sides and
 * append their own fields after. Getters turn null text into empty strings.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.talnemex.baselib.parcelables.BaseParcelable;

import org.parceler.ParcelProperty;

public abstract class BaseTvItem extends BaseParcelable {

    //------------------------------------------
    // bit flags for values which might be used by many items
    //------------------------------------------
    /**
     * TvItem is favorite.
     */
    public static final int FLAG_IS_FAVORITE = 1;

    @ParcelProperty("id")
    protected String id;
    @ParcelProperty("name")
    protected String name;
    @ParcelProperty("description")
    protected String description;
    @ParcelProperty("flags")
    protected int flags;

    protected BaseTvItem(String id, String name, String description, int flags) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.flags = flags;
    }

    //constructor for parceler
    protected BaseTvItem() {
    }

    /**
     * Must match writeToParcel exactly: id, name, description, then the flags int; reordering one
     * side alone shifts every later read.
     */
    protected BaseTvItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        flags = in.readInt();
    }

    public int getFlags() {
        return flags;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean hasFlag(int flag) {
        // True if any bit overlaps: with flags 3, flag 1 gives 3 & 1 = 1 and so true, while flag 4
        // gives 0 and so false.
        return (flags & flag) > 0;
    }

    @NonNull
    public String getId() {
        return id == null ? "" : id;
    }

    @NonNull
    public String getName() {
        return name == null ? "" : name;
    }

    @NonNull
    public String getDescription() {
        // Only the returned copy is trimmed; the stored field keeps its spaces, and equals
        // compares the untrimmed text.
        return description == null ? "" : description.trim();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        // this.flags is the item's bit set; the parameter flags shadows it and holds the Parcel
        // write flags.
        dest.writeInt(this.flags);
    }

    /**
     * Equality and hashCode use id, name and description but not flags, so items differing only in
     * the favourite bit compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseTvItem that = (BaseTvItem) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BaseTvItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
