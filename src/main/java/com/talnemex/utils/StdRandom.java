package com.talnemex.utils;

import java.util.Random;

/**
 * Random numbers from one shared generator.
 */
public final class StdRandom {
    private static final Random RANDOM = new Random();

    private StdRandom() {
    }

    /**
     * @return an int in [0, n)
     */
    public static int uniform(int n) {
        return RANDOM.nextInt(n);
    }
}
