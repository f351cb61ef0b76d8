package com.talnemex.ad

import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NoVpaidDevicesList
import rx.Single

/**
 * The device models that can't play VPAID ads, read once.
 */
object NoVpaidDevicesListCache {
    private val list by lazy { NoVpaidDevicesList(TvApplication.instance.resources.getStringArray(R.array.no_vpaid_devices).toList()) }

    fun get(): Single<NoVpaidDevicesList> = Single.fromCallable { list }
}
