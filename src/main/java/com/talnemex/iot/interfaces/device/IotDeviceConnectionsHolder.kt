/*
 * Process-wide registry of devices keyed by connection id, which forwards each device's connection
 * changes into one shared stream. Adding a device subscribes to its connection state. Removing it
 * drops both the device and that subscription.
 */
package com.talnemex.iot.interfaces.device

import com.talnemex.utils.Log

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject

object IotDeviceConnectionsHolder {
    private val devices: MutableMap<String, IotDevice> = mutableMapOf()
    private val subscriptions: MutableMap<String, Subscription> = mutableMapOf()
    private val deviceConnectionsSubject: PublishSubject<Pair<IotDevice, Boolean>> =
        PublishSubject.create()

    fun observeConnections(): Observable<Pair<IotDevice, Boolean>> {
        return deviceConnectionsSubject.asObservable()
    }

    fun addNewDevice(connection_id: String, iotDevice: IotDevice): IotDevice {
        devices[connection_id] = iotDevice
        // Cancels any earlier subscription for this id so that re-adding the id does not deliver
        // duplicate events.
        subscriptions.remove(connection_id)?.unsubscribe()
        // Because the device's state is a BehaviorSubject, this emits the current state right
        // away.
        subscriptions[connection_id] = iotDevice.observeConnection().subscribe {
            deviceConnectionsSubject.onNext(iotDevice to it)
            Log.d(this, "iotDevice with connection_id = $connection_id connected state = $it")
        }
        return iotDevice
    }

    fun removeDevice(connection_id: String) {
        devices.remove(connection_id)
        // No disconnect event is emitted when a device is removed.
        subscriptions.remove(connection_id)?.unsubscribe()
    }

    fun getDevices(): Map<String, IotDevice> {
        // Returns a copy, so callers cannot change the registry through it.
        return devices.toMap()
    }
}
