package com.talnemex.baselib.recievers.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.utils.ApiUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.http.OnDataLoadReadyListener;
import com.talnemex.utils.http.tasks.HttpTaskCreateHelper;
import com.talnemex.utils.http.tasks.HttpTaskDownload;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

/**
 * Base reciever for reading data from server. Set Cookie value, fill task generic params and
 * manage responses from server according to its content
 * (implements {@link com.talnemex.utils.http.OnDataLoadReadyListener}).
 * In case of parsing error or receiving response other then HttpStatus.SC_OK or HttpStatus.SC_UNAUTHORIZED
 * receiver just call {@link #onFailure(Bundle)}.
 */
public abstract class RecieverHttpResponseBase<T extends HttpTaskDownload> extends RecieverHttpBase<T>
        implements IAuthDataReciever, NeedAuthListener, OnDataLoadReadyListener {

    public static final String KEY_COOKIE = "_cookie";

    private final List<NameValuePair> mGenericParams;

    private String mCookie;

    public RecieverHttpResponseBase() {
        // Runs inside the superclass constructor, before subclass field initializers, so
        // initGenericParams must not rely on subclass fields.
        mGenericParams = initGenericParams();
    }

    /**
     * Handler used to parse successful server response for every {@link HttpTaskDownload}.
     */
    protected abstract void parseContent(InputStream content, String url, Bundle extras);

    /**
     * Generate list of small get params which will be added to every task.<br>
     *
     * Called once when the receiver is constructed.
     */
    protected abstract List<NameValuePair> initGenericParams();

    /**
     * User's authorization failed, i.e. server response with
     * {@link org.apache.http.HttpStatus#SC_UNAUTHORIZED} error.
     */
    protected abstract void onUnauthorized(InputStream content, Bundle extras);

    @Override
    public boolean setAuthData(Bundle authData) {
        // Returns whether the stored cookie changed. An empty or missing cookie clears it and
        // reports a change only if one was set; a non-empty cookie replaces it only when it
        // differs.
        boolean isNewCookie = true;
        final String newCookie = ApiUtils.getString(authData, KEY_COOKIE, "");
        if (TextUtils.isEmpty(newCookie)) {
            isNewCookie = mCookie != null;
            mCookie = null;
        } else {
            isNewCookie = mCookie == null || !TextUtils.equals(newCookie, mCookie);
            if (isNewCookie)
                mCookie = newCookie;
        }

        return isNewCookie;
    }

    @Override
    protected void onTaskCreated(T task, Bundle extras) {
        super.onTaskCreated(task, extras);
        if (task == null)
            return;

        //passing cookie from extras
        final String taskCookie = extras.getString(KEY_COOKIE);
        // A cookie in the task extras overrides the one from setAuthData; with neither, the task
        // gets no cookie.
        if (!TextUtils.isEmpty(taskCookie))
            //override user's cookie
            task.setCookie(taskCookie);
        else if (!TextUtils.isEmpty(mCookie))
            task.setCookie(mCookie);

        //fill params from the bundle
        HttpTaskCreateHelper.fillParams(task, extras);

        //add generic params which you provided in initGenericParams
        task.addGetParams(mGenericParams);

        //add this reciever as load listener
        task.setOnReadyListener(this);
    }

    @Override
    public void onDownloadComplete(int statusCode, HttpResponse response, InputStream entity, Bundle extras) {
        try {
            // A 200 without a body fails, as does any status other than 200 and 401; a 401 reaches
            // onUnauthorized even with a null entity.
            if (statusCode == HttpStatus.SC_OK && entity != null)
                parseContent(entity, extras.getString(KEY_URL), extras);
            else if (statusCode == HttpStatus.SC_UNAUTHORIZED)
                onUnauthorized(entity, extras);
            else
                onFailure(extras);
        } catch (Exception e) {
            // Exceptions from parseContent or onUnauthorized are logged and turned into onFailure
            // with the same extras.
            LogTv.e(this, e);
            onFailure(extras);
        }
    }
}
