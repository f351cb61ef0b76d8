/*
 * Adds two services to the base fragment. The first sends requests as local broadcasts, with
 * action ".page_send_url" and the request options as extras. The second shows user messages
 * through the host activity's listener, a short toast or a log line. Each shorter sendUrl overload
 * fills in defaults and forwards to the seven-argument one, and onAttach picks up the listener
 * when the activity implements it.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnemex.utils.LogTv;

@SuppressWarnings("unused")
public class BaseBehaveFragment extends BaseFragment {
    /**
     * Receivers must use this action and the key strings below to read the request.
     */
    private static final String INTENT_FILTER_SEND_URL = ".page_send_url";
    private static final String KEY_URL = "url";
    private static final String KEY_FORCE_CACHE = "firstCache";
    private static final String KEY_FORCE_REDOWNLOAD = "forceDwnl";
    private static final String INTENT_KEY_SEND_ONLY = "sendOnly";
    private static final String INTENT_KEY_PARAMS_GET = "getPar";
    private static final String INTENT_KEY_PARAMS_POST = "postPar";
    private static final String INTENT_KEY_REQUEST_EXTRAS = "reqExtras";
    private static final String TAG = "BaseBehaveFragment";

    public interface OnShowMessageListener {
        void showMessage(String message);
    }

    private OnShowMessageListener mShowMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the activity does not implement the interface, a warning is logged and the
            // field is left as it was, so showMessage can fall back to a toast.
            mShowMessage = (OnShowMessageListener) activity;
        } catch (ClassCastException e) {
            LogTv.w(TAG, activity.toString() + " must implement OnShowMessageListener");
        }
    }

    public void sendUrl(String url) {
        // Defaults: no redownload, no cache first, get params 2, post params 0, not send-only and
        // no extras.
        sendUrl(url, false, false, 2, 0);
    }

    public void sendUrl(String url, Bundle extra) {
        sendUrl(url, false, false, 2, 0, false, extra);

    }

    public void sendUrl(String url, boolean forceRedownload, boolean firstCache) {
        sendUrl(url, forceRedownload, firstCache, 2, 0, false, null);
    }

    public void sendUrlWithoutRes(String url, int getParams) {
        // The same defaults, but with the send-only flag set to true.
        sendUrl(url, false, false, getParams, 0, true, null);
    }

    public void sendUrlWithoutRes(String url, int getParams, Bundle extra) {
        sendUrl(url, false, false, getParams, 0, true, extra);
    }

    public void sendUrl(String url, boolean forceRedownload, boolean firstCache, int getParams, int postParams) {
        sendUrl(url, forceRedownload, firstCache, getParams, postParams, false, null);
    }

    public void sendUrl(String url, boolean forceRedownload, boolean firstCache, int getParams, int postParams, boolean sendOnly, Bundle requestExtras) {
        LogTv.d(getClass().getName(), "sending url: " + url);
        // A null or empty url sends nothing; it is only logged.
        if (!TextUtils.isEmpty(url)) {
            Intent tmpIntent = new Intent(INTENT_FILTER_SEND_URL);
            tmpIntent.putExtra(KEY_URL, url);
            tmpIntent.putExtra(KEY_FORCE_CACHE, firstCache);
            tmpIntent.putExtra(INTENT_KEY_SEND_ONLY, sendOnly);
            tmpIntent.putExtra(KEY_FORCE_REDOWNLOAD, forceRedownload);
            tmpIntent.putExtra(INTENT_KEY_PARAMS_GET, getParams);
            tmpIntent.putExtra(INTENT_KEY_PARAMS_POST, postParams);
            // The extras key is present only when a bundle was given.
            if (requestExtras != null) {
                tmpIntent.putExtra(INTENT_KEY_REQUEST_EXTRAS, requestExtras);
            }
            sendLocalBroadcast(tmpIntent);
        }
    }

    public void showMessage(String message) {
        // Empty messages are dropped. The order is listener first, then a toast while an activity
        // exists, else a log entry.
        if (!TextUtils.isEmpty(message)) {
            if (mShowMessage != null) {
                mShowMessage.showMessage(message);
            } else {
                FragmentActivity act = getActivity();
                if (act != null) {
                    Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                } else {
                    LogTv.e(TAG, "No activity for show message.  "+message);
                }
            }
        }
    }

    public void showMessage(int messageId) {
        if (getActivity() == null) {
            LogTv.e(TAG, "No activity for show message. id - "+messageId);
        } else {
            try {
                // A missing resource id throws NotFoundException, which is caught and logged, so
                // no message is shown.
                showMessage(getActivity().getResources().getString(messageId));
            } catch (Resources.NotFoundException nfe) {
                LogTv.e(TAG, nfe.getMessage());
            }
        }
    }
}
