/*
 * Declares the account and topology side of the IoT layer: the current user and auth changes,
 * registration, and lookups of controllers, things and MQTT channels. A thing can be bound to a
 * channel through connect. Lookups return Single, and commands return Completable.
 */
package com.talnemex.iot.interfaces

import com.talnemex.iot.interfaces.items.IotControllerItem
import com.talnemex.iot.interfaces.items.IotThingItem
import com.talnemex.iot.interfaces.items.IotUserItem
import com.talnemex.iot.interfaces.items.MqttChannelItem

import rx.Completable
import rx.Observable
import rx.Single

interface IotUserManagerInterface {
    // user
    val user: IotUserItem?
    fun observeUserAuth(): Observable<Boolean>
    fun registerUser(user: IotUserItem): Completable


    // general
    fun controller(clientId: String): Single<IotControllerItem>
    fun thing(clientId: String): Single<IotThingItem>

    // channels
    fun channels(): Single<List<MqttChannelItem>>
    fun channel(channelId: String): Single<MqttChannelItem>
    /**
     * Overload that resolves the channel from a thing instead of a channel id.
     */
    fun channel(thing: IotThingItem): Single<MqttChannelItem>

    // things
    fun things(): Single<List<IotThingItem>>
    fun thingForChannel(channellId: String): Single<IotThingItem>

    fun connect(channellId: String, thingId: String): Completable

    companion object {
        /**
         * Global mutable holder that is null until assigned.
         */
        var instance: IotUserManagerInterface? = null
    }
}
