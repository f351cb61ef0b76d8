/*
 * Extends the no-answer task with result delivery: it keeps an extras Bundle that goes to the
 * ready listener together with the status code, the response and the body stream. When a response
 * arrives, onTaskComplete records the status code and any Set-Cookie value in the extras. It then
 * opens the entity stream unless Content-Length marks the body as too short, passes the stream
 * through the onStreamCreated hook and calls the ready listener. Separate listeners hear when the
 * request object is built, and when the host is unknown or an SSL peer cannot be verified before
 * any response.
 */
package com.talnemex.utils.http.tasks;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.utils.http.OnConnectionErrorListener;
import com.talnemex.utils.http.OnDataLoadReadyListener;
import com.talnemex.utils.http.OnHttpRequestCreatedListener;

import java.io.InputStream;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Базовый класс для скачивания информации
 */
public class HttpTaskDownload extends HttpTaskNoAnswer {
    private static final String SET_COOKIE = "Set-Cookie";
    private static final String COOKIE = "Cookie";
    private static final String CONTENT_LENGTH = "content-length";
    private static final int MAGIC_CONSTANT_MIN_CONTENT_LENGHT = 3;

    /**
     * When the caller passes a Bundle, that Bundle itself is kept, so the values written here
     * (_crT, url, _resCode, _cookie) are visible to whoever holds it.
     */
    private final Bundle mExtras;

    private OnDataLoadReadyListener mReadyListener;
    private OnHttpRequestCreatedListener mCreatedListener;
    private OnConnectionErrorListener mConnectionErrorListener;
    private Object mTag;

    /**
     * Создает загрузчик
     *
     * @param url    - урл, с которого надо загрузить данные
     * @param extras - данные, с которыми будет связан результат (в ответном бандле будет получен ключ с результатом)
     */
    public HttpTaskDownload(String url, Bundle extras, int method) {
        super(url, method);

        // _crT records the creation time in milliseconds. An existing value is kept, so a reused
        // Bundle keeps its first timestamp.
        if (extras == null) {
            mExtras = new Bundle();
            mExtras.putLong("_crT", System.currentTimeMillis());
        } else {
            if (!extras.containsKey("_crT")) {
                extras.putLong("_crT", System.currentTimeMillis());
            }
            mExtras = extras;
        }

        // The url key is overwritten with this task's URL in every case.
        mExtras.putString("url", url);
    }

    public HttpTaskDownload(String url, Bundle extras) {
        this(url, extras, -1);
    }

    public void setOnRequestCreatedListener(OnHttpRequestCreatedListener listener) {
        mCreatedListener = listener;
    }

    public void setOnReadyListener(OnDataLoadReadyListener listener) {
        mReadyListener = listener;
    }

    public void setOnConnectionErrorListener(OnConnectionErrorListener listener) {
        mConnectionErrorListener = listener;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Sends the value as a Cookie request header; the Set-Cookie value that readCookie stores
     * under KEY_COOKIE can be passed back in here.
     */
    public void setCookie(String cookie) {
        addHeaderParam(COOKIE, cookie);
    }

    public void setTag(Object object) {
        mTag = object;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    protected void onHttpRequestCreated(HttpRequestBase message) {
        super.onHttpRequestCreated(message);
        if (mCreatedListener != null) {
            mCreatedListener.onHttpRequestCreated(message);
        }
    }

    @Override
    protected void onTaskComplete(int code, HttpResponse response) {
        super.onTaskComplete(code, response);
        mExtras.putInt("_resCode", code);
        readCookie(mExtras, response);

        // stream stays null when the body is short or missing, or when opening it fails. The
        // listener is called from finally, so it hears about every completed task either way.
        InputStream stream = null;
        try {
            if (!checkEmptyResponse(response)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    stream = entity.getContent();
                    stream = onStreamCreated(stream, response);
                }
            }
        } catch (Throwable ignore) {
        } finally {
            if (mReadyListener != null) {
                mReadyListener.onDownloadComplete(code, response, stream, mExtras);
            }
        }
    }

    @Override
    protected void onFailure(Exception e, HttpRequest message, HttpResponse response) {
        super.onFailure(e, message, response);
        // Only an unknown host, or an SSL peer failure with no response, counts as a connection
        // error; any other failure is handled only by the superclass.
        if (mConnectionErrorListener != null && (e instanceof UnknownHostException ||
                (e instanceof SSLPeerUnverifiedException && response == null))) {
            mConnectionErrorListener.onConnectionError();
        }
    }

    /**
     * Subclasses may override this to wrap or replace the body stream; the stream it returns is
     * the one the listener receives.
     */
    protected InputStream onStreamCreated(InputStream is, HttpResponse response) {
        return is;
    }

    private void readCookie(Bundle bundle, HttpResponse response) {
        if (response != null) {
            // Only the last Set-Cookie header is kept, and an empty value stores nothing.
            Header cookieHeader = response.getLastHeader(SET_COOKIE);
            if (cookieHeader != null) {
                String cookieValue = cookieHeader.getValue();
                if (!TextUtils.isEmpty(cookieValue)) {
                    bundle.putString(HttpTaskCreateHelper.KEY_COOKIE, cookieValue);
                }
            }
        }
    }

    /**
     * Returns true when Content-Length is below 3, such as 0 or 2 bytes. A length of 3 or more, or
     * no header at all, lets the body be opened. Header lookup in Apache HttpCore ignores case, so
     * the lowercase name matches. A non-numeric value throws NumberFormatException, which
     * onTaskComplete catches.
     */
    private boolean checkEmptyResponse(HttpResponse response) {
        boolean result = false;
        Header header = response.getFirstHeader(CONTENT_LENGTH);
        if (header != null) {
            String headerValue = header.getValue();
            int contentLenght = Integer.parseInt(headerValue);
            if (contentLenght < MAGIC_CONSTANT_MIN_CONTENT_LENGHT) {
                result = true;
            }
        }
        return result;
    }
}
