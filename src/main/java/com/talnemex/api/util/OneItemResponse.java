/*
 * The envelope for answers with a single data object, which may be null, with the meta of
 * BaseServerResponse.
 */
package com.talnemex.api.util;

import com.talnemex.data.meta.Meta;

public class OneItemResponse<T> extends BaseServerResponse {
    private T data;

    public OneItemResponse(T data, Meta meta) {
        this.data = data;
        this.meta = meta;
    }

    public T getData() {
        return data;
    }
}
