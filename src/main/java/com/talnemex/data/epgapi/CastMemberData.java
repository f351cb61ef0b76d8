/*
 * Holds one credited person on an event (an id, a role string, an object string and a nested
 * PersonData) and lets it travel either through Parceler or through the hand-written Parcelable
 * path. Parceler fills the package-private fields directly after the no-argument constructor. The
 * Parcel constructor and writeToParcel must handle the same four values in the same order: id,
 * object, role, person. Getters replace null with empty strings, UNDEFINED or PersonData.EMPTY,
 * while equals and hashCode work on the raw fields.
 */
package com.talnemex.data.epgapi;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.talnemex.baselib.mediacontent.CastMember;
import com.talnemex.baselib.parcelables.BaseParcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(Parcel.Serialization.FIELD)
public class CastMemberData extends BaseParcelable implements CastMember {

    /**
     * Known role strings grouped by the PersonRole annotation; the role field itself keeps
     * whatever string was deserialized.
     */
    public static final String PRODUCER = "producer";
    public static final String ACTOR = "actor";
    public static final String DIRECTOR = "director";
    public static final String WRITER = "writer";
    public static final String EDITOR = "editor";
    public static final String COMPOSER = "composer";
    public static final String UNDEFINED = "";
    public static final String PRESENTER = "presenter";

    public static final Parcelable.Creator<CastMemberData> CREATOR =
            new Parcelable.Creator<CastMemberData>() {
                @Override
                public CastMemberData createFromParcel(android.os.Parcel parcel) {
                    return new CastMemberData(parcel);
                }

                @Override
                public CastMemberData[] newArray(int i) {
                    return new CastMemberData[i];
                }
            };
    /**
     * Shared fallback instance with every field null; every holder of EMPTY sees the same object,
     * so its fields must not be changed.
     */
    public static final CastMemberData EMPTY = new CastMemberData();
    String id;

    PersonData person;
    String role;
    String object;

    @ParcelConstructor
    public CastMemberData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value onto the wrong field.
     */
    protected CastMemberData(android.os.Parcel in) {
        id = in.readString();
        object = in.readString();
        role = in.readString();
        person = readParcelableItem(in, PersonData.CREATOR);
    }

    @Override
    @NonNull
    public String getId() {
        return id == null ? "" : id;
    }

    @NonNull
    public String getObject() {
        return object == null ? "" : object;
    }

    @Override
    @NonNull
    @PersonRole
    public String getRole() {
        // A missing role is reported as UNDEFINED, so callers comparing against the role constants
        // never meet null.
        return role == null ? UNDEFINED : role;
    }

    @Override
    @NonNull
    public PersonData getPerson() {
        return person == null ? PersonData.EMPTY : person;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(object);
        dest.writeString(role);
        writeParcelableItem(person, 0, dest);
    }

    /**
     * Source-retention string definition that only build-time lint checks consult; nothing
     * enforces it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({UNDEFINED, ACTOR, DIRECTOR, WRITER, EDITOR, PRODUCER, COMPOSER, PRESENTER})
    public @interface PersonRole {
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a CastMemberData.
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        final CastMemberData castMember = (CastMemberData) that;

        // Compares raw fields, not getter results: a member with id null and one with id "" both
        // report "" from getId yet are unequal here.
        return (id != null ? id.equals(castMember.id) : castMember.id == null) &&
                (object != null ? object.equals(castMember.object) : castMember.object == null) &&
                (role != null ? role.equals(castMember.role) : castMember.role == null) &&
                (person != null ? person.equals(castMember.person) : castMember.person == null);

    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, each null counting as 0, so members
        // that are equal also hash alike.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (object != null ? object.hashCode() : 0);
        result = 31 * result + (role != null ? role.hashCode() : 0);
        result = 31 * result + (person != null ? person.hashCode() : 0);
        return result;
    }
}
