package com.talnemex.baselib.recievers.http;

import android.os.Bundle;

import com.talnemex.utils.http.tasks.HttpTaskNoAnswer;

/**
 * Http call with no response result. Default implementation do nothing on failure.
 */
public class ReceiverHttpSendOnly extends RecieverHttpBase<HttpTaskNoAnswer> {

    @Override
    protected HttpTaskNoAnswer createTask(Bundle extra) {
        // A null bundle yields no task, which the base receiver then reports through onFailure.
        return extra == null ? null : new HttpTaskNoAnswer(extra.getString(KEY_URL));
    }

    @Override
    public void onFailure(Bundle extras) {

    }

}
