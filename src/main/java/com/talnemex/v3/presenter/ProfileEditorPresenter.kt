/*
 * Loads the avatars and, unless it is creating a profile, the profile list in one zipped request
 * at construction. It then fills the child field presenters from the found profile and enables the
 * commands that fit the mode. A loading flag, shown on every attach, blocks save and create while
 * a request runs. Each write goes through run, which closes the editor on success, or shows an
 * error and clears loading on failure. A profile that can't be found counts as a failure.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiUser
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.dto.ProfileDto
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.ProfileItem
import rx.Observable
import java.util.Calendar

/**
 * Edits a profile (the one of [profileId], the main one without it) or, with [newProfile], creates
 * one (bound to [switchCode] when given). The avatars come from the backend; save, delete and
 * create close the editor once the backend has done them. The main profile can't be deleted or
 * made a kid profile.
 */
class ProfileEditorPresenter(
    private val profileId: String?,
    private val newProfile: Boolean = false,
    private val switchCode: String? = null
) : MvpPresenter<ProfileEditor.View>(), ProfileEditor.Presenter {
    private val api = ApiUser()
    private val name = bindChildTo(TextInputPresenter()) { it.nameInput }
    private val avatar = bindChildTo(SingleChoiceSelectionPresenter<AvatarItem>()) { it.avatarSelection }
    private val birthYear = bindChildTo(SingleChoiceSelectionPresenter<Int>()) { it.birthYear }
    private val gender = bindChildTo(SingleChoiceSelectionPresenter<Gender>()) { it.gender }
    private val ageRestriction = bindChildTo(SingleChoiceSelectionPresenter<Int>()) { it.ageRestriction }
    private val kid = bindChildTo(BooleanPropertyPresenter()) { it.kidProfile }
    private val saveCommand = bindChildTo(CommandPresenterImpl { save() }) { it.save }
    private val deleteCommand = bindChildTo(CommandPresenterImpl { delete() }) { it.delete }
    private val createCommand = bindChildTo(CommandPresenterImpl { create() }) { it.createNewProfile }
    private var profile: ProfileDto? = null
    /**
     * Starts true, so nothing can be sent before the profile has loaded.
     */
    private var loading = true

    init {
        // All commands stay disabled until show decides which of them apply.
        saveCommand.setEnabled(false)
        deleteCommand.setEnabled(false)
        createCommand.setEnabled(false)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Birth years run from the current year back MAX_AGE years: with year Y that is Y down to
        // Y−100, 101 options, none selected.
        birthYear.show((currentYear downTo currentYear - MAX_AGE).toList(), null)
        gender.show(Gender.values().toList(), null)
        ageRestriction.show(AGE_RESTRICTIONS, null)
        // A new profile needs no list; the empty list makes the found profile null.
        val profiles = if (newProfile) Observable.just(emptyList()) else api.profiles.map { it.data }
        // Either request failing fails the whole load. With profileId the profile is matched by
        // id; without it the main one is taken.
        Observable.zip(api.avatars.map { it.data }, profiles) { avatars, list -> avatars to list }
            .toTask(onError = { onFailed() }, onSuccess = { (avatars, list) ->
                val found = list.firstOrNull { if (profileId != null) it.id == profileId else it.main }
                if (newProfile || found != null) show(avatars, found) else onFailed()
            })
            .let { runWhilePresenterAlive(it) }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showLoading(loading)
        view?.showProfile(profile?.let { ProfileItem.fromDto(it) })
    }

    private fun show(avatars: List<AvatarItem>, profile: ProfileDto?) {
        this.profile = profile
        name.text = profile?.name
        avatar.show(avatars, avatars.firstOrNull { it.id == profile?.avatar })
        // The year options stay as built in init; only the selection changes.
        birthYear.show(birthYear.options, profile?.birthYear)
        gender.show(gender.options, Gender.values().firstOrNull { it.apiValue == profile?.gender })
        ageRestriction.show(AGE_RESTRICTIONS, profile?.ageRestriction)
        kid.value = profile?.kid ?: false
        // The main profile's kid switch is locked.
        kid.enabled = profile?.main != true
        saveCommand.setEnabled(!newProfile)
        // Delete needs a loaded profile known not to be the main one. With no profile, main is
        // null and delete stays off.
        deleteCommand.setEnabled(!newProfile && profile?.main == false)
        createCommand.setEnabled(newProfile)
        view?.showProfile(profile?.let { ProfileItem.fromDto(it) })
        // Loading ends only after every field is filled.
        setLoading(false)
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
        view?.showLoading(loading)
    }

    private fun onFailed() {
        setLoading(false)
        view?.showError()
    }

    /**
     * The fields to send, or null (with the name's error shown) when the name is empty.
     */
    private fun fields(): Map<String, String>? {
        // The name is trimmed, so a name made only of spaces counts as empty.
        val profileName = name.text?.trim()
        if (profileName.isNullOrEmpty()) {
            name.error = resources.getString(R.string.enter_profile_name)
            return null
        }
        // Optional fields that aren't selected are left out; kid is always sent, as true or false.
        return listOfNotNull(
            "name" to profileName,
            avatar.selected?.let { "avatar" to it.id },
            birthYear.selected?.let { "birth_year" to it.toString() },
            gender.selected?.let { "gender" to it.apiValue },
            ageRestriction.selected?.let { "age_restriction" to it.toString() },
            "kid" to kid.value.toString()
        ).toMap()
    }

    private fun save() {
        // Save needs a loaded profile and no request running. run sets loading, so a second click
        // during the request does nothing.
        val id = profile?.id ?: return
        if (loading) return
        fields()?.let { run(api.saveProfile(id, it)) }
    }

    private fun delete() {
        val id = profile?.id ?: return
        // Delete sends no fields, so an empty name doesn't block it.
        if (!loading) run(api.deleteProfile(id))
    }

    private fun create() {
        if (loading) return
        // The switch code, when given, is added to the fields under switch_code.
        fields()?.let { fields -> run(api.createProfile(switchCode?.let { fields + ("switch_code" to it) } ?: fields)) }
    }

    private fun run(request: Observable<*>) {
        setLoading(true)
        // On success the view closes and loading stays true. On failure loading clears and the
        // error shows, so the user can try again.
        request.toTask(onError = { onFailed() }, onSuccess = { view?.close() })
            .let { runWhilePresenterAlive(it) }
    }

    companion object {
        private const val MAX_AGE = 100
        /**
         * The age restriction choices offered in the selection.
         */
        private val AGE_RESTRICTIONS = listOf(0, 6, 12, 16, 18)
    }
}
