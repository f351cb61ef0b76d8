package com.talnemex.advertisement.utils;

import android.text.TextUtils;

import org.simpleframework.xml.transform.Transform;

public class CustomIntTransform implements Transform<Integer> {

    @Override
    public Integer read(String value) {
        // Null or empty text reads as null instead of failing, and surrounding whitespace is
        // trimmed, so " 42 " gives 42.
        return TextUtils.isEmpty(value) ? null : Integer.valueOf(value.trim());
    }

    @Override
    public String write(Integer value) {
        return value.toString();
    }
}
