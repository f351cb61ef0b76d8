/*
 * Gson reads the "d" records into the dto, and fromDto turns them into the package's SenMLPack.
 */
package com.talnemex.iot.interfaces.device.packages

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.senml.SenMLDto
import com.talnemex.iot.interfaces.senml.SenMLPack

/**
 * DATA package: sensor readings as a SenML pack.
 */
class SenMLDataPackage(val pack: SenMLPack?) : IotPackage {

    class SenMLDataPackageDto(
        @SerializedName("d")
        val data: List<SenMLDto>?
    )

    companion object {
        /**
         * A missing "d" gives a null pack, not an empty one.
         */
        fun fromDto(dto: SenMLDataPackageDto) = SenMLDataPackage(dto.data?.let { SenMLPack.fromDto(it) })
    }
}
