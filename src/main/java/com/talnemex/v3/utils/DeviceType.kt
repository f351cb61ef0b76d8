package com.talnemex.v3.utils

/**
 * The kind of device the app runs on, as the player analytics tell it.
 */
enum class DeviceType {
    MOBILE, TABLET, STB, SMARTTV, OTHER
}
