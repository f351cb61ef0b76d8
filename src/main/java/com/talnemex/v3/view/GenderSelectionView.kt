/*
 * Turns gender options into labels for a single-choice list.
 */
package com.talnemex.v3.view

import com.talnemex.smartphone.R
import com.talnemex.v3.items.Gender

class GenderSelectionView(viewContext: ViewContext) : SingleChoiceSelectionView<Gender>(viewContext) {

    /**
     * Every value but FEMALE gets the male label; with no activity, the option's apiValue is
     * shown.
     */
    override fun optionToText(option: Gender): String = activity?.getString(
        if (option == Gender.FEMALE) R.string.gender_female else R.string.gender_male
    ) ?: option.apiValue
}
