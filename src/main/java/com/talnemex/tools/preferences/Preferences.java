package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

/**
 * Holds the application's shared preferences for the preference helpers. ApplicationBase hands
 * them over first thing in onCreate.
 */
public class Preferences {
    private static final Preferences sInstance = new Preferences();
    private SharedPreferences mSharedPreferences;

    public static Preferences getInstance() {
        return sInstance;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
