package com.talnemex.utils.log;

import java.util.ArrayDeque;

/**
 * Keeps the app's latest log lines in memory (registered with LogTv), so a feedback report can
 * carry them.
 */
public class MemoryLogger extends HudLogger {
    private static final int MAX_LINES = 2000;
    private static final MemoryLogger sInstance = new MemoryLogger();

    private final LogWriter mLogWriter = new LogWriter();

    public static MemoryLogger getInstance() {
        return sInstance;
    }

    public LogWriter getLogWriter() {
        return mLogWriter;
    }

    @Override
    public void log(int priority, String tag, String message) {
        mLogWriter.add(tag + ": " + message);
    }

    public static class LogWriter {
        private final ArrayDeque<String> mLines = new ArrayDeque<>();

        synchronized void add(String line) {
            if (mLines.size() == MAX_LINES) {
                mLines.removeFirst();
            }
            mLines.addLast(line);
        }

        /**
         * Appends the kept lines, oldest first, one a line.
         */
        public synchronized void appendLogs(StringBuilder sb) {
            for (String line : mLines) {
                sb.append(line).append('\n');
            }
        }
    }
}
