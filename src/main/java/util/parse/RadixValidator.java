/*
 * Checks that the fixed radix 10 lies within 2 to 36, and throws IllegalArgumentException naming
 * the range if it does not.
 */
package util.parse;

import ranges.IntProgression;
import ranges.IntRange;

class RadixValidator {
    public static final void verifyRadixRange(){
        IntProgression range = new IntRange(2, 36);
        int radix = 10;

        if (!(range.getFirst() <= radix && radix <= range.getLast())) {
            throw new IllegalArgumentException(
                    "radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
    }
}
