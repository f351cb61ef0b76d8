package com.talnemex.tools.dev.console;

import android.text.TextUtils;

import com.talnemex.tools.preferences.StringPreference;

/**
 * Dev console command that stores its argument in a string preference; an empty argument brings
 * back the preference's default.
 */
public class SetStringPreferenceCommand {
    protected final StringPreference mPreference;
    protected final String mValueSample;

    public SetStringPreferenceCommand(StringPreference param, String valueSample) {
        mPreference = param;
        mValueSample = valueSample;
    }

    public void run(String data) {
        mPreference.setValue(TextUtils.isEmpty(data) ? mPreference.getDefault() : data);
    }
}
