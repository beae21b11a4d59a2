package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

/**
 * Confirm operation for Wechat payments.
 */
public class WechatConfirmPayment extends WechatUpdatePayment {
}
