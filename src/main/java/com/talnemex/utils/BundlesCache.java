package com.talnemex.utils;

import android.os.Bundle;
import android.os.Parcel;

import com.talnemex.baselib.app.ApplicationBase;

import java.io.File;

/**
 * Bundles kept by id, each in its own file of the pages cache folder (named by the id's SHA-1).
 */
public abstract class BundlesCache {
    private static final int CHUNK_SIZE = 16 * 1024;

    public abstract void put(String entryId, Bundle data);

    public abstract Bundle get(String entryId);

    /**
     * @return the stored bundle, or an empty one when there is none
     */
    protected Bundle deserialize(String entryId) {
        final Parcel parcel = ParcelUtil.unpack(getFile(entryId), CHUNK_SIZE);
        try {
            if (parcel.dataSize() == 0) {
                return new Bundle();
            }
            parcel.setDataPosition(0);
            final Bundle bundle = parcel.readBundle(ParcelUtil.mBundleClassLoader);
            return bundle != null ? bundle : new Bundle();
        } catch (Throwable e) {
            LogTv.e(this, e);
            return new Bundle();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @param async true to write on the application's executor, false to write now
     */
    protected void serialize(final String entryId, final Bundle data, boolean async) {
        final Runnable write = new Runnable() {
            @Override
            public void run() {
                final Parcel parcel = Parcel.obtain();
                parcel.writeBundle(data);
                ParcelUtil.pack(parcel, getFile(entryId));
                parcel.recycle();
            }
        };
        if (async) {
            ApplicationBase.getInstance().getExecutor().execute(write);
        } else {
            write.run();
        }
    }

    private static File getFile(String entryId) {
        final File dir = ApplicationBase.getInstance().getPagesCacheDir();
        dir.mkdirs();
        return new File(dir, SimpleSHA1.getSHA1(entryId, "empty"));
    }
}
