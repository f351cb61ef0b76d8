/*
 * Wraps an email address, stored trimmed, and checks it against one pattern. parse gives the
 * shared INVALID instance for null or empty text.
 */
package com.talnemex.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * An email address, valid when it has the form name@domain.tld.
 */
public final class Email {
    private static final Pattern PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Email INVALID = new Email("");

    private final String mValue;

    private Email(String value) {
        mValue = value;
    }

    public static Email getInvalidEmail() {
        return INVALID;
    }

    public static Email parse(String text) {
        return TextUtils.isEmpty(text) ? INVALID : new Email(text.trim());
    }

    public boolean isValid() {
        return PATTERN.matcher(mValue).matches();
    }

    public boolean isInValid() {
        return !isValid();
    }

    public String getAsString() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
