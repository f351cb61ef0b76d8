package com.talnemex.v3.contract

import com.talnemex.v3.items.AvatarItem

/**
 * One option chosen from a list: the presenter gives the options and the chosen index (null for
 * none), the view reports the index the user picks.
 */
interface SingleChoiceSelection {
    interface OptionsView<T> {
        fun showOptions(options: List<T>, selectedIndex: Int?)
    }

    /**
     * The avatar grid.
     */
    interface View : OptionsView<AvatarItem>

    interface Presenter {
        fun onOptionSelected(index: Int)
    }
}
