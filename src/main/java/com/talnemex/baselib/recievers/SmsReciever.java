package com.talnemex.baselib.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.talnemex.utils.TvLocalBroadcastManager;

/**
 * Gathers received SMS into a bundle keyed by sender and re-sends it locally as "sms_received".
 */
public class SmsReciever extends BroadcastReceiver {
	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
			SmsMessage[] messages = SmsReciever.getMessagesFromIntent(intent);
			if (messages != null) {
				Bundle b = new Bundle();
				// Messages without a sender are dropped. Parts from the same sender are joined
				// in order, so a multipart SMS keeps its whole text.
				for (SmsMessage message : messages) {
					String address = message.getOriginatingAddress();
					if (!TextUtils.isEmpty(address)) {
						String previous = b.getString(address);
						String body = message.getMessageBody();
						b.putString(address, previous == null ? body : previous + body);
					}
				}
				Intent i = new Intent("sms_received");
				i.putExtras(b);
				TvLocalBroadcastManager.getInstance().sendBroadcast(i);
			}
		}
	}

	/**
	 * Builds SMS messages from the "pdus" extra of the intent.
	 * 
	 * @param intent
	 *            received SMS intent
	 * @return the messages, or null if the intent carries none
	 */
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
		if (messages == null || messages.length == 0)
			return null;

		// Each entry of the "pdus" extra must be a byte array, or the cast throws.
		byte[][] bytes = new byte[messages.length][];
		for (int i = 0; i < messages.length; i++) {
			bytes[i] = (byte[]) messages[i];
		}
		byte[][] pduObjs = new byte[bytes.length][];
		final int count = pduObjs.length;
		// count is never 0 here, since empty arrays return earlier.
		SmsMessage[] msgs = (count == 0) ? null : new SmsMessage[count];
		for (int i = 0; i < count; i++) {
			pduObjs[i] = bytes[i];
			msgs[i] = SmsMessage.createFromPdu(pduObjs[i]);
		}
		return msgs;
	}

}
