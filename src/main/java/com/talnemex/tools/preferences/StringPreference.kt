package com.talnemex.tools.preferences

/**
 * One string kept in the application's shared preferences under [key]; [default] while unset.
 */
open class StringPreference @JvmOverloads constructor(private val key: String, val default: String = "") {
    var value: String
        get() = Preferences.getInstance().sharedPreferences.getString(key, default) ?: default
        set(value) = Preferences.getInstance().sharedPreferences.edit().putString(key, value).apply()
}
