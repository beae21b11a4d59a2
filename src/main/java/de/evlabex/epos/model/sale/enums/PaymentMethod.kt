package de.evlabex.epos.model.sale.enums

/**
 * Indicates payment method of a payment.
 */
enum class PaymentMethod {
    /**
     * Identifies cash payment method
     */
    CASH,
    /**
     * Identifies card payment method
     */
    CARD,
    /**
     * Identifies EFT card payment method
     */
    EFT_CARD,
    /**
     * Identifies Alipay payment method
     */
    ALIPAY,
    /**
     * Identifies Wechat payment method
     */
    WECHAT
}
