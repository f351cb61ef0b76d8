package com.talnemex.api.util;

import com.talnemex.data.meta.Meta;

/**
 * The envelope of every backend answer: its meta, beside the data of the subclasses.
 */
public class BaseServerResponse {
    protected Meta meta;

    public Meta getMeta() {
        return meta == null ? new Meta() : meta;
    }
}
