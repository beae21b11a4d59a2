package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

/**
 * Decline operation for Wechat payments.
 */
public class WechatDeclinePayment extends WechatUpdatePayment {
}
