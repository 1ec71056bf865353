/*
 * Parses signed base-10 strings into Integer or Long and returns null, rather than throwing, for
 * an empty string, a lone or unknown sign, a non-digit or an out-of-range value. Digits build up
 * as a negative number, which can reach MIN_VALUE without overflow, and the result is negated at
 * the end for positive input.
 */
package util.parse;

public final class NumberParser extends ParserBase {
    public static Integer parseInt(String s) {
        RadixValidator.verifyRadixRange();

        boolean isNegative = false;
        int i = 0;
        // A null string throws here instead of returning null.
        final int len = s.length();
        // Positive input may go down to -MAX_VALUE before it is negated, and a minus sign widens
        // this to MIN_VALUE.
        int limit = -Integer.MAX_VALUE;
        final int radix = 10;

        if (len <= 0) {
            return null;
        }
        final char firstChar = s.charAt(0);

        if (firstChar < '0') { // Possible leading "+" or "-"
            if (len == 1) { // Cannot have lone "+" or "-"
                return null;
            }
            i++;

            if (firstChar == '-') {
                isNegative = true;
                limit = Integer.MIN_VALUE;
            } else if (firstChar != '+') {
                return null;
            }
        }
        // multmin is the lowest value that can still be multiplied by 10 without passing limit;
        // for positive int input it is -214748364.
        final int multmin = limit / radix;
        int result = 0;

        while (i < len) {
            // Character.digit also accepts non-ASCII decimal digits.
            final int digitVal = Character.digit(s.charAt(i++), radix);

            if (digitVal < 0) {
                return null;
            }
            if (result < multmin) {
                return null;
            }
            result *= radix;

            // For "2147483648", result is -2147483640 before the last digit 8, and limit + 8 is
            // -2147483639, so the check fails and null is returned.
            if (result < limit + digitVal) {
                return null;
            }
            result -= digitVal;
        }
        return isNegative ? result : -result;
    }

    public static Long parseLong(String s) {
        RadixValidator.verifyRadixRange();

        boolean isNegative = false;
        int i = 0;
        final int len = s.length();
        long limit = -Long.MAX_VALUE;
        final int radix = 10;

        if (len <= 0) {
            return null;
        }
        final char firstChar = s.charAt(0);

        if (firstChar < '0') { // Possible leading "+" or "-"
            if (len == 1) { // Cannot have lone "+" or "-"
                return null;
            }
            i++;

            if (firstChar == '-') {
                isNegative = true;
                limit = Long.MIN_VALUE;
            } else if (firstChar != '+') {
                return null;
            }
        }
        final long multmin = limit / radix;
        long result = 0;

        while (i < len) {
            final int digitVal = Character.digit(s.charAt(i++), radix);

            if (digitVal < 0) {
                return null;
            }
            if (result < multmin) {
                return null;
            }
            result *= radix;

            if (result < limit + digitVal) {
                return null;
            }
            result -= digitVal;
        }
        return isNegative ? result : -result;
    }

    // Bit 2 of flags makes the search start at index 0 instead of fromIndex
    public static int indexOfChar(String s, char ch, int fromIndex, int flags) {
        return s.indexOf(ch, (flags & 2) != 0 ? 0 : fromIndex);
    }
}
