// Stand-in for Google Analytics v4's enhanced-ecommerce ProductAction (see GoogleAnalytics).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> mFields = new HashMap<>();

    public ProductAction(String action) {
        mFields.put("pa", action);
    }

    public ProductAction setTransactionId(String id) {
        mFields.put("ti", id);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mFields.put("tr", Double.toString(revenue));
        return this;
    }

    public Map<String, String> getFields() {
        return mFields;
    }
}
