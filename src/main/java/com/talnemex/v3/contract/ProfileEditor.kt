package com.talnemex.v3.contract

import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.ProfileItem

/**
 * A profile's name, avatar, birth year, gender, age restriction and kid switch, edited and saved,
 * deleted, or created as a new profile.
 */
interface ProfileEditor {
    interface View {
        val nameInput: TextInput.View
        val avatarSelection: SingleChoiceSelection.View
        val birthYear: SingleChoiceSelection.OptionsView<Int>
        val gender: SingleChoiceSelection.OptionsView<Gender>
        val ageRestriction: SingleChoiceSelection.OptionsView<Int>
        val kidProfile: BooleanProperty.View
        val save: Command.View
        val delete: Command.View
        val createNewProfile: Command.View

        fun showProfile(profile: ProfileItem?)
        fun showLoading(loading: Boolean)
        fun showError()
        fun close()
    }

    interface Presenter
}
