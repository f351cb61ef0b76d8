/*
 * Keeps a map from a hash string to the ETag and Last-Modified values saved for a cached page. The
 * constructor loads it from a file in the pages cache directory, and save writes it back. The file
 * holds a signature int followed by a parcelled map, and a wrong signature or any read error
 * leaves the map empty. Each setTag call marks the map as changed, and save writes only while that
 * flag is set. The shared instance is reached through the application object.
 */
package com.talnemex.utils.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.ParcelUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CachingHeaders {

    private static final String FILE_NAME = "eTags";
    /**
     * Written first and checked on load, so a file that does not start with this value is ignored;
     * changing the value discards every stored tag.
     */
    private static final int FILE_SIGN = 637736021;

    public static CachingHeaders get() {
        return ApplicationBase.getInstance().getCachingHeaders();
    }

    private final ConcurrentHashMap<String, CachingHeaderData> mTags;
    /**
     * Set by each setTag call, even one that removes a key that was never present; save does
     * nothing while it is false.
     */
    private boolean mIsModified;

    public CachingHeaders() {
        final ConcurrentHashMap<String, CachingHeaderData> tags = new ConcurrentHashMap<String, CachingHeaderData>();
        final File eTagsFile = new File(ApplicationBase.getInstance().getPagesCacheDir(), FILE_NAME);
        final Parcel parcel = ParcelUtil.unpack(eTagsFile, 64 * 1024);
        try {
            final int sign = parcel.readInt();
            if (sign == FILE_SIGN) {
                final HashMap<String, CachingHeaderData> data = (HashMap<String, CachingHeaderData>)
                        parcel.readHashMap(CachingHeaderData.class.getClassLoader());
                if (data != null) {
                    tags.putAll(data);
                }
            }
        } catch (Throwable e) {
            LogTv.e(this, e);
            // Leaves the map empty after a failed read, so a damaged file never yields a partial
            // set of tags.
            tags.clear();
        } finally {
            // Runs in finally, so the parcel is recycled on both the success and the error path.
            parcel.recycle();
        }
        mTags = tags;
    }

    public void save() {
        if (mIsModified) {
            final Parcel parcel = Parcel.obtain();
            parcel.writeInt(FILE_SIGN);
            parcel.writeMap(mTags);
            final File dir = ApplicationBase.getInstance().getPagesCacheDir();
            // Creates the cache directory if it is missing, because the file cannot be written
            // into a directory that does not exist.
            dir.mkdirs();
            ParcelUtil.pack(parcel, new File(dir, FILE_NAME));
            parcel.recycle();
        }
    }

    public CachingHeaderData getData(String hash) {
        return mTags.get(hash);
    }

    public void setTag(String hash, CachingHeaderData data) {
        // An entry with neither an ETag nor a Last-Modified value has nothing to revalidate with,
        // so it is removed instead of stored, and null data removes the key as well.
        if (data == null || (TextUtils.isEmpty(data.etag) && TextUtils.isEmpty(data.lastModified))) {
            mTags.remove(hash);
        } else {
            mTags.put(hash, data);
        }
        mIsModified = true;
    }

    public static class CachingHeaderData implements Parcelable {

        public static final Parcelable.Creator<CachingHeaderData> CREATOR = new Parcelable.Creator<CachingHeaderData>() {
            @Override
            public CachingHeaderData createFromParcel(Parcel parcel) {
                return new CachingHeaderData(parcel);
            }

            @Override
            public CachingHeaderData[] newArray(int size) {
                return new CachingHeaderData[size];
            }
        };

        public String etag;
        public String lastModified;

        public CachingHeaderData(String etag, String lastModified) {
            this.etag = etag;
            this.lastModified = lastModified;
        }

        /**
         * Reads etag and then lastModified, the same order writeToParcel writes them; the two
         * methods must change together.
         */
        private CachingHeaderData(Parcel parcel) {
            this.etag = parcel.readString();
            this.lastModified = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(etag);
            parcel.writeString(lastModified);
        }
    }

}
