/*
 * Normalizes a URL typed at the console into an http form, then passes it to the inherited
 * string-preference command.
 */
package com.talnemex.tools.dev.console;

import android.text.TextUtils;

import com.talnemex.tools.preferences.StringPreference;

public class SetUrlCommand extends SetStringPreferenceCommand {

	public SetUrlCommand(StringPreference param) {
		this(param, null);
	}

	public SetUrlCommand(StringPreference param, String valueSample) {
		super(param, valueSample);
	}

	@Override
	public void run(String data) {
		super.run(checkRawUrlString(data));
	}

	protected static String checkRawUrlString(String data) {
		if (TextUtils.isEmpty(data)) {
			data = "";
		} else if (!data.startsWith("http")) {
			int i = data.indexOf("//");
			if (i < 0)
				data = "http://" + data;
			else
				data = "http:" + data.substring(i);
		}
		return data;
	}
}
