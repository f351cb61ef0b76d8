/*
 * Runs one HTTP request as a Runnable. The subclass builds the request and may adjust it, then
 * receives onTaskComplete with the status code and response, or with -1 and null on failure.
 * Exceptions are routed by type: an unknown host while offline mode is on is only logged, most SSL
 * errors start a clock check against an NTP server, and the rest go to onFailure. The NTP offset
 * is static and shared by all tasks; Long.MAX_VALUE means unknown, and any offset of a day or more
 * counts as unusable.
 */
package com.talnemex.utils.http.tasks;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.support.annotation.WorkerThread;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.SntpClient;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class HttpTaskBase implements Runnable {

    private static final int WAITING_DELAY = 1000;
    /**
     * Caps the total sleep time in setRightTimeOrWaitForIt and also serves as the timeout for each
     * NTP request.
     */
    private static final int WATING_FOR_TIME_TIMEOUT = 5 * 1000;
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String COMPRESSION = "compress, gzip";
    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String ENCODING_GZIP = "gzip";
    private static final String CONTENT_LENGTH = "content-length";

    public static final String DEFAULT_NTP_SERVER =  ApplicationBase.getInstance().getResources().getString(R.string.default_ntp_server);
    private static final long MILLISECONDS_IN_DAY = TimeUnit.DAYS.toMillis(1);

    public static String sVipHeader = null;
    public static boolean sOfflineSupported = false;

    /**
     * Long.MAX_VALUE means no measurement yet or a failed NTP request; isValidOffsetForSsl accepts
     * only values below one day.
     */
    private static long sNtpOffset = Long.MAX_VALUE;
    /**
     * Set only after makeRequest returns normally, so an Error that escapes it leaves the flag
     * false.
     */
    protected boolean mIsExecuted = false;

    protected abstract HttpRequestBase onCreateHttpRequest();

    protected abstract void onHttpRequestCreated(HttpRequestBase request);

    protected abstract void onTaskComplete(int statusCode, HttpResponse response);

    @Override
    public void run() {
        makeRequest();
        mIsExecuted = true;
    }

    private void makeRequest() {
        HttpResponse response = null;
        HttpRequestBase request = null;
        // Set just before onTaskComplete, so a later exception is known to come from the subclass
        // callback and is only logged instead of being reported as a second completion.
        boolean completing = false;
        try {
            request = onCreateHttpRequest();
            if (request != null) {
                onHttpRequestCreated(request);
                try {
                    LogTv.d(this, "Send url - ", request.getURI());
                    final HttpClient client = getHttpClient();
                    if (client != null) {
                        response = client.execute(request);
                        final StatusLine status = response.getStatusLine();
                        if (status != null) {
                            final int statusCode = status.getStatusCode();
                            LogTv.d(this, "Url - ", request.getURI().getPath(), ". Status code - ", String.valueOf(statusCode),
                                                ". Method - ", request.getMethod());
                            completing = true;
                            onTaskComplete(statusCode, response);
                        } else {
                            LogTv.e(this, "Status Line is null");
                            onDefaultFailure();
                        }

                    } else {
                        onDefaultFailure();
                    }
                } catch (Exception e) {
                    if (completing) {
                        LogTv.e(this, e);
                    } else {
                        // Exceptions from execute, such as IOException, land here before any
                        // completion callback has run.
                        catchRequestException(e, request, response);
                    }
                } catch (OutOfMemoryError e) {
                    LogTv.e(this, e);
                    onDefaultFailure();
                } finally {
                    // Always release the response body so the connection can be reused
                    if (response != null) {
                        final HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            try {
                                // Runs after onTaskComplete returns, so the subclass must read the
                                // response body inside that callback.
                                entity.consumeContent();
                            } catch (IOException e) {
                                LogTv.e(this, e);
                            }
                        }
                    }
                }
            } else {
                onDefaultFailure();
            }
        } catch (Exception e) {
            // Catches exceptions from onCreateHttpRequest or onHttpRequestCreated; request may
            // still be null here and response is always null.
            catchRequestException(e, request, response);
        }
    }

    private void catchRequestException(Exception e, HttpRequestBase request, HttpResponse response) {
        // The offline and SSL branches do not call onFailure, so the subclass gets no
        // onTaskComplete for this run.
        if (e instanceof UnknownHostException && sOfflineSupported) {
            LogTv.w(this, e);
        } else if (!(e instanceof SSLPeerUnverifiedException && response != null) && e instanceof SSLException) {
            catchSslException(e);
        } else {
            LogTv.e(this, e);
            onFailure(e, request, response);
        }
    }

    /**
     * A device clock that is far off can make certificate validity checks fail, so an SSL error
     * leads to checking the time against NTP.
     */
    private void catchSslException(Exception e) {
        LogTv.w(this, e);
        LogTv.w(this, "Ntp offset = ", sNtpOffset);
        setRightTimeOrWaitForIt(ApplicationBase.getInstance());
    }

    private static boolean isValidOffsetForSsl() {
        return sNtpOffset < MILLISECONDS_IN_DAY;
    }

    @WorkerThread
    public static void setRightTimeOrWaitForIt(Context context) {
        LogTv.d(context, "Ntp offset = ", sNtpOffset);
        long totalWaitingTime = 0;
        // Sleeps of 1000 ms are counted until they reach 5000 ms, but time spent inside
        // requestTime is not counted, so the loop can run longer than that in real time.
        while (!isValidOffsetForSsl() && totalWaitingTime < WATING_FOR_TIME_TIMEOUT) {
            final SntpClient sntpClient = new SntpClient();
            if (sntpClient.requestTime(DEFAULT_NTP_SERVER, WATING_FOR_TIME_TIMEOUT)) {
                // Adds the monotonic time elapsed since the NTP reading to the NTP time; for
                // example, NTP time 1,000,000 with reference 500 and elapsed 800 gives 1,000,300.
                long now = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference();
                LogTv.d(context, "Obtained ntp time ", now);
                // Only system or updated system apps set the clock directly; other apps just
                // record the absolute difference between local time and NTP time.
                if ((context.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    LogTv.d(context, "Set system time to ", now);
                    try {
                        AlarmManager assignmentService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        assignmentService.setTime(now);
                        // Reached only if setTime did not throw; otherwise the offset keeps its
                        // old value and the loop may try again.
                        sNtpOffset = 0;
                    } catch (Exception e) {
                        LogTv.e(context, e);
                    }
                } else {
                    sNtpOffset = Math.abs(System.currentTimeMillis() - now);
                    LogTv.d(context, "Set ntp offset = ", sNtpOffset);
                }
            } else {
                sNtpOffset = Long.MAX_VALUE;
            }
            if (!isValidOffsetForSsl()) {
                try {
                    Thread.sleep(WAITING_DELAY);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting, whatever the current offset.
                    Thread.currentThread().interrupt();
                    return;
                } finally {
                    totalWaitingTime += WAITING_DELAY;
                    LogTv.d(context, "Waiting for right time ", totalWaitingTime, sNtpOffset);
                }
            }
        }
    }

    private HttpClient getHttpClient() {
        return ApplicationBase.getInstance().getHttpClient();
    }

    /**
     * The default ignores its arguments and reports -1 with no response; subclasses override it to
     * inspect the exception.
     */
    protected void onFailure(Exception e, HttpRequest request, HttpResponse response) {
        onDefaultFailure();
    }

    protected void onDefaultFailure() {
        onTaskComplete(-1, null);
    }

}
