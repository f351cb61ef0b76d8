/*
 * A parameter map for list requests that keeps insertion order. It can be built empty, copied from
 * another query, or filled from a Bundle, and fieldsOf(type).are(...) adds a per-type field
 * selection and returns the same query for chaining.
 */
package com.talnemex.api.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a list request: filters, and the fields to return per item type
 * ("fields[channel]=name,id").
 */
public class ApiQuery extends LinkedHashMap<String, String> {

    public ApiQuery() {
    }

    /**
     * Copies the entries, so changes to the new query do not affect the source.
     */
    public ApiQuery(ApiQuery query) {
        super(query);
    }

    /**
     * One parameter per key; arrays and lists become comma-separated values.
     */
    public ApiQuery(Bundle bundle) {
        if (bundle != null)
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Arrays become lists so they join the same way as collections, for example
                // {"a","b"} gives "a,b". A null value becomes the string "null".
                if (value instanceof Object[])
                    value = Arrays.asList((Object[]) value);
                put(key, value instanceof Collection ? TextUtils.join(",", (Collection<?>) value) : String.valueOf(value));
            }
    }

    /**
     * Later values replace earlier ones under the same key, and the query itself is returned for
     * chaining.
     */
    public ApiQuery fill(Map<String, String> values) {
        putAll(values);
        return this;
    }

    public Fields fieldsOf(String type) {
        return new Fields(type);
    }

    public class Fields {
        private final String mType;

        Fields(String type) {
            mType = type;
        }

        /**
         * Calling it again for the same type replaces the earlier field list, because the key is
         * the same.
         */
        public ApiQuery are(String[] fields) {
            put("fields[" + mType + "]", TextUtils.join(",", fields));
            return ApiQuery.this;
        }
    }
}
