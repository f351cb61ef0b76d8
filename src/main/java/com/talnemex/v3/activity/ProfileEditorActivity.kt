package com.talnemex.v3.activity

import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter

/**
 * Edits the profile of the "id" extra, or the current (main) profile without it.
 */
class ProfileEditorActivity : ProfileEditorActivityBase() {

    override fun createMvpPresenter() = ProfileEditorPresenter(argumentsSafe.getString(RouterImpl.ID))
}
