/*
 * User kinds, each carrying a lowercase string in its value property.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerAnalyticsUserType(val value: String) {
    REGISTERED("registered"),
    TRIAL("trial"),
    PAID("paid"),
    ANONYMOUS("anonymous")
}
