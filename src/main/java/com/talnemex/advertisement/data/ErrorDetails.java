/*
 * Carries text fields describing an ad failure, used as the details for detailed error reports.
 * Builder collects optional inputs and, when build is called, turns a Throwable into its message,
 * class name and stack trace text, and a TimeLogger into a log string.
 */
package com.talnemex.advertisement.data;

import com.talnemex.advertisement.utils.TimeLogger;
import com.talnemex.utils.LogTv;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorDetails {

    public final String message;
    public final String exception;
    public final String stacktrace;
    public final String mediaFile;
    public final String vast;
    public final String loadingLog;

    private ErrorDetails(String message, String exception, String stacktrace, String mediaFile, String vast,
                         String loadingLog) {
        this.message = message;
        this.exception = exception;
        this.stacktrace = stacktrace;
        this.mediaFile = mediaFile;
        this.vast = vast;
        this.loadingLog = loadingLog;
    }

    public static final class Builder {
        private Throwable mException;
        private String mVast;
        private TimeLogger mLoadingLog;
        private String mMediaFile;
        private String mMessage;

        public ErrorDetails build() {
            // stacktrace starts as null so it stays null if printing the trace throws. message and
            // exception are set in both branches.
            String message, exception, stacktrace = null;
            if (mException != null) {
                message = mException.getMessage();
                exception = mException.getClass().getName();
                final StringWriter out = new StringWriter();
                final PrintWriter writer = new PrintWriter(out);
                try {
                    // Writes the full printed trace, causes included, into the StringWriter. A
                    // failure is logged and leaves stacktrace null.
                    mException.printStackTrace(writer);
                    stacktrace = out.toString();
                } catch (Throwable e) {
                    LogTv.e(this, e);
                } finally {
                    // Closing the PrintWriter does not discard text already in the StringWriter.
                    writer.close();
                }
            } else {
                message = null;
                exception = null;
            }

            // createLog runs when build is called, so the log holds only entries made before
            // build.
            final String loadingLog = mLoadingLog != null ? mLoadingLog.createLog() : null;
            // An explicit message wins over the exception's. With setMessage("x") and an exception
            // whose message is "y", the result is "x", while the class name and trace still come
            // from the exception.
            final String finalMessage = mMessage != null ? mMessage : message;

            return new ErrorDetails(finalMessage, exception, stacktrace, mMediaFile, mVast, loadingLog);
        }

        /**
         * Every setter accepts null. When a setter is called more than once, the last value wins.
         */
        public Builder setException(Throwable exception) {
            mException = exception;
            return this;
        }

        public Builder setVast(String vast) {
            mVast = vast;
            return this;
        }

        public Builder setLoadingLog(TimeLogger loadingLog) {
            mLoadingLog = loadingLog;
            return this;
        }

        public Builder setMediaFile(String mediaFile) {
            mMediaFile = mediaFile;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }
    }
}
