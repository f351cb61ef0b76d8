/*
 * Turns XML text into an Integer for the Simple XML framework, trimming whitespace and giving null
 * for null or blank text.
 */
package com.talnemex.advertisement.utils;

import android.text.TextUtils;

import org.simpleframework.xml.transform.Transform;

public class CustomIntTransform implements Transform<Integer> {

    @Override
    public Integer read(String value) {
        return value == null || TextUtils.isEmpty(value.trim()) ? null : Integer.valueOf(value.trim());
    }

    @Override
    public String write(Integer value) {
        return value.toString();
    }
}
