package com.talnemex.viewmodel.page;

import android.os.Bundle;

/**
 * The filters chosen for a list (API query parameters by name).
 */
public class FilterDashboard {
    private final Bundle mFilters = new Bundle();

    public Bundle getFilterBundle() {
        return mFilters;
    }
}
