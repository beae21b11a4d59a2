/*
 * Maps the numeric error codes of a declined card payment to named constants. getValue gives the
 * number, and forValue looks a number back up.
 */
package de.evlabex.accept.sdk.model;

/**
 * Error codes the backend reports for a declined card payment ("error_code").
 */
public enum WCDCode {
    REFER_TO_ISSUER(1), INVALID_MERCHANT(3), PICK_UP_CARD(4), DO_NOT_HONOUR(5), ERROR(6), INVALID_TRANSACTION(12),
    INVALID_AMOUNT(13), INVALID_CARD_NUMBER(14), NO_SUCH_ISSUER(15), FORMAT_ERROR(30), LOST_CARD(41), STOLEN_CARD(43),
    INSUFFICIENT_FUNDS(51), EXPIRED_CARD(54), INCORRECT_PIN(55), TRANSACTION_NOT_PERMITTED_TO_CARDHOLDER(57),
    TRANSACTION_NOT_PERMITTED_TO_TERMINAL(58), SUSPECTED_FRAUD(59), EXCEEDS_WITHDRAWAL_LIMIT(61), RESTRICTED_CARD(62),
    SECURITY_VIOLATION(63), EXCEEDS_WITHDRAWAL_FREQUENCY(65), PIN_TRIES_EXCEEDED(75), ISSUER_UNAVAILABLE(91),
    SYSTEM_MALFUNCTION(96);

    private final int value;

    WCDCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException for a code that is not listed
     */
    public static WCDCode forValue(int value) {
        // Scans every constant in declaration order and returns the first whose value matches. For
        // example, forValue(51) returns INSUFFICIENT_FUNDS.
        for (WCDCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        // Any number not listed, such as 2, fails here instead of returning null, so callers must
        // catch the exception for unknown codes.
        throw new IllegalArgumentException("Unknown WCD code " + value);
    }
}
