/*
 * Holds one bindable sub-view for each editable field and command, and hands each one to the
 * presenter through the contract's getters. The presenter pushes the profile, the loading flag and
 * errors back through showProfile, showLoading and showError, and ends the screen with close.
 * Calls that need the activity do nothing when none is reachable.
 */
package com.talnemex.v3.view

import android.databinding.ObservableField
import android.support.v4.app.FragmentManager
import android.widget.Toast
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.items.ProfileItem

/**
 * The profile editor's binding model.
 */
class ProfileEditorView(viewContext: ViewContext, @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager) :
    ObservableView<ProfileEditor.Presenter>(viewContext), ProfileEditor.View {
    val nameInputView = TextInputView(viewContext)
    val avatarSelectionView = AvatarSelectionView(viewContext)
    val birthYearView = YearSelectionView(viewContext)
    val genderView = GenderSelectionView(viewContext)
    val ageRestrictionView = AgeRestrictionSelectionView(viewContext)
    val kidProfilePropertyView = BooleanPropertyView(viewContext)
    val loadingIndicatorView = LoadingIndicatorView()
    val saveCommandView = CommandView(viewContext)
    val deleteCommandView = CommandView(viewContext)
    val createNewProfileCommandView = CommandView(viewContext)
    val profile = ObservableField<ProfileItem>()

    /**
     * Each override returns the same instance as its public field, so the presenter and the layout
     * bindings work on one object.
     */
    override val nameInput get() = nameInputView
    override val avatarSelection get() = avatarSelectionView
    override val birthYear get() = birthYearView
    override val gender get() = genderView
    override val ageRestriction get() = ageRestrictionView
    override val kidProfile get() = kidProfilePropertyView
    override val save get() = saveCommandView
    override val delete get() = deleteCommandView
    override val createNewProfile get() = createNewProfileCommandView

    override fun showProfile(profile: ProfileItem?) = this.profile.set(profile)

    override fun showLoading(loading: Boolean) = loadingIndicatorView.isVisible.set(loading)

    override fun showError() {
        // With no activity, the error is dropped without a toast.
        activity?.let { Toast.makeText(it, R.string.unknown_server_error, Toast.LENGTH_LONG).show() }
    }

    override fun close() {
        activity?.finish()
    }
}
