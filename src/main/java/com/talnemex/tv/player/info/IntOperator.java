/*
 * Wraps an integer such as an API level or version code with a comparison operator parsed from
 * entries like ">=21", so BaseOperator.fits can test device values against it.
 */
package com.talnemex.tv.player.info;

import java.util.Comparator;

public final class IntOperator extends BaseOperator<Integer> {

    /**
     * Private, so instances come only from parse.
     */
    private IntOperator(final int operator, final Integer value) {
        super(operator, value);
    }

    private static final IntOperator[] DEFAULT_ARRAY = new IntOperator[0];
    private static final Comparator<Integer> COMPARATOR = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs - rhs;
        }
    };

    @Override
    protected Comparator<Integer> getComparator() {
        return COMPARATOR;
    }

    /**
     * Parses each entry on its own; null or empty input gives an empty array, which Filter treats
     * as no constraint.
     */
    public static IntOperator[] parse(final String[] buildRangeStr) {
        if (buildRangeStr == null || buildRangeStr.length == 0) return DEFAULT_ARRAY;
        final int length = buildRangeStr.length;
        final IntOperator[] result = new IntOperator[length];
        try {
            for (int i = 0; i < length; i++) {
                result[i] = parse(buildRangeStr[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DEFAULT_ARRAY;
        }
        return result;
    }

    /**
     * An entry whose number cannot be parsed, such as ">=abc", becomes CODE_FALSE with value 0 and
     * never fits.
     */
    public static IntOperator parse(final String entry) {
        IntOperator result;
        try {
            final int operator = parseOperator(entry);
            final String value = extractValue(entry, operator);
            final int valueInt = Integer.parseInt(value);

            result = new IntOperator(operator, valueInt);
        } catch (Exception e) {
            e.printStackTrace();
            result = new IntOperator(CODE_FALSE, 0);
        }

        return result;
    }

}
