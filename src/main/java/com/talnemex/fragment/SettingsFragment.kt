/*
 * Builds the settings screen from an XML preference resource, removes the language entry when no
 * acceptable locales are configured, and hides the find-my-remote entry until the cached device
 * list reports a device with remote support. The background-playing switch mirrors a stored
 * boolean. Turning it on goes through a permission request whose result sets both the stored and
 * the shown state, while turning it off writes false directly.
 */
package com.talnemex.fragment

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.TwoStatePreference
import com.talnemex.activity.SettingsActivity
import com.talnemex.cache.DevicesCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.PreferenceUtil
import com.talnemex.smartphone.R
import com.talnemex.utils.ThreadUtils
import com.talnemex.utils.hud.HudPlayer

class SettingsFragment : PreferenceFragment(), SettingsActivity.OverlayPermissionCallback {
    private var backgroundPlaying: TwoStatePreference? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)

        hideLanguagePreferenceIfNeeded()
        hideFindMyRemotePreferenceIfNeeded()

        // The nullable cast means a missing preference leaves the field null, and the later let
        // blocks are then skipped.
        backgroundPlaying = findPreference(activity.resources.getString(R.string.background_playing)) as TwoStatePreference?

        backgroundPlaying?.let {
            it.isChecked = PreferenceUtil.getBool(BACKGROUND_PLAYING, false)
            it.setOnPreferenceChangeListener { _, newValue ->
                if (newValue == true) {
                    // The stored state is updated once the permission request completes
                    onOverlayPermissionGranted()
                } else {
                    PreferenceUtil.putBool(BACKGROUND_PLAYING, false)
                    it.isChecked = false
                }
                // Returning false stops the framework from toggling the switch itself. The checked
                // state changes only through the explicit assignments here and in
                // onOverlayPermissionGranted.
                false
            }
        }
    }

    private fun hideLanguagePreferenceIfNeeded() {
        activity?.let {
            val preference = findPreference(it.resources.getString(R.string.select_language))
            if (!hasAcceptableLocales(it)) {
                preferenceScreen.removePreference(preference)
            }
        }
    }

    private fun hideFindMyRemotePreferenceIfNeeded() {
        activity?.let {
            val preference = findPreference(it.resources.getString(R.string.find_my_remote))
            if (preference != null) {
                // The entry is removed first and re-added only when some cached device has
                // remote_supported set.
                preferenceScreen.removePreference(preference)

                subscribeBy(DevicesCache.get(), onNext = {  response ->
                    if (response?.data?.any { it.device.remote_supported } == true) {
                        // The addition is posted to the UI thread so the screen is changed there,
                        // whatever thread emits the response.
                        ThreadUtils.postOnUiThread { preferenceScreen.addPreference(preference) }
                    }
                })
            }
        }
    }

    override fun onOverlayPermissionGranted() {
        backgroundPlaying?.let {
            subscribeBy(HudPlayer.requestHudPermissionsIfNeeded(activity)) { permissionsGranted ->
                PreferenceUtil.putBool(BACKGROUND_PLAYING, permissionsGranted)
                it.isChecked = permissionsGranted
            }
        }
    }

    companion object {
        const val BACKGROUND_PLAYING = "background_playing"

        fun hasAcceptableLocales(context: Context): Boolean = getAcceptableLocales(context) != null
        fun getAcceptableLocales(context: Context): List<String>? {
            val stringArray = context.resources.getStringArray(R.array.acceptable_locales)
            // Both a null array and an empty array yield null, so hasAcceptableLocales is false
            // when the resource lists no locales.
            if (stringArray.isNullOrEmpty()) return null
            return stringArray.toList()
        }
    }
}
