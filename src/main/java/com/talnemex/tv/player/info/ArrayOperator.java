/*
 * Parses dotted version strings such as "1.2.3" into int arrays and pairs each array with a
 * comparison operator, so a version can be matched against filter entries. Entries go through the
 * BaseOperator prefix parsing, then parseValue splits the remainder on dots, and BaseOperator.fits
 * applies the comparator defined here. A bad entry becomes an operator that never matches, and no
 * exception reaches the caller.
 */
package com.talnemex.tv.player.info;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

public class ArrayOperator extends BaseOperator<int[]> {

    private static final String SPLIT_OPERATOR = "\\.";
    /**
     * Compares part by part, so [1,10] is greater than [1,9] even though "1.10" sorts below "1.9"
     * as text; the first differing part decides, e.g. [2,1] against [2,3] gives -2.
     */
    private static final Comparator<int[]> COMPARATOR = new Comparator<int[]>() {
        @Override
        public int compare(int[] lhs, int[] rhs) {
            final int lhsLength = lhs.length;
            final int rhsLength = rhs.length;
            final int minLength = Math.min(lhsLength, rhsLength);

            for (int i = 0; i < minLength; i++) {
                final int diff = lhs[i] - rhs[i];
                if (diff != 0) return diff;
            }

            // the longer version is greater only if its extra parts contain a non-zero value
            if (lhsLength > rhsLength) {
                // For example [1,2,0] against [1,2] returns 0, while [1,2,1] against [1,2] returns
                // 1.
                for (int i = minLength; i < lhsLength; i++) {
                    if (lhs[i] > 0) return 1;
                }
                return 0;
            } else if (lhsLength < rhsLength) {
                for (int i = minLength; i < rhsLength; i++) {
                    if (rhs[i] > 0) return -1;
                }
                return 0;
            } else {
                return 0;
            }
        }
    };

    private static final int[] DEFAULT_VALUE = new int[0];
    private static final ArrayOperator[] DEFAULT_ARRAY = new ArrayOperator[0];

    protected ArrayOperator(final int operator, final int[] value) {
        super(operator, value);
    }

    @Override
    protected Comparator<int[]> getComparator() {
        return COMPARATOR;
    }

    /**
     * Converts each entry on its own; a null or empty list yields an empty array, which Filter
     * treats as no constraint on the version.
     */
    public static ArrayOperator[] parse(final String[] values) {
        if (values == null || values.length == 0) return DEFAULT_ARRAY;
        final int length = values.length;
        final ArrayOperator[] result = new ArrayOperator[length];
        try {
            for (int i = 0; i < length; i++) {
                result[i] = parse(values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DEFAULT_ARRAY;
        }
        return result;
    }

    /**
     * For "<=2.5" the operator is CODE_LESS_AND_EQUALS and the value is [2,5]; any exception, for
     * example from a null entry, yields a CODE_FALSE operator that fits no version.
     */
    public static ArrayOperator parse(final String entry) {
        ArrayOperator result;
        try {
            final int operator = parseOperator(entry);
            final String value = extractValue(entry, operator);
            final int[] valueArray = parseValue(value);

            result = new ArrayOperator(operator, valueArray);
        } catch (Exception e) {
            result = new ArrayOperator(CODE_FALSE, DEFAULT_VALUE);
        }

        return result;
    }

    /**
     * Returns the shared empty array for null or empty input, or when any part is not a decimal
     * integer, so "1.x" gives an empty array rather than a partial one.
     */
    public static int[] parseValue(final String value) {
        int[] result;
        if (TextUtils.isEmpty(value)) {
            result = DEFAULT_VALUE;
        } else {
            final String[] valueString = value.split(SPLIT_OPERATOR);
            if (valueString == null || valueString.length == 0) {
                result = DEFAULT_VALUE;
            } else {
                try {
                    final int valueStringLength = valueString.length;
                    result = new int[valueStringLength];
                    for (int i = 0; i < valueStringLength; i++) {
                        result[i] = Integer.parseInt(valueString[i]);
                    }
                } catch (Exception e) {
                    System.err.println(e + " " + Arrays.toString(DEFAULT_VALUE));
                    result = DEFAULT_VALUE;
                }
            }
        }
        return result;
    }

}
