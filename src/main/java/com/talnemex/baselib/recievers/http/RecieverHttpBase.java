package com.talnemex.baselib.recievers.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnemex.utils.LogTv;
import com.talnemex.utils.ParcelUtil;
import com.talnemex.utils.http.tasks.HttpTaskBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http task loader from url.<br>
 *
 * Extends BroadcastReceiver, task params are taken from intent extras.
 */
public abstract class RecieverHttpBase<T extends HttpTaskBase> extends BroadcastReceiver implements FailureListener {

    public static final String KEY_URL = "url";
    /**
     * Attempt counter stored inside the task extras; it only persists if the same bundle is
     * delivered again.
     */
    private static final String KEY_TRIES = "load_tries";

    private static final int MAX_TRIES = 3;

    private ExecutorService mExecutor;

    @Override
    public void onReceive(Context context, Intent intent) {
        //no intent was sent, it will be failure just in case
        if (intent == null)
            onFailure(new Bundle());
        else {
            Bundle extras = intent.getExtras();
            if (extras == null)
                extras = new Bundle();
            // The class loader must be set before any extra is read so custom parcelables in the
            // bundle can be unmarshalled.
            extras.setClassLoader(getClassLoader());
            onTaskPrepared(extras);
        }
    }

    /**
     * Called after intent prepared. Counts task execution tries, check if it was exhausted.
     */
    protected void onTaskPrepared(Bundle extras) {
        if (extras == null) {
            onFailure(new Bundle());
            return;
        }

        int triesCount = extras.getInt(RecieverHttpBase.KEY_TRIES, 0);
        LogTv.d(this, "exec task", extras);
        // With MAX_TRIES of 3, a stored count of 3 goes straight to onFailure; counts 0, 1 and 2
        // run once more and are saved as 1, 2 and 3.
        if (triesCount >= MAX_TRIES) {
            onFailure(extras);
        } else {
            //save new tries counter
            triesCount++;
            // Written back before createTask, so the task and any failure handler see the
            // incremented count.
            extras.putInt(RecieverHttpBase.KEY_TRIES, triesCount);

            T task = createTask(extras);
            // Called even when task is null, so overrides must accept a null task.
            onTaskCreated(task, extras);
            if (task != null)
                submitTask(task);
            else
                onFailure(extras);
        }
    }

    /**
     * Callback for filling task after it was created. Extras contains the task params.
     * Task may be null if it could not be created.
     */
    protected void onTaskCreated(T task, Bundle extras) {
    }

    /**
     * Launch task. Default implementation execute task in thread pool.
     */
    protected void submitTask(T task) {
        // Created lazily on first submit and reused for later tasks of this receiver instance.
        if (mExecutor == null)
            mExecutor = createExecutor();
        mExecutor.submit(task);
    }

    /**
     * create executor which receiver uses to launch tasks.
     */
    protected ExecutorService createExecutor() {
        // A cached pool starts a thread per concurrent task and reuses idle ones.
        return Executors.newCachedThreadPool();
    }

    /**
     * Need to construct task by received parameters. Every subclass must parse
     * parameters from its appropriate extra format and construct task inside.
     */
    protected abstract T createTask(Bundle extra);

    private ClassLoader getClassLoader() {
        return ParcelUtil.mBundleClassLoader;
    }
}
