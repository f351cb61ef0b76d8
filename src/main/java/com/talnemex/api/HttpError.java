/*
 * Converts a RetrofitError into an unchecked exception that keeps the HTTP status and the error
 * codes parsed from the body. Callers can then test for a status or a code, and the static
 * hasError accepts any Throwable and returns false when it is not an HttpError.
 */
package com.talnemex.api;

import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

/**
 * A failed backend call: the HTTP status (-1 when no answer came) and the error codes the body
 * names ({"errors": [{"code": ..., "message": ...}]}).
 */
public class HttpError extends RuntimeException {
    private final int mStatus;
    private final List<Item> mErrors;

    public HttpError(RetrofitError cause) {
        super(cause.getMessage(), cause);
        // A failure with no response, such as a network error, has no status, so -1 is stored.
        mStatus = cause.getResponse() == null ? -1 : cause.getResponse().getStatus();
        Body body = null;
        // If the body does not have this shape, getBodyAs can throw. That case, like a body with
        // no errors list, leaves mErrors empty and never null.
        try {
            body = (Body) cause.getBodyAs(Body.class);
        } catch (RuntimeException e) {
            // not an error body
        }
        mErrors = body == null || body.errors == null ? Collections.<Item>emptyList() : body.errors;
    }

    public static boolean hasError(Throwable error, String code) {
        return error instanceof HttpError && ((HttpError) error).hasError(code);
    }

    public boolean hasError(String code) {
        // code must not be null, because code.equals is called on it. An item whose code is null
        // never matches.
        for (Item error : mErrors)
            if (code.equals(error.code))
                return true;
        return false;
    }

    public boolean hasStatus(int status) {
        return mStatus == status;
    }

    public int getStatus() {
        return mStatus;
    }

    private static class Body {
        List<Item> errors;
    }

    private static class Item {
        String code;
    }
}
