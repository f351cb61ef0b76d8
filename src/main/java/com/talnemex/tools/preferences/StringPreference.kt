package com.talnemex.tools.preferences

/**
 * One string kept in the application's shared preferences under [key]. Setting null or "" removes
 * it, so it reads [default] again.
 */
open class StringPreference @JvmOverloads constructor(private val key: String, val default: String = "") {
    var value: String
        get() = Preferences.getInstance().sharedPreferences.getString(key, default) ?: default
        set(value) {
            val editor = Preferences.getInstance().sharedPreferences.edit()
            if (value.isEmpty()) editor.remove(key) else editor.putString(key, value)
            editor.apply()
        }
}
