package de.evlabex.epos.model.sale.enums

/**
 * Indicates payment type of a payment.
 */
enum class PaymentType {
    /**
     * Identifies standard payment type
     */
    PURCHASE,
    /**
     * Identifies return payment type
     */
    RETURN,
    /**
     * Identifies reverse payment type
     */
    REVERSE,
    /**
     * Identifies refund payment type
     */
    REFUND,
    /**
     * Identifies reference refund payment type
     */
    REFERENCE_REFUND,
    /**
     * Identifies cancelation payment type
     */
    CANCEL,
    /**
     * Identifies payment type which shouldn't be sent anywhere, it's used only to represent result, which failed
     */
    FAIL,
    /**
     * Identifies payment types which obtains card details
     */
    TERMINAL_AUTHORIZATION,
    /**
     * Identifies payment types which authorizes client
     */
    TERMINAL_PREAUTHORIZATION,
    /**
     * Identifies payment types which add additional amount to original preauthorization
     */
    TERMINAL_PREAUTHORIZATION_SUPPLEMENT,
    /***
     * Identifies payment type which charges preauthorization
     */
    CAPTURE,
    /**
     * Identifies payment type that is not in list of known values
     */
    ANOTHER
}
