/*
 * A DialogMessage for dialogs opened from an activity: show takes a FragmentManager and stores no
 * parent tag. Button clicks go to the hosting activity when it implements
 * DialogInterface.OnClickListener; otherwise they are only logged. The dialog is dismissed either
 * way.
 */
package com.talnemex.utils.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.talnemex.utils.LogTv;

public class DialogMessageActivity extends DialogMessage {

	public static final DialogMessageActivity newInstance(Bundle args) {
		DialogMessageActivity dlg = new DialogMessageActivity();
		dlg.setArguments(args);
		return dlg;
	}

	public static final void show(Bundle args, FragmentManager manager) {
		DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(TAG);
		if (fragment != null) {
			fragment.dismiss();
		}

		fragment = DialogMessageActivity.newInstance(args);
		fragment.show(manager, TAG);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object activity = getAttachedActivity();
		if (activity instanceof DialogInterface.OnClickListener) {
			((DialogInterface.OnClickListener) activity).onClick(dialog, which);
		} else {
			LogTv.d(TAG, "Activty does not accept OnClick Interface");
		}

		dismiss();
	}

}
