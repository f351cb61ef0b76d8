/*
 * Static wrappers over the SharedPreferences from Preferences.getInstance() for strings, floats,
 * ints, longs and booleans. Empty keys are ignored, and getters return the caller's default when
 * the key is empty or holds a value of another type. Setters commit synchronously, except putBool,
 * which uses apply. String lists are stored as JSON by wrapping them in StringArrayPage and
 * passing through the string getter and setter. getBool, hasKey and clearAll use a reference
 * cached in mShared on first use, while the other methods fetch the preferences from Preferences
 * on every call.
 */
package com.talnemex.libcommonutils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnemex.tools.preferences.Preferences;

import java.util.List;

@Deprecated
public class PreferenceUtil {

    /**
     * Filled lazily by getSharedPrefs; once set it is never refreshed, even if Preferences later
     * hands out a different instance.
     */
    private static SharedPreferences mShared = null;

    public static String getString(String valueName) {
        return getString(valueName, "");
    }

    public static String getString(String valueName, String defaultValue) {
        try {
            if (TextUtils.isEmpty(valueName)) {
                return defaultValue;
            } else {
                return Preferences.getInstance().getSharedPreferences().getString(valueName, defaultValue);
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }

    }

    public static void setString(String position, String value) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        // An empty or null value removes the key instead of storing "", so a later getString
        // returns its default.
        if (TextUtils.isEmpty(value)) {
            editor.remove(position);
        } else {
            editor.putString(position, value);
        }
        editor.commit();
    }

    public static void setFloat(String position, Float value) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        // A null Float removes the key, so getFloat then falls back to its default.
        if (value == null) {
            editor.remove(position);
        } else {
            editor.putFloat(position, value);
        }
        editor.commit();
    }

    public static float getFloat(String valueName, float defaultValue) {
        try {
            if (TextUtils.isEmpty(valueName)) {
                return defaultValue;
            } else {
                return Preferences.getInstance().getSharedPreferences().getFloat(valueName, defaultValue);
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static int getInt(String valueName, int defaultValue) {
        try {
            if (TextUtils.isEmpty(valueName)) {
                return defaultValue;
            } else {
                return Preferences.getInstance().getSharedPreferences().getInt(valueName, defaultValue);
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void setInt(String position, int value) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        // No removal case here: any int, including 0, is stored.
        editor.putInt(position, value);
        editor.commit();
    }

    public static boolean getBool(String valueName, boolean defaultValue) {
        try {
            if (TextUtils.isEmpty(valueName)) {
                return defaultValue;
            } else {
                return getSharedPrefs().getBoolean(valueName, defaultValue);
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putBool(String valueName, boolean flag) {
        if (TextUtils.isEmpty(valueName)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.putBoolean(valueName, flag);

        // Unlike the other setters this writes asynchronously: readers in this process see the
        // value at once, but it may not be on disk yet.
        editor.apply();
    }

    /**
     * No empty-key guard here, unlike the setters; the removal is committed synchronously.
     */
    public static void removeKey(String str) {
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.remove(str);
        editor.commit();
    }

    public static boolean hasKey(String str) {
        return getSharedPrefs().contains(str);
    }

    public static void setLong(String valueName, long value) {
        if (TextUtils.isEmpty(valueName)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.putLong(valueName, value);
        editor.commit();
    }

    public static long getLong(String valueName, long defaultValue) {
        try {
            return !TextUtils.isEmpty(valueName) ? Preferences.getInstance().getSharedPreferences().getLong(valueName, defaultValue) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static SharedPreferences getSharedPrefs() {
        if (mShared == null) {
            mShared = Preferences.getInstance().getSharedPreferences();
        }
        return mShared;
    }

    private static final Gson GSON = new Gson();

    public static final class StringArrayPage {
        public List<String> items;
    }


    /**
     * A null list leaves any stored value untouched, while an empty list is saved as JSON with an
     * empty items array; an empty key is dropped by setString.
     */
    public static void saveStringList(String key, List<String> list) {
        if (list == null) {
            return;
        }

        StringArrayPage page = new StringArrayPage();
        page.items = list;

        setString(key, GSON.toJson(page));
    }

    public static List<String> readStringList(String key) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            // Parses the wrapper written by saveStringList; text that isn't valid JSON for it
            // makes Gson throw here.
            StringArrayPage result = GSON.fromJson(json, StringArrayPage.class);
            return result != null ? result.items : null;
        }
    }

    public static void clearAll() {
        // Removes every key in the shared file, committed synchronously.
        getSharedPrefs().edit().clear().commit();
    }
}
