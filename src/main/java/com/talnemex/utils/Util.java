/*
 * Static helpers shared across the app: parsing numbers, durations and URLs; string and array
 * utilities; device checks for navigation bars and orientation; package version lookups; HTML
 * styling for a WebView; color math and color filters; hashing; and cache directory sizing. The
 * class is abstract and every member is static, so it cannot be instantiated directly. Most
 * helpers stand alone. The only shared mutable state is the three lazily created ColorFilter
 * fields. Many Android checks branch on Build.VERSION.SDK_INT so that older API levels take a
 * fallback path, and most failures are logged through LogTv and turned into a default, 0, null or
 * empty result.
 */
package com.talnemex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.NameValuePair;

/**
 * NewApi lint is suppressed for the whole class because each newer-API call is guarded by a
 * Build.VERSION or ApiHelper check.
 */
@SuppressLint("NewApi")
public abstract class Util {
    private static final String GP_TAG = "GooglePlayUtil";

    /**
     * Each entry is built through toBytes, which maps every char to one ISO-8859-1 byte.
     */
    static final byte[][] DATA = {toBytes(""), toBytes("")};

    /**
     * Lower and upper bounds for calculateDiskCacheSize: 5 MiB and 50 MiB.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static final String TAG = "BaseLibUtil";

    public static final String DISPLAY_WIDTH = "dispWv2";
    public static final String DISPLAY_HEIGHT = "dispHv2";

    /**
     * Lazily filled caches for the three parameterless filter getters. Each is created on the
     * first call and reused afterwards.
     */
    static ColorFilter sDesaturateColorFilter, sDisableColorFilter, sStandardDisableColorFilter;
    /**
     * brighter divides each channel by this factor and darker multiplies by it, so 100 becomes 142
     * or 70.
     */
    private static final float FACTOR = 0.7f; // for brighter and darker;

    @SuppressLint("NewApi")
    public static int getActionMasked(MotionEvent event) {
        // The fallback masks off the pointer-index bits. For example, 0x0105 (pointer down for
        // pointer 1) becomes 0x05.
        if (ApiHelper.HAS_GET_ACTION_MASKED) {
            return event.getActionMasked();
        }
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    /**
     * Returns whether the flag was actually applied. It is false for a null view or when ApiHelper
     * reports the call is unavailable.
     */
    public static boolean setFitsSystemWindows(final View view, final boolean fits) {
        if (view != null && ApiHelper.HAS_SET_FITS_SYSTEM_WINDOW) {
            view.setFitsSystemWindows(fits);
            return true;
        }

        return false;
    }

    /**
     * Null counts as empty. The signature only accepts maps whose key and value types are the
     * same.
     */
    public static <T> boolean isEmpty(final Map<T, T> map) {
        return null == map || map.isEmpty();
    }

    public static <T> boolean isEmpty(final Collection<T> coll) {
        return null == coll || coll.isEmpty();
    }

    /**
     * Rounds to the nearest integer by adding half the divider first. For example, (7 + 1) / 2 =
     * 4, where plain 7 / 2 gives 3.
     */
    public static int divRound(int divisible, int divider) {
        return (divisible + (divider >> 1)) / divider;
    }

    /**
     * Drops every element equal to outString, not just the first. For example, {"a","b","a"} minus
     * "a" gives {"b"}. A null outString keeps all elements.
     */
    public static String[] removeFromArray(String[] originString, String outString) {
        List<String> newString = new ArrayList<String>(originString.length);
        for (String s : originString) {
            if (!s.equals(outString)) {
                newString.add(s);
            }
        }
        return newString.toArray(new String[newString.size()]);
    }

    /**
     * Returns the index of the first equal element, or -1 when none matches.
     */
    public static int findInArray(String[] originString, String needString) {
        int i = 0;
        for (String s : originString) {
            if (s.equals(needString)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Null or empty input returns defVal without logging. Unparsable text such as "12x" is logged
     * and also returns defVal.
     */
    public static int parseInt(String value, int defVal) {
        int res = defVal;
        if (!TextUtils.isEmpty(value)) {
            try {
                res = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LogTv.e(TAG, e);
            }
        }

        return res;
    }

    public static float parseFloat(String value, float defVal) {
        float res = defVal;
        if (!TextUtils.isEmpty(value)) {
            try {
                res = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                LogTv.e(TAG, e);
            }
        }

        return res;
    }

    /**
     * @param duration string like HH:mm:ss.mmm, -mmm be optional
     * @param defVal value will be returned if cannot parse duration
     * @return duration in milliseconds
     */
    public static int parseDuration(String duration, int defVal) {
        // Parts are read right to left with a multiplier that starts at 1000 ms and grows by 60
        // for each part. For example, "01:02:03.500" gives 3000 + 500, then 2 * 60000, then 1 *
        // 3600000, which is 3723500.
        int res = defVal;
        if (!TextUtils.isEmpty(duration)) {
            try {
                String[] parts = duration.split(":");

                int multiplier = 1000;
                int msPart = 0;
                for (int i = parts.length - 1; i >= 0; i--) {
                    if ((i + 1) == parts.length) {
                        // for last part check milliseconds
                        int msDot = parts[i].indexOf('.');
                        // The fraction after the dot is added as a raw number of milliseconds. A
                        // dot at index 0 is not treated as a fraction, and the whole part falls
                        // through to parseInt, which yields 0.
                        if (msDot > 0) {
                            msPart += parseInt(parts[i].substring(0, msDot), 0) * multiplier;
                            msPart += parseInt(parts[i].substring(msDot + 1), 0);

                            multiplier *= 60;
                            continue;
                        }
                    }

                    // Parts without a fraction, and non-numeric parts, go through parseInt with
                    // default 0, so "x:30" counts the x as 0 minutes.
                    msPart += parseInt(parts[i], 0) * multiplier;
                    multiplier *= 60;
                }

                res = msPart;
            } catch (Exception e) {
                LogTv.e(TAG, e);
            }
        }

        return res;
    }

    /**
     *
     * @param seconds duration in seconds
     * @return local formatted duration
     */
    public static String getDuration(int seconds) {
        // DateUtils gives forms such as "01:05" for 65 seconds or "1:02:05" for 3725 seconds.
        return DateUtils.formatElapsedTime(seconds);
    }

    public static String convertUrl(URL baseUrl, String subUrl) {
        String result = subUrl;
        if (!TextUtils.isEmpty(subUrl)) {
            // Only http and rtsp URLs are returned untouched. Other absolute URLs such as https
            // still go through URL resolution, which keeps an absolute spec as it is.
            if (!subUrl.startsWith("http://") && !subUrl.startsWith("rtsp://")) {
                try {
                    result = new URL(baseUrl, subUrl).toString();
                } catch (MalformedURLException e) {
                    // A malformed URL keeps the original subUrl as the result. Any other throwable
                    // below returns null instead.
                    e.printStackTrace();
                    LogTv.e("StringUtils", "convert url('" + subUrl + "') failed:" + e);
                } catch (Throwable t) {
                    t.printStackTrace();
                    LogTv.e("StringUtils", "convert url('" + subUrl + "') failed:" + t);
                    result = null;
                }
            }
        }

        return result;
    }

    public static String urlEncode(String value) {
        String result = null;

        try {
            // Spaces become underscores before encoding, so "a b&c" turns into "a_b%26c". A null
            // value throws inside the try and yields null.
            result = URLEncoder.encode(value.replace(' ', '_'), "UTF-8");
        } catch (Throwable e) {
            LogTv.e(TAG, e);
        }

        return result;
    }

    public static String safeToLowerCase(String value) {
        if (value != null) {
            return value.toLowerCase(Locale.getDefault());
        }
        return null;
    }

    public static IntentFilter addActions(final IntentFilter filter, final String... actions) {
        if (filter != null && actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }

        return filter;
    }

    /**
     * Detects if there is a hardware navigation bar or not
     * @return true - if hardware buttons, false - if soft buttons
     */
    public static boolean hasHardwareNavigationBar(Context context) {
        // Defaults to true below Honeycomb. From API 17, soft keys are detected by size
        // comparison. API 14–16 uses the permanent menu key, and API 11–13 assumes phones have
        // hardware buttons.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = !hasSoftKeys(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = ViewConfiguration.get(context).hasPermanentMenuKey();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            result = isPhone(context);
        }

        return result;
    }

    public static boolean hasHoneycombBar(Context context) {
        // True only for devices without a phone radio running API 11 through 16.
        return !isPhone(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isPhone(Context activity) {
        final TelephonyManager tm = (TelephonyManager) activity.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any phone type other than NONE counts as a phone, whatever the screen size.
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Gets soft buttons bar height
     * @return height in pixels, 0 if no soft bar exists
     */
    static public int getSoftButtonsBarHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return 0; // unable to detect on pre-ICS
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        // Only heights are compared, so a bar that shrinks the width instead, as on a side bar in
        // landscape, gives 0.
        int displayHeight = metrics.heightPixels;
        int realHeight = displayHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
            realHeight = metrics.heightPixels;
        } else {
            try {
                // Below API 17 the real height is read through the getRawHeight method by
                // reflection. If that fails, realHeight stays equal to displayHeight and the
                // result is 0.
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) getRawHeight.invoke(display);
            } catch (Exception e) {
                LogTv.e(TAG, e);
            }
        }

        // For example, a real height of 1920 with an app height of 1794 gives 126 pixels.
        return  (realHeight > displayHeight) ? realHeight - displayHeight : 0;
    }

    private static boolean hasSoftKeys(Context context) {
        // Compares the size from DisplayUtils.getDisplaySize with the metrics of the app window.
        // Any extra width or height counts as soft keys.
        Point realSize = DisplayUtils.getDisplaySize(context);
        int realHeight = realSize.y;
        int realWidth = realSize.x;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;

        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0;
    }

    @SuppressLint("NewApi")
    private static float getSmallestWidthDp(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        return Math.min(widthDp, heightDp);
    }

    public static int getNavigationBarSideStatus(Activity activity) {
        final float smallestWidth = getSmallestWidthDp(activity);
        // At least 600 dp counts as a large screen, and it reports 0 just as a device without soft
        // keys does.
        if (smallestWidth >= 600 || !hasSoftKeys(activity)) {
            return 0; // no navigation bar
        }

        // ROTATION_90 returns 1. Every other rotation, including portrait and ROTATION_270,
        // returns -1.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 1;
            default:
                return -1;
        }
    }

    @Deprecated
    public static Point getDisplaySize(WindowManager windowManager) {
        // Both deprecated overloads delegate to DisplayUtils using the application instance from
        // ApplicationBase.
        return DisplayUtils.getDisplaySize(ApplicationBase.getInstance(), windowManager, false);
    }

    @Deprecated
    public static Point getDisplaySizeFromPreferences() {
        return DisplayUtils.getDisplaySize(ApplicationBase.getInstance());
    }

    /**
     * Null returns an immutable empty list, and an empty list is returned as the same instance.
     * Otherwise the caller's list is reversed and sorted in place before duplicates are collapsed.
     */
    public static <T extends Comparable<T>> List<T> removeRepeatedValues(List<T> list) {
        if (null == list) {
            return Collections.<T>emptyList();
        }

        if (list.isEmpty()) {
            return list;
        }

        Collections.reverse(list);
        Collections.sort(list);

        // After sorting, equal values sit next to each other, so comparing with the previous
        // element is enough. For example, [3,1,3,2] becomes [1,2,3].
        List<T> result = new ArrayList<>(list.size());

        T previous = null;
        for (T actual : list) {
            if (previous == null || !actual.equals(previous)) {
                result.add(actual);
            }
            previous = actual;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] safeCopyOf(T[] original, int newLength) {
        newLength = newLength < 0 ? 0 : newLength;
        T[] copy;
        if (original == null) {
            // With no original there is no component type to copy, so the array's runtime type is
            // Object[].
            copy = (T[]) new Object[newLength];
        }
        else {
            // Array.newInstance keeps the original's runtime component type, for example String[]
            // rather than Object[].
            copy = (T[]) Array.newInstance(original.getClass().getComponentType(),
                    newLength);
            System.arraycopy(original, 0, copy, 0, Math.min(newLength, original.length));
        }

        return copy;
    }

    public static <T> T[] safeCopyOf(T[] original) {
        return safeCopyOf(original, null == original ? 0 : original.length);
    }

    public static CharSequence replaceAll(final CharSequence source, final String[] pattern,
                                          final CharSequence[] replaceStrings) {
        // Any null argument yields "" rather than null.
        if (null == source || null == pattern || null == replaceStrings) {
            return "";
        }

        String str = String.valueOf(source);
        // Pairs beyond the shorter array are ignored. Patterns are regular expressions, and '$' or
        // '\' in a replacement are handled as String.replaceAll handles them.
        for (int i = 0; i < Math.min(pattern.length, replaceStrings.length); i++) {
            str = str.replaceAll(pattern[i], String.valueOf(replaceStrings[i]));
        }

        return str;
    }

    /**
     * Remove org.apache.http.NameValuePair from List by NameValuePair key
     *
     * @param list list of NameValuePair from where remove.
     * @param key  sought value.
     * @return true if key found and NameValuePair removed.
     */
    public static boolean removeFromListByKey(final List<NameValuePair> list, final String key) {
        // Only the first pair with the key is removed. Returning right after the removal ends the
        // iteration before the modified list is touched again.
        for (NameValuePair nvp : list) {
            if (nvp.getName().equals(key)) {
                list.remove(nvp);
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        // A null context, and any failure of the package lookup, both give 0.
        if (null == context) {
            return 0;
        }

        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            versionCode = 0;
        }

        return versionCode;
    }

    @NonNull
    public static String getVersionName(Context context) {
        if (null == context) {
            return "";
        }

        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            versionName = null;
        }

        // When the package has no version name, the core version string from resources is used, so
        // the result is never null.
        if (TextUtils.isEmpty(versionName)) {
            versionName = context.getString(R.string.app_core_version);
        }

        return versionName;
    }

    public static String getBuildTime(Context context) {
        String buildTime = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

            // The build date is taken from the timestamp of the classes.dex entry in the installed
            // APK. The entry object keeps its time after the zip is closed.
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            zf.close();

            if (ze != null) {
                long time = ze.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                // Formatted as day.month.year, for example "05.03.2016". The result stays null
                // when the entry is missing or anything fails.
                buildTime = sdf.format(new Date(time));
            }
        } catch (Exception e) {
            LogTv.e(TAG, e);
        }
        return buildTime;
    }


    /**
     * @return Version name + (version code) of the application
     */
    public static String getVersionNameFull(Context context) {
        String fullName = null;
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Produces a string such as "1.2(34)". When the package lookup fails, the code falls
            // back to the plain version name.
            fullName = getVersionName(context) + "(" + String.valueOf(pInfo.versionCode) + ")";
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.e(TAG, e);
        }

        if (TextUtils.isEmpty(fullName)) {
            fullName = getVersionName(context);
        }

        return fullName;
    }

    /**
     * @return Core version name from resources
     */
    public static String getCoreVersionName(Context context) {
        return context.getResources().getString(R.string.app_core_version);
    }

    /**
     * @return scheme of URI
     */
    public static String getUriScheme(final String uri) {
        String scheme = "";
        if (!TextUtils.isEmpty(uri)) {
            int colonPos = uri.indexOf(':');
            if (colonPos > 0) {
                scheme = uri.substring(0, colonPos);
            }
        }

        return scheme;
    }

    /**
     * Load HTML text to WebView. By default no scale support and special css styles provided.
     *
     * @param bytes string encoded with UTF-8.
     * @param textColor text color to apply.
     * @param bgColor background color to apply.
     *
     * @throws UnsupportedEncodingException
     */
    public static void setHtmlAsText(final byte[] bytes, final WebView webView, final int textColor, final int bgColor)
            throws UnsupportedEncodingException {
        // The bytes are decoded as UTF-8 before the String overload does the styling.
        setHtmlAsText(new String(bytes, "UTF-8"), webView, textColor, bgColor);
    }

    /**
     * Load HTML text to WebView. By default no scale support and special css styles provided.
     *
     * @param text Text to show.
     * @param textColor text color to apply.
     * @param bgColor background color to apply.
     */
    public static void setHtmlAsText(String text, final WebView webView, final int textColor, final int bgColor) {
        // -1 is opaque white (0xFFFFFFFF) as an int, and it is taken as a request for a
        // transparent background, so opaque white itself cannot be requested this way.
        final int bg = bgColor == -1 ? Color.TRANSPARENT : bgColor;

        WebSettings settings = webView.getSettings();
        // Zoom and wide-viewport are turned off so the text lays out at the view's own width.
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        // Text color is applied to body text and table borders through colorToHex, which drops the
        // alpha channel.
        String innerTextColor = "color: " + Util.colorToHex(textColor) + ";";
        String borderColor = "border-color: " + Util.colorToHex(textColor) + ";";

        int head = text.indexOf("</head>");
        String style = "<style type=\"text/css\">body{" + innerTextColor + "} table{" + borderColor + "}</style>";

        // A document with a head gets the style inserted just before </head>. A fragment is
        // wrapped in a minimal html/head/body page.
        if (head > 0) {
            int openStyle = text.indexOf("<style>");
            int closeStyle = text.indexOf("</style>");
            // Only an attribute-less "<style>" block that lies wholly inside the head is removed.
            // String.replace removes every copy of that exact block.
            if (openStyle > 0 && closeStyle > openStyle && closeStyle < head) {
                // drop the page's own style block from the head
                text = text.replace(text.substring(openStyle, closeStyle + "</style>".length()), "");
            }

            // The index is looked up again because removing the style block may have shifted
            // </head>.
            head = text.indexOf("</head>");
            style = text.substring(0, head) + style + text.substring(head);
        } else {
            style = "<html><head>" + style + "</head><body>" + text + "</body></html>";
        }

        webView.loadData(style, "text/html; charset=UTF-8", "UTF-8");
        webView.setBackgroundColor(bg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering is set on API 11 and later, right after loading the page.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private static String colorToHex(int c) {
        // The mask keeps only the RGB bits, so 0xFF336699 becomes "#336699".
        return String.format("#%06X", 0xFFFFFF & c);
    }

    private static byte[] toBytes(String str) {
        try {
            // ISO-8859-1 maps each char in 0–255 to exactly one byte.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Every Android implementation must support ISO-8859-1.
            throw new AssertionError(e);
        }
    }

    /**
     * Result codes returned by isGooglePlayServicesAvailable.
     */
    private final static int SERVICE_MISSING = 1;

    private final static int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private final static int SERVICE_DISABLED = 3;

    private final static int SERVICE_MISSING_PERMISSION = 9;

    private final static int SUCCESS = 0;

    @SuppressWarnings("deprecation")
    public static int isGooglePlayServicesAvailable(final Context context) {
        final PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.w(GP_TAG, "Google Play Store is missing.");
            return SERVICE_MISSING_PERMISSION;
        }

        PackageInfo gpsPackage;
        try {
            gpsPackage = pm.getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.w(GP_TAG, "Google Play services is missing.");
            return SERVICE_MISSING;
        }

        if (gpsPackage.versionCode < 3101000) {
            LogTv.w(GP_TAG, "Google Play services out of date.  Requires 3101000 but found "
                    + gpsPackage.versionCode);
            return SERVICE_VERSION_UPDATE_REQUIRED;
        }

        ApplicationInfo gpsApplicationInfo;
        try {
            gpsApplicationInfo = pm.getApplicationInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(GP_TAG, "Google Play services missing when getting application info.");
            e.printStackTrace();
            return SERVICE_MISSING;
        }

        if (!gpsApplicationInfo.enabled) {
            return SERVICE_DISABLED;
        }

        return SUCCESS;
    }

    /**
     * Accepts only a package with exactly one signature. It parses that signature as an X.509
     * certificate, rejects it if it is expired or not yet valid, and then compares the raw
     * signature bytes with each known array.
     */
    private static byte[] getSignatureInfo(PackageInfo gpsPackage, byte[]... knownHashes) {
        CertificateFactory factory;
        try {
            factory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            LogTv.w(GP_TAG, "Could not get certificate instance.");
            return null;
        }

        if (gpsPackage.signatures.length == 1) {
            ByteArrayInputStream stream = new ByteArrayInputStream(gpsPackage.signatures[0].toByteArray());
            X509Certificate cert;
            try {
                cert = (X509Certificate) factory.generateCertificate(stream);
            } catch (CertificateException e) {
                LogTv.w(GP_TAG, "Could not generate certificate.");
                return null;
            }

            try {
                cert.checkValidity();
            } catch (CertificateExpiredException e) {
                LogTv.w(GP_TAG, "Certificate has expired.");
                return null;
            } catch (CertificateNotYetValidException e) {
                LogTv.w(GP_TAG, "Certificate is not yet valid.");
                return null;
            }
            byte[] signatureBytes = gpsPackage.signatures[0].toByteArray();
            for (int i = 0; i < knownHashes.length; i++) {
                // The whole signature byte array is compared with Arrays.equals, and the matching
                // known array is returned itself.
                if (Arrays.equals(knownHashes[i], signatureBytes)) {
                    return knownHashes[i];
                }
            }

            // The Base64 form of the unmatched signature is logged only when verbose logging is
            // enabled for the tag.
            if (Log.isLoggable(GP_TAG, Log.VERBOSE)) {
                LogTv.v(GP_TAG, "Signature not valid.  Found: \n" + Base64.encodeToString(signatureBytes, 0));
            }
            return null;
        } else {
            LogTv.w(GP_TAG, "Package has more than one signature.");
            return null;
        }
    }

    /**
     * Make blending colors with respect to alpha.
     *
     * @param fg foreground color in ARGB format.
     * @param bg background color in ARGB format.
     *
     * @return resulting color.
     */
    public static int blend(final int fg, final int bg) {
        // Index 0 holds alpha, then red, green and blue, each in 0–255.
        int[] F = new int[4];
        int[] B = new int[4];

        F[0] = Color.alpha(fg);
        F[1] = Color.red(fg);
        F[2] = Color.green(fg);
        F[3] = Color.blue(fg);

        B[0] = Color.alpha(bg);
        B[1] = Color.red(bg);
        B[2] = Color.green(bg);
        B[3] = Color.blue(bg);

        final double af = F[0] / 255.0;
        final double ab = B[0] / 255.0;

        // Resulting alpha by the "over" rule. For example, a 50% red over opaque blue gives ar =
        // 1, r = 128 and b = 127.
        final double ar = af + ab * (1 - af);

        // Channels are premultiplied and then divided by the resulting alpha. If both colors are
        // fully transparent, this is 0/0, and the NaN casts to 0.
        final int r = (int) ((F[1] * af + B[1] * ab * (1 - af)) / ar);
        final int g = (int) ((F[2] * af + B[2] * ab * (1 - af)) / ar);
        final int b = (int) ((F[3] * af + B[3] * ab * (1 - af)) / ar);

        return Color.argb((int) (255 * ar), r, g, b);
    }

    /**
     * Set alpha to view. Compatible API 0+.
     *
     * @param view target view.
     * @param alpha alpha level (1.0 means fully opaque)
     */
    public static void setAlpha(final View view, final float alpha) {
        if (null != view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(alpha);
            } else {
                // Before Honeycomb the NineOldAndroids AnimatorProxy emulates view alpha.
                AnimatorProxy.wrap(view).setAlpha(alpha);
            }
        }
    }

    public static String getStringFromBundle(final Bundle data, final String key, final String def) {
        // An absent key, or a value stored as null, gives def. A null bundle is not handled.
        String result = data.getString(key);

        if (null == result) {
            result = def;
        }

        return result;
    }

    public static String cutString(String s, final int maxLength) {
        // Null becomes the text "null". Text over maxLength is cut to maxLength - 3 chars plus
        // "..", so "abcdefgh" with 6 gives "abc..".
        String result = String.valueOf(s);
        return maxLength > 0 && result.length() > maxLength ? result.substring(0, maxLength - 3) + ".." : result;
    }

    public static String streamToString(final InputStream inputStream) throws IOException {
        // The reader uses the platform default charset and leaves the stream open for the caller
        // to close.
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;
        String lineSeparator = System.getProperty("line.separator");
        while ((line = r.readLine()) != null) {
            // Every line, including the last, ends with the system separator, so "a\r\nb" becomes
            // "a\nb\n" on Android.
            total.append(line).append(lineSeparator);
        }
        return total.toString();
    }

    private static final String HASH_ALGORITHM_MD5 = "MD5";

    public static String md5hash(final String str) {
        String hash = null;
        try {
            MessageDigest m = MessageDigest.getInstance(HASH_ALGORITHM_MD5);
            // The string is hashed in the platform default charset.
            m.update(str.getBytes());
            byte[] result = m.digest();

            StringBuilder hexString = new StringBuilder();

            for (byte aResult : result) {
                // Each byte becomes two lowercase hex digits, high nibble first. For example, 0x0A
                // gives "0a".
                hexString.append(Integer.toHexString((aResult & 0xf0) >> 4));
                hexString.append(Integer.toHexString((aResult & 0xf) >> 0));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Returns null if the algorithm is not available.
        return hash;
    }

    private static final String HASH_ALGORITHM_SHA1 = "SHA-1";

    public static String sha1hash(final String str) {
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, str);
    }

    public static String hashWithAlgorithm(final String algorithm, final String str) {
        String hash = null;
        try {
            // Works like md5hash for any MessageDigest algorithm name. An unknown name gives null.
            MessageDigest m = MessageDigest.getInstance(algorithm);
            m.update(str.getBytes());
            byte[] result = m.digest();

            StringBuilder hexString = new StringBuilder();

            for (byte aResult : result) {
                hexString.append(Integer.toHexString((aResult & 0xf0) >> 4));
                hexString.append(Integer.toHexString((aResult & 0xf) >> 0));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }

    public static View getActionBarContainer(final Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // The view id is looked up by name in the app's own package. An id of 0 means no such
        // resource, and the method returns null.
        int resId = activity.getResources().getIdentifier("action_bar_container", "id",
                activity.getPackageName());
        return resId != 0 ? decorView.findViewById(resId) : null;
    }

    public static Uri pathEncode(Uri uri) {
        final String path = uri.getEncodedPath();
        // Without a '/', the index is -1, so the whole path is treated as the last segment.
        final int lastPathItemSepIndex = path.lastIndexOf('/');
        // Only the last path segment is encoded, and escapes already in it are kept; for example,
        // "/a/b c" gives "/a/b%20c".
        final String encodedPath = path.substring(0, lastPathItemSepIndex + 1) +
                Uri.encode(Uri.decode(path.substring(lastPathItemSepIndex + 1)));

        return uri.buildUpon().encodedPath(encodedPath).build();
    }

    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    public static boolean isRTL(Locale locale) {
        ApplicationInfo applicationInfo = ApplicationBase.getInstance().getApplicationInfo();
        // RTL is reported only when the app manifest declares RTL support.
        boolean rtl = (applicationInfo.flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;

        if (rtl) {
            // Direction is judged from the first character of the locale's name in its own
            // language. For example, an Arabic locale name starts with an Arabic letter.
            final int directionality = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
            rtl = directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;

        }
        return rtl;
    }

    public static int safeDivide(int x, int y, int def) {
        // Integer division truncates toward zero, so -7 / 2 gives -3. A zero divisor returns def.
        if (0 != y) {
            return x / y;
        }

        return def;
    }

    public static String getEpisodeAndSeason(int season, int episode) {
        // Passes no episode name, so only the episode and season parts are built, joined by ", ".
        return getEpisodeFullName(null, season, episode, ", ");
    }

    public static String getEpisodeFullName(String episodeName, int seasonNumber, int episodeNumber, String separator) {
        // Season 0 is shown as season 1.
        if (seasonNumber == 0) {
            seasonNumber = 1;
        }

        final Resources resources = ApplicationBase.getInstance().getResources();
        final StringBuilder result = new StringBuilder();

        if (!TextUtils.isEmpty(episodeName)) {
            result.append(episodeName).append(separator);
        }

        // The episode comes before the season, for example "<name><sep><episode> 5<sep><season>
        // 1", using the localized words from resources.
        result.append(resources.getString(R.string.episode)).append(" ").
                append(episodeNumber).append(separator).append(resources.getString(R.string.season))
                .append(" ").append(seasonNumber);

        return result.toString();
    }

    /**
     * Returns disk cache size for Picasso from given directory.
     */
    public static long calculateDiskCacheSize(File cacheDir) {
        // Starts at the minimum so that a bad path still yields a usable size.
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            // Total disk space is block count times block size. For example, 16 GB gives 320 MB,
            // which clamps to 50 MB, and 100 MB gives 2 MB, which is raised to 5 MB.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    private static final String PICASSO_CACHE = "picasso-cache";
    private static final String APICLIENT_CACHE = "apiclient-cache";

    /**
     * Creates the default Picasso disk cache directory.
     * @param context The application context.
     * @return The default Picasso cache directory.
     */
    public static File createDefaultCacheDir(final Context context) {
        return createDefaultCacheDir(context, PICASSO_CACHE);
    }

    /**
     * @param context The application context.
     * @return The default disk cache directory for the API client.
     */
    public static File createDefaultApiClientCacheDir(final Context context) {
        return createDefaultCacheDir(context, APICLIENT_CACHE);
    }

    private static File createDefaultCacheDir(final Context context, final String directory) {
        // Directories live under the application cache dir. The result of mkdirs is not checked,
        // so the returned directory may not exist.
        File cache = new File(context.getApplicationContext().getCacheDir(), directory);
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    public static String replacePushApplicationId(final String oldUrl, final String newAppId) {
        final String pushAppId = "application_id=";
        // Only the first "application_id=" is used. Its value runs up to the next '&' or the end
        // of the URL.
        int startPos = oldUrl.indexOf(pushAppId);

        // An empty new id, or a URL without the parameter, returns the URL unchanged.
        if (!TextUtils.isEmpty(newAppId) && startPos != -1) {
            startPos += pushAppId.length();
        } else {
            return oldUrl;
        }

        int endPos = oldUrl.indexOf('&', startPos);

        if (endPos == -1) {
            endPos = oldUrl.length();
        }

        // For example, "…?application_id=old&x=1" with "new" gives "…?application_id=new&x=1".
        return new StringBuilder(oldUrl).delete(startPos, endPos).insert(startPos, newAppId).toString();
    }

    public static boolean isScreenLocked(final Context context) {
        // Auto-rotate turned off counts as locked. A missing setting defaults to 1, which means
        // unlocked.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }

    public static int getExpandedOrientation(final Context context) {
        return getLandscapeOrientation(context);
    }

    public static int getLandscapeOrientation(final Context context) {
        // API 18 and later uses the user variant, which follows the sensor only while auto-rotate
        // is on. API 9–17 uses the sensor variant unless rotation is locked. Otherwise the
        // orientation is fixed.
        if (Build.VERSION.SDK_INT >= 18) {
            return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } else if (Build.VERSION.SDK_INT >= 9 && !isScreenLocked(context))
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static int getPortraitOrientation(final Context context) {
        // Uses the same API and rotation-lock rules as getLandscapeOrientation, for portrait.
        if (Build.VERSION.SDK_INT >= 18) {
            return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        } else if (Build.VERSION.SDK_INT >= 9 && !isScreenLocked(context))
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Darkened grayscale filter, created on the first call and then reused.
     */
    public static ColorFilter getDesaturateColorFilter() {
        if (sDesaturateColorFilter == null) {
            sDesaturateColorFilter = getDesaturateColorFilter(-50);
        }

         return sDesaturateColorFilter;
    }

    /**
     * Slightly brightened grayscale filter, cached the same way.
     */
    public static ColorFilter getDisableColorFilterForPreviews() {
        if (sDisableColorFilter == null) {
            sDisableColorFilter = getDesaturateColorFilter(10);
        }

        return sDisableColorFilter;
    }

    /**
     * Plain grayscale filter with no brightness shift, cached the same way.
     */
    public static ColorFilter getOriginalDisableColorFilter() {
        if (sStandardDisableColorFilter == null) {
            sStandardDisableColorFilter = getDesaturateColorFilter(0);
        }

        return sStandardDisableColorFilter;
    }

    public static ColorFilter getDesaturateColorFilter(float brightness) {
        ColorMatrix cm = new ColorMatrix();

        // A saturation of 0 turns every color to gray.
        cm.setSaturation(0);

        if (brightness != 0) {
            // shift every color channel by the given offset
            ColorMatrix tmpMatrix =
                    new ColorMatrix(new float[]{
                            1, 0, 0, 0, brightness,
                            0, 1, 0, 0, brightness,
                            0, 0, 1, 0, brightness,
                            0, 0, 0, 1, 0});
            // postConcat applies the shift after desaturation. A negative brightness darkens and a
            // positive one lightens, with channels clamped to 0–255 by the filter.
            cm.postConcat(tmpMatrix);
        }
        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);

        return colorFilter;
    }

    public static int brighter(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Pure black is returned as (3,3,3) without scaling, because dividing 0 would not change
        // it.
        if (r == 0 && g == 0 && b == 0) {
            return Color.argb(a, 3, 3, 3);
        } else {
            // Channels at 1 or 2 are raised to 3 so that dividing by FACTOR moves them. For
            // example, 3 / 0.7 gives 4.
            if (g > 0 && g < 3) {
                g = 3;
            }
            if (b > 0 && b < 3) {
                b = 3;
            }

            if (r > 0 && r < 3) {
                r = 3;
            }
        }

        // Each channel is divided by 0.7 and capped at 255, so 200 becomes 255. Alpha is kept.
        return Color.argb(a, Math.min((int) (r / FACTOR), 255),
                Math.min((int) (g / FACTOR), 255),
                Math.min((int) (b / FACTOR), 255));
    }

    public static int darker(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Each channel is multiplied by 0.7 and truncated, so 255 becomes 178. Alpha is kept.
        return Color.argb(a, Math.max((int) (r*FACTOR), 0),
                Math.max((int) (g*FACTOR), 0),
                Math.max((int) (b*FACTOR), 0));
    }

    public static String getUnixTimeStamp(){
        // Whole seconds since the epoch, with milliseconds dropped.
        long unixTime = System.currentTimeMillis() / 1000L;
        return Long.valueOf(unixTime).toString();
    }

    public static String createBase64String(String text, int flag){
        String result = "";
        try {
            // Text is encoded as UTF-8, and flag takes the android.util.Base64 flags, such as
            // NO_WRAP. The result stays "" if encoding fails.
            result = Base64.encodeToString(text.getBytes("UTF-8"), flag);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return result;
    }
}
