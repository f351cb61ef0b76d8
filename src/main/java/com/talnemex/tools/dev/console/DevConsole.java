/*
 * Runs developer commands typed as "#name=argument". The text is split at its first '=', and the
 * name is looked up among the registered commands, whose map is guarded by the instance lock.
 */
package com.talnemex.tools.dev.console;

import android.text.TextUtils;

import com.talnemex.utils.LogTv;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer commands, given as "#name=argument" (the argument may be left out).
 */
public class DevConsole {
    private static final String COMMAND_PREFIX = "#";
    private static final DevConsole sInstance = new DevConsole();

    private final Map<String, SetStringPreferenceCommand> mCommands = new HashMap<>();

    public static DevConsole getInstance() {
        return sInstance;
    }

    /**
     * Registering the same name again replaces the earlier command.
     */
    public synchronized void registerCommand(String name, SetStringPreferenceCommand command) {
        mCommands.put(name, command);
    }

    /**
     * @return true if the text named a known command, which then ran
     */
    public boolean processCommand(String text) {
        if (TextUtils.isEmpty(text) || !text.startsWith(COMMAND_PREFIX)) {
            return false;
        }
        final int separator = text.indexOf('=');
        // "#log=v" gives name "log" and argument "v"; "#log" gives "log" and ""; "#a=b=c" gives
        // "a" and "b=c".
        final String name = separator < 0 ? text.substring(1) : text.substring(1, separator);
        final String argument = separator < 0 ? "" : text.substring(separator + 1);
        final SetStringPreferenceCommand command;
        synchronized (this) {
            command = mCommands.get(name);
        }
        // Only unknown names log a warning; null or empty text, or text without the prefix,
        // returns false without logging.
        if (command == null) {
            LogTv.w(this, "unknown command ", name);
            return false;
        }
        // The lock covers only the lookup, so the command runs without holding it.
        command.run(argument);
        return true;
    }
}
