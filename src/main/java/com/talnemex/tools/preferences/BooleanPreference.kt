package com.talnemex.tools.preferences

/**
 * One boolean kept in the application's shared preferences under [key].
 */
open class BooleanPreference @JvmOverloads constructor(private val key: String, private val default: Boolean = false) {
    var value: Boolean
        get() = Preferences.getInstance().sharedPreferences.getBoolean(key, default)
        set(value) = Preferences.getInstance().sharedPreferences.edit().putBoolean(key, value).apply()
}
