/*
 * Shows SettingsFragment as the whole content through the platform fragment manager;
 * OverlayPermissionCallback declares a hook for when overlay permission is granted.
 */
package com.talnemex.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.talnemex.fragment.SettingsFragment

/**
 * Hosts the settings screen.
 */
class SettingsActivity : AppCompatActivity() {

    interface OverlayPermissionCallback {
        fun onOverlayPermissionGranted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Added only on a fresh start, because the framework restores the fragment after
            // recreation.
            fragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }
}
