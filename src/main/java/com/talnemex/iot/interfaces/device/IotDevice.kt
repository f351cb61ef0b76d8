/*
 * Base class for a connected device, holding its connection state and a stream of incoming
 * packages. Subclasses push into the two protected subjects. Callers observe connection changes or
 * pick packages by type, and override the send and request hooks to talk to real hardware.
 */
package com.talnemex.iot.interfaces.device

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage
import com.talnemex.iot.interfaces.device.packages.IotPackage

import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

abstract class IotDevice(
    val type: IotDeviceType = IotDeviceType.DEFAULT,
    var hwId: String? = null,
    val model: String
) {
    var info: IotDeviceInfoPackage? = null
    /**
     * Seeded with false, so isConnected reads false rather than null before any connection event.
     */
    protected val connectionObservable: BehaviorSubject<Boolean> = BehaviorSubject.create(false)
    /**
     * A PublishSubject, so packages pushed before a subscriber attaches are not replayed to it.
     */
    protected val iotDataSubject: PublishSubject<IotPackage> = PublishSubject.create()

    val isConnected: Boolean?
        get() = connectionObservable.value

    fun observeConnection(): Observable<Boolean> {
        // A new subscriber still receives the current state first, then only actual changes.
        return connectionObservable.distinctUntilChanged()
    }

    val iotPackageObservable: Observable<IotPackage>
        get() = iotDataSubject

    inline fun <reified T : IotPackage> observeIotPackages(): Observable<T> {
        // Reified type lets the filter drop every package that is not a T and cast the rest
        // safely.
        return iotPackageObservable.filter { it is T }.map { it as T }
    }

    inline fun <reified T : IotPackage> observeSingleIotPackage(): Single<T> {
        // Completes with the first matching package. If the stream completes before one arrives,
        // RxJava's first() signals an error instead.
        return observeIotPackages<T>().first().toSingle()
    }

    /**
     * Default no-op, so subclasses that override nothing can still be used.
     */
    open fun sendMessage(messageToDevice: IMessageToDevice) {
    }

    open fun requestSensorsData() {
    }

    open fun requestInfo() {
    }
}
