package com.talnemex.app;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.smartphone.R;

/**
 * The application named in the manifest. Java callers reach it through getInstance(), Kotlin
 * callers through TvApplication.instance.
 */
public class TvApplication extends ApplicationBase {
    public static TvApplication instance;

    public TvApplication() {
        super();
        instance = this;
    }

    public static TvApplication getInstance() {
        return instance;
    }

    @Override
    public String getStoreFront() {
        return getString(R.string.store_front);
    }
}
