package com.talnemex.iot.interfaces.device.messages

/**
 * A message sent to an IoT device: its toString() is the payload.
 */
interface IMessageToDevice
