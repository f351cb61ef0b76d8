/*
 * Exposes avatar options and the current choice as observable data for binding, and reports a
 * picked avatar's index to the presenter. It also opens a selection dialog, and the reference to
 * that dialog is cleared when an avatar is picked or the dialog is dismissed.
 */
package com.talnemex.v3.view

import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.support.v7.app.AlertDialog
import com.talnemex.adapters.IEventHandler
import com.talnemex.v3.contract.SingleChoiceSelection
import com.talnemex.v3.items.AvatarItem

class AvatarSelectionView(viewContext: ViewContext) : ObservableView<SingleChoiceSelection.Presenter>(viewContext), IEventHandler, SingleChoiceSelection.View {
    private val dialogHelper = AvatarSelectionDialogHelper()
    val options = ObservableArrayList<AvatarItem>()
    val selected = ObservableField<AvatarItem>()
    private var dialog: AlertDialog? = null

    override fun showOptions(options: List<AvatarItem>, selectedIndex: Int?) {
        this.options.clear()
        this.options.addAll(options)
        // A null or out-of-range index clears the choice; for example, index 3 with three options
        // sets selected to null.
        if (selectedIndex != null && (selectedIndex < options.size) && selectedIndex >= 0) {
            selected.set(options[selectedIndex])
        } else {
            selected.set(null)
        }
    }

    fun selectAvatar(avatar: AvatarItem) {
        presenter?.also {
            // The index comes from the stored options, so an avatar that is not among them is
            // ignored and selected stays unchanged.
            val index = options.indexOf(avatar)
            if (index >= 0) {
                presenter?.onOptionSelected(index)
                selected.set(avatar)
            }
        }

        // The dialog is closed on every pick, even one that was ignored.
        dialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }

    fun showSelectionDialog() {
        activity?.also {
            dialog = dialogHelper.showDialog(it, this)
            dialog?.setOnDismissListener { dialog = null }
        }
    }
}
