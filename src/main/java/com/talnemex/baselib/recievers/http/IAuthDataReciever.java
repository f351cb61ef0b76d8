package com.talnemex.baselib.recievers.http;

import android.os.Bundle;

/**
 * Takes the user's authorization data (the session cookie) for the requests it makes.
 *
 * @see RecieverHttpResponseBase#KEY_COOKIE
 */
public interface IAuthDataReciever {
    /**
     * @return true if the stored authorization changed
     */
    boolean setAuthData(Bundle authData);
}
