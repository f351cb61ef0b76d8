package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import android.view.View
import com.talnemex.v3.contract.Command

/**
 * A bound button: clicks go to the presenter, which sets whether it is enabled.
 */
class CommandView(viewContext: ViewContext) : ObservableView<Command.Presenter>(viewContext), Command.View {
    val isEnabled = ObservableBoolean(true)

    override fun setEnabled(enabled: Boolean) = isEnabled.set(enabled)

    fun onClick() {
        presenter?.onClick()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClick(view: View) = onClick()
}
