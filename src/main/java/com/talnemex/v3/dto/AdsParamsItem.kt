package com.talnemex.v3.dto

/**
 * Where a stream's ads come from: the ad URL template, how many pre-rolls, and the positions of
 * the mid-rolls.
 */
data class AdsParamsItem(val adUrlTemplate: String, val preRollCount: Int?, val midRoll: MidRollParams?) {
    data class MidRollParams(val positionsSec: List<Int>) {
        /**
         * The index of the last mid-roll at or before the position (in seconds), -1 before the
         * first.
         */
        fun getLastIndexBeforePosition(position: Int) = positionsSec.indexOfLast { it <= position }
    }

    companion object {
        fun from(dto: AdsDto?): AdsParamsItem? = dto?.urlTemplate?.let {
            AdsParamsItem(it, dto.preRollCount, dto.midrollPositionsSec?.takeIf { it.isNotEmpty() }?.let { MidRollParams(it.sorted()) })
        }
    }
}
