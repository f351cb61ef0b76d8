package com.talnemex.utils;

import com.talnemex.smartphone.BR;

/**
 * The binding ids the Kotlin code sets its models under.
 */
public final class BRJava {
    public static final int MODEL = BR.model;

    private BRJava() {
    }
}
