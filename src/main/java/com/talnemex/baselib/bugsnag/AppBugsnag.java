package com.talnemex.baselib.bugsnag;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.app.BugsnagBase;
import com.talnemex.utils.LogTv;

/**
 * Static entry to the crash reporter: one BugsnagBase for the application, made at its start (or on
 * first use), which reports uncaught errors from then on.
 */
public final class AppBugsnag {
    private static BugsnagBase sBugsnag;

    private AppBugsnag() {
    }

    private static synchronized BugsnagBase getBugsnag() {
        if (sBugsnag == null) {
            sBugsnag = new BugsnagBase(ApplicationBase.getInstance());
        }
        return sBugsnag;
    }

    public static void start() {
        try {
            getBugsnag();
        } catch (Throwable e) {
            LogTv.e(AppBugsnag.class.getSimpleName(), e);
        }
    }

    public static void bugsnagNotify(String message, Object details) {
        try {
            getBugsnag().notify(message, details);
        } catch (Throwable e) {
            LogTv.e(AppBugsnag.class.getSimpleName(), e);
        }
    }

    public static void bugsnagNotify(Throwable throwable, Object details) {
        try {
            getBugsnag().bugsnagNotify(throwable, details);
        } catch (Throwable e) {
            LogTv.e(AppBugsnag.class.getSimpleName(), e);
        }
    }
}
