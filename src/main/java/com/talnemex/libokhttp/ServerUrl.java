package com.talnemex.libokhttp;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.lib.R;
import com.talnemex.tools.preferences.StringPreference;

/**
 * The backend's base address, ending with "/". Its default is the server_url string resource.
 */
public class ServerUrl extends StringPreference {
    private static ServerUrl sInstance;

    private ServerUrl() {
        super("server_url", ApplicationBase.getInstance().getString(R.string.server_url));
    }

    public static synchronized ServerUrl getInstance() {
        if (sInstance == null)
            sInstance = new ServerUrl();
        return sInstance;
    }
}
