/*
 * Device kinds plus OTHER, each carrying a lowercase string in value.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerAnalyticsDeviceType(val value: String) {
    MOBILE("mobile"),
    TABLET("tablet"),
    SMARTTV("smarttv"),
    STB("stb"),
    OTHER("other")
}
