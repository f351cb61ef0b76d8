package com.talnemex.player.analytics.v2.data

/**
 * value differs from the constant name here, e.g. WIDEVINE gives "talnemex_drm_wv".
 */
enum class PlayerAnalyticsPlayerType(val value: String) {
    WIDEVINE("talnemex_drm_wv"),
    VM("talnemex_vm"),
    OMX("talnemex_omx"),
    NATIVE("native")
}
