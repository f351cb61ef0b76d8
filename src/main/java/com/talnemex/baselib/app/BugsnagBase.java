/*
 * Wraps one Bugsnag client and sends reports through it. Before each report a BeforeNotify
 * callback applies the chosen release stage and fills the "TALNEMEX" tab with the IMSI, device,
 * build and player details. The notify methods build MetaData with optional details and a
 * "raised_from" stack frame, then map this class's Severity to Bugsnag's. The release stage is a
 * static field, so enableTestingStage or enableDevelopmentStage on any instance affects every
 * instance.
 */
package com.talnemex.baselib.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bugsnag.android.BeforeNotify;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Client;
import com.bugsnag.android.MetaData;
import com.talnemex.baselib.R;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;

/**
 * Wraps a Bugsnag Client. Every report gets the shared "TALNEMEX" tab filled with device and player
 * data.
 */
public class BugsnagBase {
    /**
     * Static and shared by all instances; null or empty leaves the client's release stage
     * unchanged.
     */
    private static String mStage = null;

    private static final String BUGSNAG_RAISED_FROM = "raised_from";
    private static final String BUGSNAG_DETAILS = "details";
    private static final String BUGSNAG_STAGE_TESTING = "testing";
    private static final String BUGSNAG_STAGE_DEVELOPMENT = "development";
    private static final String BUGSNAG_TAB = "TALNEMEX";
    private Client mBugsnagClient = null;
    /**
     * Set only through setIMSI and added to reports only when non-empty.
     */
    private String mIMSI = null;
    /**
     * Runs before each report. Every step is wrapped so that a failure while gathering data is
     * swallowed and the report is still sent, because the callback always returns true.
     */
    private BeforeNotify mBugsnagBeforeNotify = new BeforeNotify() {
        @SuppressLint("NewApi")
        @Override
        public boolean run(com.bugsnag.android.Error error) {
            try {
                if (!TextUtils.isEmpty(mStage))
                    mBugsnagClient.setReleaseStage(mStage);

                if (!TextUtils.isEmpty(mIMSI))
                    error.addToTab(BUGSNAG_TAB, "imsi", mIMSI);

                error.addToTab(BUGSNAG_TAB, "device_info", LogTv.createLogHeader(new StringBuilder(),
                        ApplicationBase.getInstance(), false).toString());

                // Build.HARDWARE exists only from Froyo, so older devices skip that entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    error.addToTab(BUGSNAG_TAB, "device_hardware", Build.HARDWARE);
                }
                error.addToTab(BUGSNAG_TAB, "fingerprint", Build.FINGERPRINT);
                error.addToTab(BUGSNAG_TAB, "player_type", PlayerUtils.getPlayerType());
                error.addToTab(BUGSNAG_TAB, "drm_player_type", PlayerUtils.getDRMPlayerType());
                error.addToTab(BUGSNAG_TAB, "app_core_version",
                        ApplicationBase.getInstance().getString(R.string.app_core_version));
            } catch (Throwable t) {
            }
            return true;
        }
    };

    /**
     * Public severity levels, translated to Bugsnag's own enum in notify.
     */
    public static enum Severity {ERROR, WARNING, INFO}


    /**
     * Without an API key, Bugsnag.init with the context configures and uses the library's shared
     * client.
     */
    public BugsnagBase(final Context context) {
        makeClient(context, null, true);
    }

    public BugsnagBase(final Context context, final String apikey) {
        makeClient(context, apikey, true);
    }

    public BugsnagBase(final Context context, final String apikey, boolean installExceptionHandler) {
        makeClient(context, apikey, installExceptionHandler);
    }

    public void setIMSI(String imsi) {
        // Null or empty values are ignored, so an earlier IMSI is kept.
        if (!TextUtils.isEmpty(imsi))
            mIMSI = new String(imsi);
    }

    /**
     * Notify Bugsnag about some information
     *
     * @param reason  short description or reason of Notification
     * @param details details of notification
     */
    public void notify(String reason, Object details) {
        MetaData data = new MetaData();

        if (details != null) {
            data.addToTab(BUGSNAG_TAB, BUGSNAG_DETAILS, details);
        }

        // The reason becomes the message of a new Exception, which is always sent at INFO level.
        Exception exception = new Exception(reason);
        bugsnagAddRaisedFrom(exception, data);

        mBugsnagClient.notify(exception, com.bugsnag.android.Severity.INFO, data);
    }

    /**
     * Notifies bugsnag about error
     *
     * @param exception exception to report
     * @param details   additional details
     * @param severity  exception severity
     */
    public void notify(Throwable exception, Object details, Severity severity) {
        // A null exception is dropped without reporting.
        if (exception != null) {
            MetaData data = new MetaData();

            if (details != null) {
                data.addToTab(BUGSNAG_TAB, BUGSNAG_DETAILS, details);
            }
            // A fresh Exception captures the current call stack, so "raised_from" names the code
            // that called in, not where the reported throwable came from.
            bugsnagAddRaisedFrom(new Exception(), data);
            // Anything other than INFO or WARNING, including null, is sent as ERROR.
            com.bugsnag.android.Severity bugsnagSeverity = com.bugsnag.android.Severity.ERROR;
            if (severity == Severity.INFO) {
                bugsnagSeverity = com.bugsnag.android.Severity.INFO;
            } else if (severity == Severity.WARNING) {
                bugsnagSeverity = com.bugsnag.android.Severity.WARNING;
            }
            mBugsnagClient.notify(exception, bugsnagSeverity, data);
        }
    }

    /**
     * Notifies bugsnag about error
     *
     * @param t       exception to report
     * @param details additional details
     */
    public void bugsnagNotify(Throwable t, Object details) {
        // Fixed at WARNING; this adds one stack frame, which moves the frame that
        // bugsnagAddRaisedFrom picks.
        notify(t, details, Severity.WARNING);
    }

    public void enableTestingStage() {
        mStage = BUGSNAG_STAGE_TESTING;
    }

    public void enableDevelopmentStage() {
        mStage = BUGSNAG_STAGE_DEVELOPMENT;
    }

    /**
     * Takes frame 3 of the exception's stack. For bugsnagNotify, frame 0 is notify, 1 is
     * bugsnagNotify, 2 is its caller and 3 is that caller's caller; with fewer than four frames
     * nothing is added.
     */
    private void bugsnagAddRaisedFrom(Exception e, MetaData data) {
        StackTraceElement[] tmp = e.getStackTrace();
        if (tmp != null && tmp.length > 3) {
            data.addToTab(BUGSNAG_TAB, BUGSNAG_RAISED_FROM, tmp[3].toString());
        }
    }

    /**
     * An empty key uses the shared client, whose exception handler is set by the library, so
     * installExceptionHandler only matters with an explicit key; the callback is registered in
     * both cases.
     */
    private void makeClient(final Context context, final String apikey, boolean installExceptionHandler) {
        if (TextUtils.isEmpty(apikey)) {
            Bugsnag.init(context);
            mBugsnagClient = Bugsnag.getClient();
        } else {
            mBugsnagClient = new Client(context, apikey, installExceptionHandler);
        }
        mBugsnagClient.beforeNotify(mBugsnagBeforeNotify);
    }

}
