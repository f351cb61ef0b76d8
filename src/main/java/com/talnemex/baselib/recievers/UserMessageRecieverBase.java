package com.talnemex.baselib.recievers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.baselib.app.LastActivityFoundCallback;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.dialogs.WebViewMessageDialog;

/**
 * Shows the message as a dialog in the last started activity instead of a toast.
 */
public class UserMessageRecieverBase extends MessageRecieverBase {
	private LastActivityFoundCallback mLastActivityCallback;

	public UserMessageRecieverBase(Context context,
			LastActivityFoundCallback lastActivityCallback) {
		super(context);
		mLastActivityCallback = lastActivityCallback;
	}

	/**
	 * Returns the last started activity only if it is an instance of type. Otherwise it logs and
	 * returns null.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T getLastActivity(Class<T> type) {
		T lastActivity = null;
		Activity activity = mLastActivityCallback.getLastStartedActivity();
		if (null != activity) {
			Class<?> clazz = type;
			if (!clazz.isInstance(activity)) {
				LogTv.d(this, " Should implement ", clazz.getCanonicalName());
			} else {
				lastActivity = (T) activity;
			}
		}
		return lastActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String message = getMessage(intent);
		if (!TextUtils.isEmpty(message)) {

			// The activity is looked up when the runnable runs on the main thread. If there is
			// none, it is not a FragmentActivity, or it is finishing, the message is dropped.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					FragmentActivity activity = getLastActivity(FragmentActivity.class);
					if (activity != null) {
						if (!activity.isFinishing()) {
							if (activity instanceof BaseSupportActivity) {
								showMessageForBaseSupportActivity(
										(BaseSupportActivity) activity, message);
							} else {
								showMessageForFragmentActivity(activity, message);
							}
						}
					}
				}
			});
		}

	}

	protected void showMessageForBaseSupportActivity(
			BaseSupportActivity activity, String message) {

		// The dialog is shown only when the activity reports that fragment transactions are
		// allowed.
		if (activity.isFragmentTransactionAlowed()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			WebViewMessageDialog.newInstance(message, null).show(fm, "tag_custom_message_dialog");
		}
	}

	protected void showMessageForFragmentActivity(FragmentActivity activity,
			String message) {
		if (!activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			// The same tag is used for every message, so earlier dialogs are not replaced; each
			// call adds another one.
			fm.beginTransaction()
					.add(WebViewMessageDialog.newInstance(message, null), "tag_custom_message_dialog")
					.commitAllowingStateLoss();
		}
	}
}
