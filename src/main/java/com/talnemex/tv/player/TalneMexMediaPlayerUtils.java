/*
 * Turns media player error codes into Intents whose action is the caller's intentName. The extras
 * hold a title and message built from string resources, plus a major.minor code taken from extra;
 * makeInfo only logs. Both intent builders return null for an empty intentName, a null context, or
 * a what value they do not handle.
 */
package com.talnemex.tv.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnemex.baselib.R;
import com.talnemex.utils.LogTv;

public class TalneMexMediaPlayerUtils {

    private static final String TAG = "MediaPlayerInfo";

    public static Intent makeErrorIntent(int what, int extra, String intentName, Context context) {
        if (TextUtils.isEmpty(intentName) || context == null)
            return null;

        Intent intent = null;


        // Only these three what values produce an intent; any other leaves intent null.
        switch (what) {
            case -2003:
            case -2002:
            case -2001: {

                // extra packs the error code as major (high 16 bits) and minor (low 16 bits)
                int major = extra >> 16;
                int minor = extra & 0xFFFF;
                // Example: extra 0x00050002 gives major 5 and minor 2, so code is " (5.2)".
                // Because the shift keeps the sign, a negative extra gives a negative major.
                String code = " (" + String.valueOf(major) + "." + String.valueOf(minor) + ")";


                intent = new Intent(intentName);

                // Majors 3 to 6 add an id extra plus a title and message; majors 1, 2 and 10 add a
                // title and message without an id. Any other major still returns the intent, but
                // with no extras.
                switch (major) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        intent.putExtra("id", String.valueOf(-2002));
                        intent.putExtra("title", context.getString(R.string.spbtvmp_drm_title));
                        intent.putExtra("message", context.getString(R.string.spbtvmp_drm_root_detected_message) + code);
                        break;
                    case 1:
                    case 2:
                    case 10:
                        intent.putExtra("title", context.getString(R.string.spbtvmp_please_wait));
                        intent.putExtra("message", context.getString(R.string.spbtvmp_preparing_data_authorization) + code);
                        break;
                }

                break;
            }

        }

        return intent;
    }

    public static Intent makeErrorOfflineIntent(int what, int extra, String intentName, Context context) {
        if (TextUtils.isEmpty(intentName) || context == null)
            return null;

        Intent intent = null;

        switch (what) {
            case -2002:
            case -2001: {

                int minor = extra & 0xFFFF;
                int major = extra >> 16;
                String code = " (" + String.valueOf(major) + "." + String.valueOf(minor) + ")";

                intent = new Intent(intentName);

                // Unlike makeErrorIntent, the major value does not select the text here: both
                // handled what values always get the same title and message.
                intent.putExtra("title", context.getString(R.string.spbtvmp_drm_title));
                intent.putExtra("message", context.getString(R.string.spbtvmp_drm_offline_error) + code);

                break;
            }

        }

        return intent;
    }

    public static void makeInfo(int what, int extra) {
        switch (what) {
            // Only this what value is acted on, through a forced error log tagged with TAG; every
            // other value is ignored, and extra is never used.
            case -1301:
                LogTv.forceError(TAG, new Exception("Media player not supported"));
                break;
        }
    }
}
