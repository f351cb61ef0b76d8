package com.talnemex.iot.interfaces.device.packages

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.talnemex.iot.interfaces.device.packages.hub.HelloHubPackage
import com.talnemex.iot.interfaces.device.packages.hub.InfoHubPackage
import com.talnemex.libcommonutils.json.MultitypeDeserializer

/**
 * Фабрика для десериализации [IotPackage] из json
 * */
object IotPackageHelper {
    /**
     * Built once on first use, so the type registrations run a single time.
     */
    private val gson: Gson by lazy {
        // тип пакета определяется по полю "t"
        val multiTypeAdapter = MultitypeDeserializer.build<IotPackage>("t") {
            // DATA packages are read as a DTO and then converted by fromDto. HELLO and INFO map
            // straight to their classes.
            registerInternal(
                IotPackageType.DATA.typename,
                SenMLDataPackage.SenMLDataPackageDto::class.java
            ) { dto -> SenMLDataPackage.fromDto(dto) }

            registerInternal(
                IotPackageType.HELLO.typename,
                HelloHubPackage::class.java
            )

            registerInternal(
                IotPackageType.INFO.typename,
                InfoHubPackage::class.java
            )
        }
        // The adapter is registered only for IotPackage, so it applies when reading as IotPackage.
        GsonBuilder()
            .registerTypeAdapter(IotPackage::class.java, multiTypeAdapter)
            .create()
    }


    /**
     * Десериализировать [IotPackage] из строки
     *
     * @param packageStr json-представление объекта [IotPackage]
     * @return десериализованный объект [IotPackage]
     * */
    fun createHubPackageFromString(packageStr: String): IotPackage? {
        // Malformed json is logged and gives null. Other exceptions are not caught here.
        return try {
            gson.fromJson(packageStr, IotPackage::class.java)
        } catch (e: JsonSyntaxException) {
            Log.e("IotPackageHelper", e.localizedMessage)
            null
        }
    }

    /**
     * Сериализовать объект в json-представление
     *
     * @param obj сериализуемый объект
     * @return json-представление сериализуемого объекта
     * */
    fun toJson(obj: Any) = gson.toJson(obj)
}
