package de.evlabex.accept.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic with float percentages.
 */
public final class DecimalWrapper {

    private DecimalWrapper() {
    }

    /** The percentage of an amount, to two decimals: multiply(10.00, 5f) gives 0.50. */
    public static BigDecimal multiply(BigDecimal amount, float percent) {
        if (amount == null) {
            return null;
        }
        return amount.multiply(new BigDecimal(Float.toString(percent))).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
    }
}
