/*
 * Holds one comparison operator and a reference value, and answers whether a given value satisfies
 * it using a comparator that each subclass supplies. Subclasses parse an entry with parseOperator,
 * then pass that code to extractValue, and build the operator from the two results.
 */
package com.talnemex.tv.player.info;

import java.util.Comparator;

public abstract class BaseOperator<T> {
    /**
     * CODE_FALSE marks an entry that could not be parsed and makes fits return false for every
     * value.
     */
    protected static final int CODE_FALSE = 0;
    protected static final int CODE_LESS = 1;
    protected static final int CODE_LESS_AND_EQUALS = 2;
    protected static final int CODE_MORE = 3;
    protected static final int CODE_MORE_AND_EQUALS = 4;
    protected static final int CODE_EQUALS = 5;
    protected final int mOperator;
    private final T mValue;

    protected BaseOperator(final int operator, final T value) {
        this.mOperator = operator;
        this.mValue = value;
    }

    public boolean fits(final T value) {
        if (mOperator != CODE_FALSE) {
            // The stored value is the left operand, so a negative diff means the checked value is
            // greater; with operator "<" and stored 21, checking 19 gives a positive diff and fits
            // returns true.
            final int diff = getComparator().compare(mValue, value);
            if (diff == 0) {
                return mOperator == CODE_EQUALS
                        || mOperator == CODE_LESS_AND_EQUALS
                        || mOperator == CODE_MORE_AND_EQUALS;
            } else if (diff < 0) {
                return mOperator == CODE_MORE
                        || mOperator == CODE_MORE_AND_EQUALS;
            } else {
                return mOperator == CODE_LESS
                        || mOperator == CODE_LESS_AND_EQUALS;
            }
        } else {
            return false;
        }
    }

    abstract protected Comparator<T> getComparator();

    @Override
    public String toString() {
        return "BaseOperator [mOperator=" + mOperator + ", mValue=" + mValue + "]";
    }

    protected static final int parseOperator(final String value) {
        // Two-character prefixes are tested before "<" and ">", since "<=5" also starts with "<";
        // text with no prefix counts as equality.
        if (value.startsWith("<=")) {
            return CODE_LESS_AND_EQUALS;
        } else if (value.startsWith(">=")) {
            return CODE_MORE_AND_EQUALS;
        } else if (value.startsWith("<")) {
            return CODE_LESS;
        } else if (value.startsWith(">")) {
            return CODE_MORE;
        } else {
            return CODE_EQUALS;
        }
    }

    protected static String extractValue(final String value, final int operator) {
        String valStr;
        if (operator == CODE_LESS_AND_EQUALS || operator == CODE_MORE_AND_EQUALS) {
            valStr = value.substring(2);
        } else if (operator == CODE_LESS || operator == CODE_MORE) {
            valStr = value.substring(1);
        } else {
            // Equality entries lose every "=" character, so "=5" and "==5" both give "5"; the
            // other branches cut off exactly the operator prefix before trimming, so ">= 3" gives
            // "3".
            valStr = value.replace("=", "");
        }
        return valStr.trim();
    }

}
