package com.talnemex.utils;

import android.os.Bundle;

/**
 * How a clicked item is to be opened: on its stub page or not, and with what related content.
 */
public class ItemClickArgs {
    private final boolean mNeedUseStubPage;
    private final Bundle mRelated;

    public ItemClickArgs(boolean needUseStubPage, Bundle related) {
        mNeedUseStubPage = needUseStubPage;
        mRelated = related;
    }

    public boolean needUseStubPage() {
        return mNeedUseStubPage;
    }

    public Bundle getRelated() {
        return mRelated;
    }
}
