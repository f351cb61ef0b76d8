/*
 * Finds storage directories the app can use and reports free space on a path. getStorageList
 * starts from the app's own external directories from getSystemStorageList and works out the
 * suffix that leads from the external storage root to the app directory. It then scans
 * /proc/mounts and the EXTERNAL_STORAGE and SECONDARY_STORAGE variables, adding mount point plus
 * suffix for each volume not already covered. checkPath is the coverage test, run against the same
 * list that grows as volumes are added.
 */
package com.talnemex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FileUtil {

    /**
     * Swallows every Throwable so it can run in a finally block without hiding the first failure;
     * null is ignored.
     */
    public static void closeSilent(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    @SuppressLint("NewApi")
    public static long getAvailableBytes(String path) {
        // Creates the directory if missing so StatFs has a path to query; the mkdirs result is not
        // checked.
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        long availableBytes = 0;
        try {
            StatFs stat = new StatFs(path);
            // On API 18 and later one call gives bytes; earlier releases multiply block count by
            // block size in long arithmetic, e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000,
            // beyond int range.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                availableBytes = stat.getAvailableBytes();
            else {
                long availableBlocks = stat.getAvailableBlocks();
                long blockSize = stat.getBlockSize();
                availableBytes = availableBlocks * blockSize;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Stays 0 when StatFs rejects the path.
        return availableBytes;
    }

    /**
     * Null entries from getExternalFilesDirs are skipped. If no entry passes the access test, the
     * first entry is still returned so the list is not empty while that entry exists.
     */
    public static List<String> getSystemStorageList(boolean isWriteChecked) {
        // A copy-on-write list lets getStorageList append to it while checkPath iterates over it.
        List<String> list = new CopyOnWriteArrayList<String>();

        File[] files = ContextCompat.getExternalFilesDirs(ApplicationBase.getInstance(), null);
        addRightDirectoriesToTheList(isWriteChecked, list, files);

        if (list.isEmpty() && files.length > 0 && files[0] != null) {
            list.add(files[0].getAbsolutePath());
        }
        return list;
    }

    private static void addRightDirectoriesToTheList(boolean isWriteChecked, List<String> list, File[] files) {
        for (File file : files) {
            if (file != null) {
                // Because && binds tighter than ||, any readable directory is kept; a writable one
                // is also kept when isWriteChecked is true.
                if (isWriteChecked && file.canWrite() || file.canRead()) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Returns the rest of the first listed storage path that begins with path, or null when none
     * does; callers read non-null as already covered. With checkStartsWith, path is cut to its
     * first three segments, e.g. "/storage/sdcard1/foo" becomes "/storage/sdcard1", matching
     * "/storage/sdcard1/Android/data/pkg/files" and giving "/Android/data/pkg/files".
     */
    private static String checkPath(List<String> systemStorageList, String path, boolean checkStartsWith) {
        if (checkStartsWith) {
            StringBuilder checkBuilder = new StringBuilder();
            String[] pathArray = path.split("/");
            if (pathArray.length < 3) {
                // Paths with fewer than three segments, such as "/mnt" splitting to "" and "mnt",
                // are returned unchanged, which callers treat as covered.
                return path;
            }
            for (int i = 0; i < 3; i++) {
                if (i < pathArray.length) {
                    String pathItem = pathArray[i];
                    checkBuilder.append(pathItem).append('/');
                }
            }
            // Drops the slash appended after the last segment.
            if (checkBuilder.length() > 0) {
                checkBuilder.setLength(checkBuilder.length() - 1);
            }
            path = checkBuilder.toString();
        }
        // Without the cut, the whole path is the prefix: "/storage/emulated/0" against
        // "/storage/emulated/0/Android/data/pkg/files" yields the suffix
        // "/Android/data/pkg/files".
        for (String storagePath : systemStorageList) {
            if (storagePath.startsWith(path)) {
                return storagePath.substring(path.length());
            }
        }

        return null;
    }

    /**
     * Returns the whole file as text, or "" for an empty or missing file, one over int range, or
     * any read failure; it uses a single read call.
     */
    @TargetApi(19)
    String fileToString(String fileName) {
        final File file = new File(fileName);

        String result = "";

        final long size = file.length();
        // File.length is 0 for a missing file, so this also covers absent files.
        if (size < 1 || size > Integer.MAX_VALUE) {
            return result;
        }

        try (FileReader reader = new FileReader(file)) {
            char[] buffer = new char[(int) size];
            int count = reader.read(buffer);
            result = new String(buffer, 0, count);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Appends "<package>/files" unless the path already contains the package name, adding a slash
     * first if needed, e.g. "/Android/data/" becomes "/Android/data/pkg/files"; null passes
     * through.
     */
    private static String checkPackageName(String path) {
        if (path != null) {
            final String packageName = ApplicationBase.getInstance().getPackageName();

            if (!path.contains(packageName)) {
                if (!path.endsWith("/")) {
                    path += "/";
                }
                path += packageName + "/files";
            }
        }
        return path;
    }

    public static List<String> getStorageList(boolean isWriteChecked) {
        List<String> systemStorageList = getSystemStorageList(isWriteChecked);

        BufferedReader reader = null;
        try {
            String childPath = null;

            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                childPath = checkPath(systemStorageList, externalStorageDirectory.getAbsolutePath(), false);
            }

            // Falls back to the standard app directory suffix when the external root is not a
            // prefix of any listed directory.
            if (childPath == null) {
                childPath = checkPackageName("/Android/data/");
            }


            // Each mounts line is space separated: device, mount point, file system type, then
            // options.
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line, " ");
                String device = tokens.nextToken();
                String mountPoint = tokens.nextToken();
                String fileSystem = tokens.nextToken();

                // Skips mount points whose first three segments already prefix a listed directory.
                if (checkPath(systemStorageList, mountPoint, true) != null) {
                    continue;
                }

                // Keeps only vold block devices, leaving out virtual file systems and secure,
                // asec, obb and device mapper mounts.
                if (!device.equals("rootfs") &&
                        !device.equals("tmpfs") &&
                        !device.equals("dvpts") &&
                        !device.equals("proc") &&
                        !device.equals("sysfs") &&
                        !device.equals("none") &&
                        !fileSystem.equals("tmpfs") &&
                        !fileSystem.equals("rootfs") &&
                        !fileSystem.equals("romfs") &&
                        !fileSystem.equals("devpts") &&
                        !fileSystem.equals("sysfs") &&
                        !fileSystem.equals("proc") &&
                        !fileSystem.equals("cgroup") &&
                        !fileSystem.equals("debugfs") &&
                        line.contains("/dev/block/vold") &&
                        !line.contains("/mnt/secure") &&
                        !line.contains("/mnt/asec") &&
                        !line.contains("/mnt/obb") &&
                        !line.contains("/dev/mapper")) {

                    File childPathFile = new File(mountPoint + childPath);
                    // Creates the app directory on the volume if missing, then applies the same
                    // readable-or-writable test as addRightDirectoriesToTheList.
                    if ((childPathFile.exists() || childPathFile.mkdirs())
                            && ((isWriteChecked && childPathFile.canWrite()) || childPathFile.canRead())) {
                        systemStorageList.add(checkPackageName(childPathFile.getAbsolutePath()));
                    }
                }
            }
            // EXTERNAL_STORAGE may hold several colon-separated roots, each checked like a mount
            // point.
            String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
            if (!TextUtils.isEmpty(externalStoragePath)) {
                for (String s : externalStoragePath.split(":")) {
                    if (checkPath(systemStorageList, s, true) != null) {
                        continue;
                    }

                    File childPathFile = new File(s + childPath);
                    if ((childPathFile.exists() || childPathFile.mkdirs())
                            && (childPathFile.isDirectory() && isWriteChecked && childPathFile.canWrite()
                            || childPathFile.canRead())) {
                        // The canonical form resolves "." and ".." parts and symbolic links.
                        systemStorageList.add(childPathFile.getCanonicalPath());
                    }
                }
            }
            // SECONDARY_STORAGE is handled the same way as EXTERNAL_STORAGE.
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            if (!TextUtils.isEmpty(secondaryStorage)) {
                for (String s : secondaryStorage.split(":")) {
                    if (checkPath(systemStorageList, s, true) != null) {
                        continue;
                    }

                    File childPathFile = new File(s + childPath);
                    if ((childPathFile.exists() || childPathFile.mkdirs())
                            && (childPathFile.isDirectory() && isWriteChecked && childPathFile.canWrite()
                            || childPathFile.canRead())) {
                        systemStorageList.add(childPathFile.getCanonicalPath());
                    }
                }
            }


        } catch (Throwable e) {
            // Any failure, such as a short mounts line making nextToken throw, ends the scan and
            // returns what was collected so far.
            e.printStackTrace();
        } finally {
            closeSilent(reader);
        }

        return systemStorageList;

    }

}
