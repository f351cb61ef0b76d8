/*
 * Gson fills one SenML record into these mutable fields, and each field is null when its key is
 * absent. The secondary constructor sets only the base fields and version and leaves the record
 * fields null, as for a leading record that carries just base values.
 */
package com.talnemex.iot.interfaces.senml

import com.google.gson.annotations.SerializedName

/**
 * One SenML record as sent in json (RFC 8428 labels); the first record of a pack also carries the
 * base fields.
 */
class SenMLDto() {
    @SerializedName("bn") var baseName: String? = null
    /**
     * Kept as Number: NumbersHelper treats Long, Int, Short and Byte as whole and any other Number
     * as Double.
     */
    @SerializedName("bt") var baseTime: Number? = null
    @SerializedName("bu") var baseUnit: String? = null
    @SerializedName("bv") var baseValue: Number? = null
    @SerializedName("bs") var baseSum: Number? = null
    @SerializedName("bver") var version: Number? = null
    @SerializedName("n") var name: String? = null
    @SerializedName("u") var unit: String? = null
    @SerializedName("v") var value: Number? = null
    /**
     * vs, vb and vd hold the value when it is not a number.
     */
    @SerializedName("vs") var stringValue: String? = null
    @SerializedName("vb") var booleanValue: Boolean? = null
    @SerializedName("vd") var dataValue: String? = null
    @SerializedName("s") var valueSum: Number? = null
    @SerializedName("t") var time: Number? = null
    @SerializedName("ut") var updateTime: Number? = null

    constructor(
        baseName: String?,
        baseTime: Number?,
        baseUnit: String?,
        baseValue: Number?,
        baseSum: Number?,
        version: Number?
    ) : this() {
        this.baseName = baseName
        this.baseTime = baseTime
        this.baseUnit = baseUnit
        this.baseValue = baseValue
        this.baseSum = baseSum
        this.version = version
    }
}
