package com.talnemex.baselib.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the broadcast message as a centered long toast.
 */
public class MessageRecieverBase extends BroadcastReceiver {
	protected final Context mContext;
	protected final Handler mHandler;
	private Toast mToast;

	public MessageRecieverBase(Context context) {
		mContext = context;
		mHandler = new Handler(mContext.getMainLooper());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String message = getMessage(intent);
		if (!TextUtils.isEmpty(message)) {
			// The toast is touched only on the main looper. One Toast is reused, so a new message
			// replaces the shown text instead of stacking.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (null == mToast) {
						mToast = Toast.makeText(mContext, message,
								Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
					} else {
						mToast.setText(message);
					}
					mToast.show();
				}
			});
		}
	}

	/**
	 * Checks the "message" extra first, then "message" inside "bundle". Returns "" when there is
	 * no bundle; a bundle without the key gives null.
	 */
	protected static String getMessage(Intent intent) {
		String message = intent.getStringExtra("message");
		if (TextUtils.isEmpty(message)) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (null == bundle) {
				message = "";
			} else {
				message = bundle.getString("message");
			}
		}
		return message;
	}

	/**
	 * Same lookup order as getMessage, for "title".
	 */
	protected static String getTitle(Intent intent) {
		String title = intent.getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (null == bundle) {
				title = "";
			} else {
				title = bundle.getString("title");
			}
		}
		return title;
	}

}
