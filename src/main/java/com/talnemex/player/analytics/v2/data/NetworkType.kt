/*
 * Network kinds, each carrying a lowercase string in its value property.
 */
package com.talnemex.player.analytics.v2.data

enum class NetworkType(val value: String) {
    MOBILE("mobile"),
    WIFI("wifi"),
    ETHERNET("ethernet")
}
