/*
 * Persists Android Parcel data to files and reads it back, either as raw marshalled bytes (save
 * and load, used by the serialize and deserialize overloads) or as raw-deflate compressed bytes
 * (pack and unpack). Both read paths go through load(Parcel, InputStream, int), which buffers the
 * whole stream before unmarshalling and rewinds the parcel to position 0. Errors are logged or
 * reported rather than thrown, so readers fall back to an empty Parcel, a default value or null.
 * Bundles are read with the shared mBundleClassLoader, which setClassLoader sets. Small helpers
 * encode booleans, dates and version tags for hand-written Parcelable code.
 */
package com.talnemex.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnemex.baselib.bugsnag.AppBugsnag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class ParcelUtil {
    /**
     * Growth step that the deserialize methods pass to load; the read buffer starts at twice this,
     * 131072 bytes.
     */
    private static final int PARCEL_CHUNK_SIZE = 65536;
    private static final int ZIP_BUFFER = 4096;
    private static final String TAG = "ParcelUtil";
    /**
     * Class loader handed to readBundle in deserialize(File); it stays null until setClassLoader
     * is called.
     */
    public static ClassLoader mBundleClassLoader;

    public static String getCacheName(String name) {
        // Names shorter than 8 characters yield null, so at least one character always remains
        // after substring(7).
        if (TextUtils.isEmpty(name) || name.length() < 8) {
            return null;
        } else {
            // The first 7 characters are dropped, and the rest is URI-encoded and then hashed; for
            // "abcdefgXYZ" the hashed input is Uri.encode("XYZ").
            return Util.md5hash(Uri.encode(name.substring(7)));
        }
    }

    public static void save(Parcel p, File file) {
        // An empty parcel deletes the target file instead of writing a zero-length one, so a later
        // load finds no file and returns an empty Parcel.
        if (p.dataSize() > 0) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                os.write(p.marshall());
            } catch (Throwable e) {
                LogTv.e(TAG, e);
            } finally {
                FileUtil.closeSilent(os);
            }
        } else {
            file.delete();
        }
    }

    public static Parcel load(File file, int chunkSize) {
        // A freshly obtained Parcel is returned in every case, empty when the file is null,
        // missing or unreadable; the caller owns it.
        Parcel done = Parcel.obtain();
        if (file != null && file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                load(done, is, chunkSize);
            } catch (Throwable e) {
                LogTv.e(TAG, e);
            } finally {
                FileUtil.closeSilent(is);
            }
        }
        return done;
    }

    public static void pack(Parcel p, File file) {
        if (p.dataSize() > 0) {
            FileOutputStream fos = null;
            DeflaterOutputStream deflater = null;
            Deflater def = null;
            try {
                fos = new FileOutputStream(file);
                // nowrap=true writes raw deflate data without the zlib header and checksum, so
                // only an Inflater created with nowrap=true, as in unpack, can read it back.
                def = new Deflater(Deflater.BEST_COMPRESSION, true);
                deflater = new DeflaterOutputStream(fos, def, ZIP_BUFFER);
                byte[] data = p.marshall();
                deflater.write(data, 0, data.length);
                // finish() flushes the remaining compressed bytes before the streams are closed.
                deflater.finish();
            } catch (Throwable e) {
                LogTv.e(TAG, e);
            } finally {
                FileUtil.closeSilent(deflater);
                FileUtil.closeSilent(fos);
                // end() frees the Deflater's native memory; closing a DeflaterOutputStream that
                // was given its own Deflater does not end it.
                if (def != null) {
                    def.end();
                }
            }
        } else {
            file.delete();
        }
    }

    public static void pack(Parcelable p, File file) {
        Parcel data = Parcel.obtain();
        // Written with flags 0; the temporary parcel is recycled once packed.
        p.writeToParcel(data, 0);
        pack(data, file);
        data.recycle();
    }

    public static Parcel unpack(File file, int chunkSize) {
        Parcel data = Parcel.obtain();
        // file must be non-null here; a missing file yields an empty Parcel.
        if (file.exists()) {
            FileInputStream fis = null;
            InflaterInputStream iis = null;
            Inflater inf = null;
            try {
                fis = new FileInputStream(file);
                inf = new Inflater(true);
                iis = new InflaterInputStream(fis, inf, ZIP_BUFFER);
                load(data, iis, chunkSize);
            } catch (Throwable e) {
                LogTv.e(TAG, e);
            } finally {
                FileUtil.closeSilent(iis);
                FileUtil.closeSilent(fis);
                if (inf != null) {
                    // Ends the explicitly supplied Inflater, which closing the stream does not do.
                    inf.end();
                }
            }
        }
        return data;
    }

    public static void load(Parcel tmp, InputStream is, int chunkSize) throws IOException {
        // chunkSize must be positive. The buffer starts at twice chunkSize and grows by chunkSize
        // each time it fills: with 65536 it starts at 131072 bytes and becomes 196608 once 131072
        // bytes have arrived.
        int blockSize = chunkSize << 1;
        int pos = 0;
        byte[] buffer = new byte[blockSize];
        while (true) {
            int read = is.read(buffer, pos, buffer.length - pos);
            if (read < 0) {
                // At end of stream only the pos bytes actually read are unmarshalled, and the
                // position is rewound so the caller reads from the first value.
                tmp.unmarshall(buffer, 0, pos);
                tmp.setDataPosition(0);
                return;
            }
            pos += read;
            if (pos >= buffer.length) {
                byte[] tmpBuffer = new byte[buffer.length + chunkSize];
                System.arraycopy(buffer, 0, tmpBuffer, 0, pos);
                buffer = tmpBuffer;
            }
        }
    }

    public static void serialize(File f, Bundle b) {
        Parcel r = Parcel.obtain();
        r.writeBundle(b);
        save(r, f);
        r.recycle();
    }

    public static void serialize(File f, ByteBuffer b) {
        FileChannel channel = null;
        try {
            channel = new FileOutputStream(f).getChannel();
            // Writes the bytes between the buffer's position and limit in a single write call;
            // failures are logged with the message only.
            channel.write(b);
        } catch (Throwable t) {
            LogTv.e(TAG, t.getMessage());
        } finally {
            FileUtil.closeSilent(channel);
        }
    }

    public static void serialize(File f, Serializable s) {
        Parcel r = Parcel.obtain();
        r.writeSerializable(s);
        save(r, f);
        r.recycle();
    }

    public static void serialize(File f, Parcelable p) {
        Parcel r = Parcel.obtain();
        p.writeToParcel(r, 0);
        save(r, f);
        r.recycle();
    }

    /**
     * Returns defaultValue when the file is missing or when reading or creating fails for any
     * reason.
     */
    public static <T extends Parcelable> T deserilaize(File f, Parcelable.Creator<T> customCreator, T defaultValue) {
        try {
            if (f.exists()) {
                return customCreator.createFromParcel(load(f, PARCEL_CHUNK_SIZE));
            }
        } catch (Throwable t) {
            LogTv.e(TAG, t);
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deserilaize(File f, T defaultValue) {
        T res = defaultValue;
        try {
            if (f.exists()) {
                // The unchecked cast erases to Serializable, so an object of another type fails
                // with ClassCastException where the caller uses it, not here.
                res = (T) load(f, PARCEL_CHUNK_SIZE).readSerializable();
            }
        } catch (Throwable t) {
            LogTv.e(TAG, t);
        }
        return res;
    }

    public static void deserialize(File f, ByteBuffer b) {
        if (f.exists()) {
            FileChannel channel = null;
            try {
                channel = new FileInputStream(f).getChannel();
                // Clearing first makes the read start at index 0 and fill at most the capacity;
                // afterwards the position marks the end of the data, so callers flip before
                // reading.
                b.clear();
                channel.read(b);
            } catch (Throwable t) {
                LogTv.e(TAG, t.getMessage());
                AppBugsnag.bugsnagNotify(t, f.getName());
            } finally {
                FileUtil.closeSilent(channel);
            }
        }
    }

    public static Bundle deserialize(File f) {
        try {
            if (f.exists()) {
                // Returns null for a missing file or for any failure, which is reported to Bugsnag
                // with the file name.
                return load(f, PARCEL_CHUNK_SIZE).readBundle(mBundleClassLoader);
            }
        } catch (Throwable t) {
            AppBugsnag.bugsnagNotify(t, f.getName());
        }
        return null;
    }

    public static void writeVersion(Parcel p, int version) {
        p.writeInt(version);
    }

    public static int checkVersion(Parcel p, int expectedVersion) throws Exception {
        // This read must line up with the writeVersion call on the writing side; a mismatch throws
        // and stops the caller's read.
        int version = p.readInt();
        if (version != expectedVersion) {
            throw new Exception("Unsupported version");
        }
        return version;
    }

    public static void writeBoolean(Parcel p, boolean v) {
        p.writeByte((byte) (v ? 1 : 0));
    }

    public static boolean readBoolean(Parcel p) {
        // Any byte other than 1 reads as false.
        return p.readByte() == 1;
    }

    public static void writeDate(Parcel p, Date d) {
        // A null date is stored as 0.
        p.writeLong(d == null ? 0 : d.getTime());
    }

    public static Date readDate(Parcel p) {
        final Date d = new Date();
        // Never returns null: a stored 0, including one written for a null date, comes back as a
        // Date at the epoch.
        d.setTime(p.readLong());
        return d;
    }

    public static void clearFolderOnExit(File folder) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        // Only the folder's direct children are marked, not the folder itself. deleteOnExit
        // removes files in reverse order of registration, so registering from the end deletes them
        // in listing order.
        for (int i = files.length - 1; i >= 0; i--) {
            files[i].deleteOnExit();
        }
    }

    public static final void setClassLoader(ClassLoader bundleClassLoader) {
        mBundleClassLoader = bundleClassLoader;
    }
}
