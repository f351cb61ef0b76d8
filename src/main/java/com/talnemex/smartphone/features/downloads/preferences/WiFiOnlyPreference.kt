/*
 * Single shared boolean preference, built from a string key and true.
 */
package com.talnemex.smartphone.features.downloads.preferences

import com.talnemex.tools.preferences.BooleanPreference

object WiFiOnlyPreference : BooleanPreference("download_wifi_only", true)
