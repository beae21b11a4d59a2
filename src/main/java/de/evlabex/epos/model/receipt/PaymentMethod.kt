/*
 * Five payment method constants; each constant's ordinal follows this declaration order.
 */
package de.evlabex.epos.model.receipt

enum class PaymentMethod {
    CASH, CARD, COUPON, ALIPAY, WECHAT
}
