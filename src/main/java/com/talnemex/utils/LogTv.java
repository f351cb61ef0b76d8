/*
 * Logs to logcat and to any registered loggers through one path. Every level method, and the
 * throwable-only form, goes through log(), which resolves the tag, joins the arguments and sends
 * the text to each sink. The on/off flag is a stored preference that reads as false when it can't
 * be read. createLogHeader and readProcess append environment details and command output to a
 * caller's builder, and the header uses the environment provider once it has been set.
 */
package com.talnemex.utils;

import android.os.Build;
import android.util.Log;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.utils.log.HudLogger;
import com.talnemex.utils.log.IEnvironmentInfoProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log. A tag is a string or the object that logs (its class name is used); the other
 * arguments are joined into the message. Lines go to logcat while logging is enabled, and to
 * every registered logger.
 */
public final class LogTv {
    private static final String TAG = "TalneMex";
    /**
     * Stored under the key "log_enabled". Its getter is called only through isLogEnabled, which
     * catches failures.
     */
    private static final BooleanPreference sEnabled = new BooleanPreference("log_enabled");
    /**
     * A copy-on-write list, so loggers can be registered from any thread while log() is iterating.
     */
    private static final List<HudLogger> sLoggers = new CopyOnWriteArrayList<HudLogger>();
    /**
     * Null until set. Until then the header has only the app and device lines.
     */
    private static IEnvironmentInfoProvider sEnvironmentInfoProvider;

    private LogTv() {
    }

    public static void setEnvironmentInfoProvider(IEnvironmentInfoProvider provider) {
        sEnvironmentInfoProvider = provider;
    }

    public static void registerLogger(HudLogger logger) {
        sLoggers.add(logger);
    }

    public static BooleanPreference getEnabledPreference() {
        return sEnabled;
    }

    /**
     * Any RuntimeException from reading the preference counts as disabled.
     */
    public static boolean isLogEnabled() {
        try {
            return sEnabled.getValue();
        } catch (RuntimeException e) {
            // no preferences before the application starts
            return false;
        }
    }

    public static void d(Object tag, Object... args) {
        log(Log.DEBUG, tag, args);
    }

    public static void i(Object tag, Object... args) {
        log(Log.INFO, tag, args);
    }

    public static void v(Object tag, Object... args) {
        log(Log.VERBOSE, tag, args);
    }

    public static void w(Object tag, Object... args) {
        log(Log.WARN, tag, args);
    }

    public static void e(Object tag, Object... args) {
        log(Log.ERROR, tag, args);
    }

    /**
     * Uses the default tag, and the message is the full stack trace.
     */
    public static void e(Throwable e) {
        log(Log.ERROR, TAG, new Object[]{e});
    }

    /**
     * Logs the error even while logging is disabled.
     */
    public static void forceError(String tag, Throwable e) {
        // String.valueOf turns a null message into "null". Log.e adds the stack trace itself.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    private static void log(int priority, Object tag, Object[] args) {
        final boolean enabled = isLogEnabled();
        // When nothing would receive the text, it returns before any string building.
        if (!enabled && sLoggers.isEmpty()) {
            return;
        }
        // A null tag becomes TAG, a String is used as given, and any other object gives its
        // class's simple name, e.g. "SntpClient" for d(this, ...).
        final String tagName = tag == null ? TAG : tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        final StringBuilder message = new StringBuilder();
        // The arguments are joined with no separator, and a Throwable becomes its stack trace:
        // d(this, "failed: ", e) gives "failed: " followed by the trace.
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                message.append(Log.getStackTraceString((Throwable) arg));
            } else {
                message.append(arg);
            }
        }
        // Logcat gets the line only while logging is enabled. Registered loggers get every line
        // either way.
        if (enabled) {
            Log.println(priority, tagName, message.toString());
        }
        for (HudLogger logger : sLoggers) {
            logger.log(priority, tagName, message.toString());
        }
    }

    public static StringBuilder createLogHeader(StringBuilder sb, ApplicationBase app) {
        return createLogHeader(sb, app, true);
    }

    /**
     * Appends what the environment provider tells of the app and the device, one "name: value"
     * line each; with withIds, also the device and content authority ids.
     */
    public static StringBuilder createLogHeader(StringBuilder sb, ApplicationBase app, boolean withIds) {
        sb.append("app: ").append(app.getPackageName()).append('\n');
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", android ").append(Build.VERSION.RELEASE).append('\n');
        // Read once, so every provider line comes from the same provider even if it is replaced
        // meanwhile.
        final IEnvironmentInfoProvider provider = sEnvironmentInfoProvider;
        if (provider != null) {
            sb.append("version: ").append(provider.getVersionName()).append('\n');
            sb.append("core version: ").append(provider.getCoreVersionName()).append('\n');
            sb.append("device name: ").append(provider.getDeviceName()).append('\n');
            if (withIds) {
                sb.append("device id: ").append(provider.getDeviceId()).append('\n');
                sb.append("cas id: ").append(provider.getContentAuthoritySystemId()).append('\n');
            }
            sb.append("billing: ").append(provider.getBillingInfo()).append('\n');
        }
        return sb;
    }

    /**
     * Appends what the command prints; a command that can't run adds nothing.
     */
    public static StringBuilder readProcess(StringBuilder sb, String[] command) {
        try {
            // Only standard output is read. The loop ends when the process closes that stream.
            final Process process = Runtime.getRuntime().exec(command);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                // Runs even if reading fails, so the stream is closed and the process destroyed in
                // every case.
                reader.close();
                process.destroy();
            }
        } catch (Exception e) {
            // The failure goes through the normal log path, so it shows only while logging is
            // enabled or a logger is registered.
            e(TAG, e);
        }
        return sb;
    }
}
