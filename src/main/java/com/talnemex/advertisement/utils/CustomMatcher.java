package com.talnemex.advertisement.utils;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

/**
 * Tells the Simple XML framework to parse primitive int fields with the shared lenient transform,
 * and returns null for other types so default handling applies.
 */
public class CustomMatcher implements Matcher {
    private final static CustomIntTransform CUSTOM_INT_TRANSFORM = new CustomIntTransform();

    @Override
    public Transform match(Class type) {
        if(type == int.class) {
            return CUSTOM_INT_TRANSFORM;
        } else {
            return null;
        }
    }
}
