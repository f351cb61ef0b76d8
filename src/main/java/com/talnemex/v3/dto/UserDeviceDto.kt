package com.talnemex.v3.dto

/**
 * One of the user's devices, as the backend lists them.
 */
class UserDeviceDto(val id: String = "", val device: DeviceDto = DeviceDto()) {
    class DeviceDto(val remote_supported: Boolean = false)
}
