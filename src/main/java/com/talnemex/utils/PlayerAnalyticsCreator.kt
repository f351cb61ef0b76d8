/*
 * Creates a player analytics listener only when the stream carries analytics settings, and returns
 * null otherwise. It passes those settings, the mapped device type and the client version to
 * PlayerAnalyticsService.
 */
package com.talnemex.utils

import com.talnemex.api.util.Device
import com.talnemex.app.TvApplication
import com.talnemex.tv.states.IMediaPlayerEventsListener
import com.talnemex.player.analytics.v2.PlayerAnalyticsService
import com.talnemex.player.analytics.v2.data.PlayerAnalyticsDeviceType
import com.talnemex.v3.items.StreamItem
import com.talnemex.v3.utils.DeviceType

object PlayerAnalyticsCreator {
    @JvmStatic
    fun createPlayerEventsListener(stream: StreamItem): IMediaPlayerEventsListener? {
        return stream.analytics?.let { analytics ->
            val deviceTypeForAnalytics = when (RosingDeviceTypeCalculator.deviceType) {
                DeviceType.MOBILE -> PlayerAnalyticsDeviceType.MOBILE
                DeviceType.TABLET -> PlayerAnalyticsDeviceType.TABLET
                DeviceType.STB -> PlayerAnalyticsDeviceType.STB
                DeviceType.SMARTTV -> PlayerAnalyticsDeviceType.SMARTTV
                DeviceType.OTHER -> PlayerAnalyticsDeviceType.OTHER
            }

            // This return exits createPlayerEventsListener directly from inside the let lambda,
            // which is allowed because let is inline.
            return PlayerAnalyticsService(
                TvApplication.getInstance(),
                analytics.url,
                analytics.applicationId,
                analytics.intervalSec,
                analytics.userType,
                analytics.userId,
                deviceTypeForAnalytics,
                analytics.watchSessionId,
                analytics.resourceUid,
                analytics.resourceType,
                Device.getClientVersion(TvApplication.getInstance())
            )
        }
    }
}
