/*
 * Abstract base for profile editor screens: it uses the activity_profile_editor layout and a
 * ProfileEditorView built from the view context and the support fragment manager.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.presenter.ProfileEditorPresenter
import com.talnemex.v3.view.ProfileEditorView
import com.talnemex.v3.view.ViewContext

abstract class ProfileEditorActivityBase : MvpBindingActivity<ProfileEditorPresenter, ProfileEditor.View>() {

    override val layoutRes: Int
        get() = R.layout.activity_profile_editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so any title set there is cleared.
        title = null
    }

    override fun createBindableView(viewContext: ViewContext) = ProfileEditorView(viewContext, supportFragmentManager)
}
