package util.parse;

import ranges.a_2;
import ranges.c_2;

class RadixValidator {
    /**
     * Called before each parse in NumberParser; throws IllegalArgumentException if radix 10 falls
     * outside the checked bounds.
     */
    public static final void verifyRadixRange(){
        a_2 range = new c_2(2, 36);
        int radix = 10;

        if (!(range.a() <= radix && radix <= range.e())) {
            throw new IllegalArgumentException(
                    "radix " + radix + " was not in valid range " + new c_2(2, 36));
        }
    }
}
