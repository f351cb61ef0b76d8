package com.talnemex.tools.preferences

/**
 * One string kept in the application's shared preferences under [key], [default] until set.
 */
open class StringPreference(private val key: String, val default: String) {
    var value: String
        get() = Preferences.getInstance().sharedPreferences.getString(key, default) ?: default
        set(value) = Preferences.getInstance().sharedPreferences.edit().putString(key, value).apply()
}
