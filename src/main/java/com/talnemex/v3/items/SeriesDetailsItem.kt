/*
 * Shows a series as VOD details; fromDto only unwraps the data of a single-item API response.
 */
package com.talnemex.v3.items

import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.SerialData

class SeriesDetailsItem(source: SerialData) : VodDetailsItem<SerialData>(source) {
    companion object {
        fun fromDto(response: OneItemResponse<SerialData>) = SeriesDetailsItem(response.data)
    }
}
