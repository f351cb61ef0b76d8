/*
 * Links the current profile to an IoT user and exposes Rx streams of user channels, locally seen
 * things, sensor collections and the climate page. bind() re-registers the user on every profile
 * emission, and the observe methods build on the manager singletons. observeClimatePage() turns
 * each channel list into a page or null. observeLocalThings() joins detected devices with the
 * user's things. When a needed manager is null, the streams emit an empty list or null instead.
 */
package com.talnemex.features.iot

import android.content.res.Resources
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.iot.interfaces.IotDeviceManagerInterface
import com.talnemex.iot.interfaces.IotSensorManagerInterface
import com.talnemex.iot.interfaces.IotUserManagerInterface
import com.talnemex.iot.interfaces.items.IotUserItem
import com.talnemex.iot.interfaces.items.LocalThingItem
import com.talnemex.iot.interfaces.items.MqttChannelItem
import com.talnemex.lib.R
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import java.util.concurrent.TimeUnit
import rx.Observable

object IotManager {

    /**
     * Each getInstance() result is nullable, so every use below is null-checked first.
     */
    private val sensorManager = IotSensorManagerInterface.getInstance()

    private val userManager = IotUserManagerInterface.getInstance()

    private val iotDeviceManager = IotDeviceManagerInterface.getInstance()

    private const val DEVICE_CONNECTION_TIMEOUT_SEC = 20L

    val resources: Resources by lazy { createResources() }

    /**
     * Built once when the object initializes; the same instance is returned for every non-empty
     * channel list.
     */
    private val climatePage = PageItem.createBuiltInPage(
        Page.CLIMATE,
        Page.CLIMATE,
        Page.CLIMATE,
        resources.getString(R.string.nav_menu_climate)
    )

    fun bind() {
        // The subscription is not stored, so each call to bind() adds another registration
        // listener.
        ProfileCache.observeCurrentProfile()
            .subscribe(this::registerIotUser)
    }

    fun getIotUser(): IotUserItem? = userManager?.getUser()

    private fun createResources(): Resources {
        throw IllegalStateException()
    }

    /**
     * Example: phone "+1 (555) 010-2000" becomes "15550102000"; a null or blank phone uses
     * profile.id, and a null profile registers nothing.
     */
    internal fun registerIotUser(profile: ProfileItem?) {
        // Prefer the phone number (digits only) as the IoT user name, fall back to the profile id
        val name = profile?.phone?.takeIf(String::isNotBlank)?.replace("[^0-9]".toRegex(), "")
            ?: profile?.id
        name?.let(IotUserItem.Companion::fromSimpleName)?.let {
            userManager?.registerUser(it)
        }
    }

    fun observeClimatePage(): Observable<PageItem?> {
        LogTv.d(this, "try Load channels")
        return observeUserChannels().map {
            LogTv.d(this, "Load channels $it")
            createSensorsPage(it)
        }
    }


    fun loadSensorsCollection(
        channelId: String,
        collectionTitle: String
    ): Observable<CollectionWithSensors?> {
        Log.d(this, "Request Load sensors collection channel-$channelId")
        // A null sensorManager yields a single null emission rather than an error.
        return sensorManager?.sensorsWithValues(channelId)
                ?.map { CollectionWithSensors(channelId, collectionTitle, it) }
            ?: Observable.just(null)
    }


    fun observeUserChannels(): Observable<List<MqttChannelItem>> {
        return if (iotDeviceManager != null && userManager != null) {
            // Reload channels once immediately and again after a device connects
            val isBleConnected = iotDeviceManager.observeDeviceConnected()
                .map { true }
                .delay(DEVICE_CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS)
            // flatMap lets channel fetches overlap, so results arrive in completion order, not
            // trigger order.
            Observable.merge(listOfNotNull(isBleConnected, Observable.just(true)))
                .flatMap { userManager.channels().toObservable() }
        } else {
            Observable.just(emptyList())
        }
    }

    fun observeLocalThing(id: String): Observable<LocalThingItem?> {
        // Emits null when no local thing matches the id, and re-emits whenever the device list
        // changes.
        return observeLocalThings().map { things -> things.firstOrNull { it.thing.id == id } }
    }

    fun observeLocalThings(): Observable<List<LocalThingItem>> {
        return if (iotDeviceManager != null && userManager != null) {
            // Each device-list emission triggers a fresh things() fetch. A device whose hwId
            // equals a thing's name is kept, using the first such thing, and unmatched devices are
            // dropped.
            iotDeviceManager.observeDevices()
                .flatMap { locals ->
                    userManager.things()
                        .map { things ->
                            locals.mapNotNull { local ->
                                things.firstOrNull { it.name == local.hwId }
                                    ?.let { LocalThingItem.fromDevice(local, it) }
                            }
                        }.toObservable()
                }
        } else {
            Observable.just(emptyList())
        }
    }


    /**
     * Returns the shared climatePage no matter which channels are present; only emptiness decides
     * the result.
     */
    internal fun createSensorsPage(
        channels: List<MqttChannelItem>
    ) = if (channels.isEmpty()) null else climatePage

    private fun createBlocksSensorsPage(
        channels: List<MqttChannelItem>
    ): PageItem? {
        if (channels.isEmpty()) return null
        val info = PageItem.PageItemInfo(
            "sensors",
            "sensors",
            resources.getString(R.string.nav_menu_climate)
        )
        val channelBlocks = channels.map { PageBlockItem.sensorBlock(it.channelId, it.title) }

        return PageItem.Blocks(info, channelBlocks, false)
    }
}
