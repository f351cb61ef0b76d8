/*
 * Turns each year option into display text by formatting January 1 of that year.
 */
package com.talnemex.v3.view

import com.talnemex.utils.UiDateHelper

import java.util.Calendar

class YearSelectionView(viewContext: ViewContext) : SingleChoiceSelectionView<Int>(viewContext) {

    override fun optionToText(option: Int): String {
        val date = Calendar.getInstance().apply { set(option, 0, 1) }.time
        return UiDateHelper.getYear(date)
    }
}
