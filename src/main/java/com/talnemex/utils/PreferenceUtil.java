/*
 * Wraps SharedPreferences with typed getters and setters and builds keys for specific features:
 * ETags per URL, a video per category, track languages, bandwidth limits, cookie strings, a
 * switcher selection path and a JSON string list. Playback positions go to a separate preferences
 * file named after the package with a "_vods_positions" suffix, while the rest uses the
 * application's default preferences. Getters return the given default when the key is empty or the
 * stored value has another type. Most setters commit synchronously, but putBool uses apply.
 */
package com.talnemex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public class PreferenceUtil {
  /**
   * Shared Gson instance used by saveStringList and readStringList.
   */
  public final static Gson GSON = new Gson();

    @Deprecated
    public static boolean isChromecast() {
        // True only when castConnected is true and castConnType equals 1; if either is missing the
        // result is false.
        return getBool("castConnected", false) && getInt("castConnType", 0) == 1;
    }

    public static String getETag(String url) {
        // Keys are "ETAG_" followed by the full URL, so each URL has its own entry.
        return getString(ETAG + url);
    }

    public static void setETag(String url, String etag) {
        setString(ETAG + url, etag);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, final String defaultValue) {
        String res = defaultValue;
        try {
            // An empty or null key skips the lookup. A value stored under another type raises
            // ClassCastException, which is swallowed so the default comes back.
            if (!TextUtils.isEmpty(key)) {
                res = ApplicationBase.getInstance().getSharedPreferences().getString(key, defaultValue);
            }
        } catch (ClassCastException e) {
        }
        return res;
    }

    public static void setString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            Editor editor = ApplicationBase.getInstance().getSharedPreferences().edit();
            // An empty or null value removes the key instead of storing it, so a later getString
            // returns the caller's default rather than an empty string.
            if (TextUtils.isEmpty(value)) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            editor.commit();
        }
    }

    public static void setFloat(String key, Float value) {
        if (!TextUtils.isEmpty(key)) {
            Editor editor = ApplicationBase.getInstance().getSharedPreferences().edit();
            // A null value removes the key, so getFloat then falls back to its default.
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putFloat(key, value);
            }
            editor.commit();
        }
    }

    public static float getFloat(String key, final float defaultValue) {
        float res = defaultValue;
        try {
            if (!TextUtils.isEmpty(key)) {
                res = ApplicationBase.getInstance().getSharedPreferences().getFloat(key, defaultValue);
            }
        } catch (ClassCastException e) {
        }

        return res;
    }

    public static String getVideoForCategory(String categoryId) {
        return getString(VIDEO_ID_FOR_CAT + categoryId);
    }

    public static String getVideoForCategory(String categoryId, final String defaultValue) {
        String result;

        // Unlike the one-argument overload, an empty category id returns the default without
        // reading any "catId_" key.
        if (!TextUtils.isEmpty(categoryId)) {
            result = getString(VIDEO_ID_FOR_CAT + categoryId, defaultValue);
        } else {
            result = defaultValue;
        }

        return result;
    }

    public static void setVideoIdForCategory(String categoryId, String videoId) {
        setString(VIDEO_ID_FOR_CAT + categoryId, videoId);
    }

    public static void setTimedTextTrackDefaultLanguage(String code) {
        setString(TT_TRACK_DEFAULT_LANGUAGE, code);
    }

    public static String getTimedTextTrackDefaultLanguage() {
        // Defaults to "und" when nothing is stored.
        return getString(TT_TRACK_DEFAULT_LANGUAGE, "und");
    }

    public static void setAudioTrackDefaultLanguage(String code) {
        setString(AUDIO_TRACK_DEFAULT_LANGUAGE, code);
    }

    public static String getAudioTrackDefaultLanguage() {
        // The fallback is computed on every call, because it is passed as the default even when a
        // stored value exists.
        return getString(AUDIO_TRACK_DEFAULT_LANGUAGE, getInitialAudioTrackLanguage());
    }

    private static String getInitialAudioTrackLanguage() {
        final Locale current = Locale.getDefault();

        final String defaultContentLocale = ApplicationBase.getInstance().getString(R.string.default_content_locale);

        final Locale locale;
        // A non-empty default_content_locale resource takes priority over the device locale.
        // getISO3Language turns a two-letter code into its three-letter form; for example, "fr"
        // becomes "fra".
        if (!TextUtils.isEmpty(defaultContentLocale)) {
            locale = new Locale(defaultContentLocale);
        } else {
            locale = current;
        }

        return locale.getISO3Language();
    }

    public static void setBandwidthValue(int value) {
        setInt(BANDWIDTH_VALUE, value);
    }

    public static void setBandwidthLimitForGSM(int value) {
        setInt(BANDWIDTH_GSM_LIMIT, value);
    }

    public static void setBandwidthLimitForWiFi(int value) {
        setInt(BANDWIDTH_WIFI_LIMIT, value);
    }

    public static int getBandwidthValue() {
        return getInt(BANDWIDTH_VALUE, 0);
    }

    public static int getBandwidthLimit() {
        // Picks the Wi-Fi or the GSM limit according to the current connection; either returns 0
        // when unset.
        return ConnectionManager.getInstance().isWifi() ?
                PreferenceUtil.getInt(BANDWIDTH_WIFI_LIMIT, 0) :
                PreferenceUtil.getInt(BANDWIDTH_GSM_LIMIT, 0);
    }

    public static void setVodPosition(String videoId, final int position, final int duration) {
        setVodPosition(videoId, position, duration, false);
    }

    public static void setVodPosition(String videoId, final int position, final int duration, boolean isOffLine) {
        if (!TextUtils.isEmpty(videoId)) {
            // Each video writes three keys into the separate positions file: the id followed by
            // "_position", "_duration" and "_offline".
            final Editor editor = getSharedPrefsVodPos().edit();
            editor.putInt(videoId + POSITION, position);
            editor.putInt(videoId + DURATION, duration);
            editor.putBoolean(videoId + OFFLINE, isOffLine);
            editor.commit();
        }
    }

    public static boolean hasOfflinePlaybackPosition(String videoId) {
        boolean res = false;

        try {
            // Returns false when the flag is missing or stored under another type.
            res = getSharedPrefsVodPos().getBoolean(videoId + OFFLINE, false);
        } catch (ClassCastException exception) {
        }

        return res;
    }

    public static int[] getVodPosition(String videoId, final int defaultPosition, final int defaultDuration) {
        final int[] result = {defaultPosition, defaultDuration};

        if (!TextUtils.isEmpty(videoId)) {
            final SharedPreferences prefs = getSharedPrefsVodPos();
            result[0] = prefs.getInt(videoId + POSITION, defaultPosition);
            result[1] = prefs.getInt(videoId + DURATION, defaultDuration);
        }

        return result;
    }

    public static float getPreferredWatchProgressInPercents(String videoId, float defaultValue) {
        float result = defaultValue;

        if (hasOfflinePlaybackPosition(videoId)) {
            // A default position of -1 makes a missing position fail the positive check below,
            // which leaves offlinePercents at 0.
            final int[] videoProgress = getVodPosition(videoId, -1, 0);
            float offlinePercents = 0f;

            if (videoProgress.length > 0 && videoProgress[0] > 0 && videoProgress[1] > 0) {
                // The percentage is rounded down; for example, position 450 and duration 1000 give
                // 45.
                offlinePercents = (float) Math.floor(videoProgress[0] * 100f / videoProgress[1]);
            }

            // The larger of defaultValue and the offline percentage wins: with 45 stored, a
            // default of 30 returns 45 while a default of 60 returns 60.
            if (Float.compare(defaultValue, offlinePercents) < 0) {
                result = offlinePercents;
            }
        }

        return result;
    }

    public static void setCookies(String authKey, List<Cookie> cookies) {
        // An empty list stores nothing. The key is authKey plus the first cookie's domain, which
        // is the same key getCookieString(domain, key) reads back.
        if (!cookies.isEmpty()) {
            final String key = authKey + cookies.get(0).getDomain();
            final String str = makeCookieString(cookies);
            setString(key, str);
        }
    }

    public static void clearCookies() {
        final SharedPreferences sp = ApplicationBase.getInstance().getSharedPreferences();
        final SharedPreferences.Editor editor = sp.edit();

        for (String key : sp.getAll().keySet()) {
            // Removes every default-preferences key containing "AUTH_COOKIE", whatever its prefix;
            // keys without that text stay.
            if (key.contains("AUTH_COOKIE")) {
                editor.remove(key);
            }

        }

        editor.commit();
    }

    /**
     * Joins name=value pairs with ';', so cookies a=1 and b=2 give "a=1;b=2" and an empty list
     * gives "".
     */
    public static String makeCookieString(List<Cookie> cookies) {
        final ArrayList<String> pairs = new ArrayList<>();

        for (Cookie item : cookies) {
            final String cookie = item.getName() + "=" + item.getValue();
            pairs.add(cookie);
        }

        final StringBuilder sb = new StringBuilder();
        for (String str : pairs) {
            sb.append(str).append(';');
        }

        if (sb.length() > 0) {
            // Drops the ';' appended after the last pair.
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    public static String getCookieString(String domain, String key) {
        return getString(key + domain);
    }

    public static void clearVodPosition(String videoId) {
        // Removes the position and duration keys written under this videoId by setVodPosition.
        getSharedPrefsVodPos().edit()
                .remove(videoId + POSITION)
                .remove(videoId + DURATION)
                .commit();
    }

    public static float getVodProgress(String videoId) {
        float result = 0;
        if (!TextUtils.isEmpty(videoId)) {
            final SharedPreferences prefs = getSharedPrefsVodPos();
            final int position = prefs.getInt(videoId + POSITION, 0);
            final int duration = prefs.getInt(videoId + DURATION, 0);
            if (duration > 0) {
                // Returns a fraction, not a percentage: 450 of 1000 gives 0.45. With no stored
                // duration the result stays 0.
                result = (float) position / (float) duration;
            }
        }
        return result;
    }

    public static int getInt(String key, final int defaultValue) {
        int res = defaultValue;
        try {
            if (!TextUtils.isEmpty(key)) {
                res = ApplicationBase.getInstance().getSharedPreferences().getInt(key, defaultValue);
            }
        } catch (ClassCastException ignore) {
        }
        return res;
    }

    public static void setInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            Editor editor = ApplicationBase.getInstance().getSharedPreferences().edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static boolean getBool(String key, final boolean defaultValue) {
        boolean res = defaultValue;
        try {
            if (!TextUtils.isEmpty(key)) {
                res = getSharedPrefs().getBoolean(key, defaultValue);
            }
        } catch (ClassCastException ignore) {
        }
        return res;
    }

    public static void putBool(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            Editor ed = ApplicationBase.getInstance().getSharedPreferences().edit();
            ed.putBoolean(key, value);
            // apply writes asynchronously, unlike the commit used by the other setters here.
            ed.apply();
        }
    }

    public static void removeKey(String key){
        // Unlike the other setters, this one makes no empty-key check.
        Editor ed = ApplicationBase.getInstance().getSharedPreferences().edit();
        ed.remove(key);
        ed.commit();
    }

    public static boolean hasKey(String key) {
        return getSharedPrefs().contains(key);
    }

    public static void setLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            Editor editor = ApplicationBase.getInstance().getSharedPreferences().edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static long getLong(String key, final long defaultValue) {
        long res = defaultValue;
        try {
            if (!TextUtils.isEmpty(key)) {
                res = ApplicationBase.getInstance().getSharedPreferences().getLong(key, defaultValue);
            }
        } catch (Exception ignore) {
        }
        return res;
    }

    public static void clearAll(){
        // Clears only the default preferences; playback positions in the separate file remain.
        getSharedPrefs().edit().clear().commit();
    }
    

    /**
     * Cached on first use by getSharedPrefs.
     */
    private static SharedPreferences mShared;

    private static SharedPreferences getSharedPrefs() {
        if (mShared == null) {
            mShared = ApplicationBase.getInstance().getSharedPreferences();
        }
        return mShared;
    }

    //For vod position
    private static SharedPreferences mSharedVodsPositions;

    private static SharedPreferences getSharedPrefsVodPos() {
        if (mSharedVodsPositions == null) {
            final ApplicationBase context = ApplicationBase.getInstance();
            // A separate MODE_PRIVATE file named after the package plus "_vods_positions", opened
            // once and then cached.
            mSharedVodsPositions = context.getSharedPreferences(
                    context.getPackageName() + "_vods_positions", Context.MODE_PRIVATE);
        }
        return mSharedVodsPositions;
    }

    public static int[] getSwitcherSelectionState() {
        final SharedPreferences sp = getSharedPrefs();
        // The stored depth sets the array length, so entries left over from a longer earlier path
        // are ignored. With nothing stored, the result is an empty array.
        final int[] result = new int[sp.getInt(SWITCHER_DEEP, 0)];
        for (int i = 0; i < result.length; i++) {
            result[i] = sp.getInt(SWITCHER_PATH + String.valueOf(i), 0);
        }
        return result;
    }

    public static void setSwitcherSelectionState(int[] path) {
        if (path != null) {
            final Editor ed = getSharedPrefs().edit();
            // Saving {2,0,5} writes switcher_deep=3 and switcher_path_0, _1 and _2 as 2, 0 and 5;
            // a null path changes nothing.
            ed.putInt(SWITCHER_DEEP, path.length);
            for (int i = 0; i < path.length; i++) {
                ed.putInt(SWITCHER_PATH + String.valueOf(i), path[i]);
            }
            ed.commit();
        }
    }

    public static boolean isHlsEnabled() {
        // Always false when ApiHelper.HLS_SUPPORTED is false; otherwise the setting is true until
        // it is set.
        return ApiHelper.HLS_SUPPORTED && PreferenceUtil.getBool(HLS_ENABLED, true);
    }

    public static void setHlsEnabled(boolean enabled) {
        // The value is written only when HLS is supported, so the call is ignored otherwise.
        if (ApiHelper.HLS_SUPPORTED) {
            putBool(HLS_ENABLED, enabled);
        }
    }

    private static final String ETAG = "ETAG_";
    public static final String VIDEO_ID_FOR_CAT = "catId_";
    private static final String TT_TRACK_DEFAULT_LANGUAGE = "tt_track_default_language";
    private static final String AUDIO_TRACK_DEFAULT_LANGUAGE = "audio_track_default_language";

    private static final String BANDWIDTH_VALUE = "_bandwidth_value_v1";
    private static final String BANDWIDTH_GSM_LIMIT = "_bandwidth_gsm_limit";
    private static final String BANDWIDTH_WIFI_LIMIT = "_bandwidth_wifi_limit";
    private static final String BANDWIDTH_INDEX = "_bandwidth_index";

    private static final String SWITCHER_DEEP = "switcher_deep";
    private static final String SWITCHER_PATH = "switcher_path_";

    private static final String POSITION = "_position";
    private static final String DURATION = "_duration";
    private static final String OFFLINE = "_offline";

    private static final String HLS_ENABLED = "hls_enabled";

    public static void saveStringList(final String key, List<String> list) {
        // A null list leaves any stored value unchanged; a list of "a" and "b" is saved as
        // {"items":["a","b"]}.
        if (list != null) {
            final StringArrayPage page = new StringArrayPage();
            page.items = list;
            setString(key, GSON.toJson(page));
        }
    }

    /**
     * Wrapper that stores the list as a JSON object with a single items field.
     */
    public final static class StringArrayPage {
        public List<String> items;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static List<String> readStringList(final String key) {
        final String json = getString(key);
        List<String> res = null;
        // Returns null when the key is missing or empty, or when the JSON parses to null.
        if (!TextUtils.isEmpty(json)) {
            final StringArrayPage tmp = GSON.fromJson(json, StringArrayPage.class);
            res = tmp == null ? null : tmp.items;
        }
        return res;
    }
}
