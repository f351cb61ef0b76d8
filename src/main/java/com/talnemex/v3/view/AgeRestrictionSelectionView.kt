package com.talnemex.v3.view

import com.talnemex.smartphone.R

/**
 * The options are the minimum ages, shown as "16+".
 */
class AgeRestrictionSelectionView(viewContext: ViewContext) : SingleChoiceSelectionView<Int>(viewContext) {

    override fun optionToText(option: Int): String = activity?.getString(R.string.age_restriction_format, option) ?: "$option+"
}
