package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.UserDeviceDto
import rx.Observable

/**
 * The user's devices, loaded once and kept; a failed load is tried again on the next call.
 */
object DevicesCache {
    private var cached: Observable<ListItemsResponse<UserDeviceDto>>? = null

    @Synchronized
    fun get(): Observable<ListItemsResponse<UserDeviceDto>> =
        cached ?: ApiUser().devices.cache().doOnError { synchronized(this) { cached = null } }.also { cached = it }
}
