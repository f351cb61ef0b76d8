/*
 * A frameless progress dialog that cannot be cancelled and closes itself after a timeout: 15
 * seconds, unless TIMEOUT_MS in the arguments says otherwise. The deadline is an absolute
 * SystemClock.uptimeMillis value, the clock Handler.postAtTime uses. It is saved in the instance
 * state, so recreation keeps the original deadline instead of starting a new one.
 */
package com.talnemex.utils.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.talnemex.baselib.R;

public class DialogProgress extends BaseDialog {
    private static final int DEFAULT_TIMEOUT_MS = 15_000;

    public static final String TIMEOUT_MS = "timeout";

    private static final String KEY_FINISH_TIME = "finishTime";

    private Handler mHandler;
    private long mFinishTime;
    private boolean mFirstResume;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static final DialogProgress newInstance(Bundle args) {
        DialogProgress dlg = new DialogProgress();
        dlg.setArguments(args);
        dlg.setCancelable(false);
        return dlg;
    }

    public static final DialogProgress newInstance(int timeoutMs) {
        Bundle args = new Bundle();
        args.putInt(TIMEOUT_MS, timeoutMs);
        return newInstance(args);
    }

    public static final DialogProgress newInstance() {
        Bundle args = new Bundle();
        args.putInt(TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so hides are posted to the thread running the fragment's lifecycle.
        mHandler = new Handler();
        setStyle(STYLE_NO_FRAME, R.style.TvTheme);
        if (savedInstanceState != null) {
            // If the saved state lacks the key, a fresh 15-second deadline from now is used.
            mFinishTime = savedInstanceState.getLong(KEY_FINISH_TIME, SystemClock.uptimeMillis() + DEFAULT_TIMEOUT_MS);
        } else {
            Bundle args = getArguments();
            int timeout = args != null ? args.getInt(TIMEOUT_MS, DEFAULT_TIMEOUT_MS) : DEFAULT_TIMEOUT_MS;
            mFinishTime = SystemClock.uptimeMillis() + timeout;
        }
        mFirstResume = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getAttachedActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.loading_dialog, null);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Pending hides are dropped while paused, and the deadline is checked again in onResume.
     */
    @Override
    public void onPause() {
        mHandler.removeCallbacks(mHide);
        super.onPause();
    }

    /**
     * Only the first resume after onCreate keeps the dialog; any later resume posts a hide.
     * Example: with deadline 115000 and a resume at 110000, dismiss is posted for 115000, 5
     * seconds later; with a resume at 120000, it is posted at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // hide on every resume except the first one
        if (mFirstResume) {
            mFirstResume = false;
        } else {
            mHandler.post(mHide);
        }

        if (mFinishTime <= SystemClock.uptimeMillis()) {
            mHandler.post(mHide);
        } else {
            mHandler.postAtTime(mHide, mFinishTime);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_FINISH_TIME, mFinishTime);
    }
}
