package com.talnemex.api.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiUtils {

    /**
     * The parameters every request of the subscription calls carries; a new map each call, so
     * callers may add to it.
     */
    public static Map<String, String> getDefQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("locale", Locale.getDefault().toString());
        return query;
    }
}
