package com.talnemex.baselib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

/**
 * This class provides access to last activity that has been started in application.
 */
@Deprecated
public class LastActivityFoundCallback extends AbstractActivityLifecycleCallbacks {

    public LastActivityFoundCallback() {}


    /**
     * Reads LastStartedActivityLink; this callback itself only tracks a time.
     */
    public Activity getLastStartedActivity() {
        return LastStartedActivityLink.getActivity();
    }

    /**
     * Returns last started activity if it is of the passed class.
     *
     * @param typeClass desired class type
     * @param <T>       type of activity (generic)
     * @return an activity of class T; or null if activity is empty or it's class differs from passed one
     */
    public <T extends Activity> T getLastStartedActivity(final Class<T> typeClass) {
        // Returns null when there is no activity or it is of another class. A mismatch is only
        // logged.
        T tmp = null;
        Activity act = getLastStartedActivity();

        if (act != null) {
            if (!typeClass.isInstance(act)) {
                LogTv.d(this, " Should implement ", typeClass.getCanonicalName());
            } else {
                tmp = typeClass.cast(act);
            }
        }

        return tmp;
    }


    /**
     * Gets last started activity intent
     *
     * @return an intent of last started activity or empty intent if no activity exists;
     */
    public Intent getLastStartedActivityIntent() {
        // With no activity, a new empty Intent is returned instead of null.
        Intent intent;
        Activity last = LastStartedActivityLink.getActivity();
        if (last == null) {
            intent = new Intent();
        } else {
            intent = last.getIntent();
        }
        return intent;
    }


    /**
     * Despite the name, this is updated on create, start and resume of any activity. It stays -1
     * until the first such event.
     */
    public long getLastActivityCreatedTime() {
        return mLastActivityCreateTime;
    }


    public boolean hasActivity() {
        return LastStartedActivityLink.getActivity() != null;
    }


    /**
     * Always the opposite of hasActivity().
     */
    public boolean isEmpty() {
        return LastStartedActivityLink.getActivity() == null;
    }

    private long mLastActivityCreateTime = -1L;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mLastActivityCreateTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mLastActivityCreateTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mLastActivityCreateTime = System.currentTimeMillis();
    }

}
