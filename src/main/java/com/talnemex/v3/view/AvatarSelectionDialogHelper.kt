package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.DialogAvatarSelectionBinding

/**
 * The avatar grid in a dialog; a tap on an avatar goes to the selection view.
 */
internal class AvatarSelectionDialogHelper {
    fun showDialog(activity: Activity, view: AvatarSelectionView): AlertDialog {
        val binding = DialogAvatarSelectionBinding.inflate(activity.layoutInflater)
        binding.model = view
        return AlertDialog.Builder(activity)
            .setTitle(R.string.choose_avatar)
            .setView(binding.root)
            .show()
    }
}
