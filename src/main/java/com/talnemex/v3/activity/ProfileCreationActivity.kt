package com.talnemex.v3.activity

import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter

/**
 * Creates a profile, bound to the "switch_code" extra when given.
 */
class ProfileCreationActivity : ProfileEditorActivityBase() {

    override fun createMvpPresenter() = ProfileEditorPresenter(null, true, argumentsSafe.getString(RouterImpl.SWITCH_CODE))
}
