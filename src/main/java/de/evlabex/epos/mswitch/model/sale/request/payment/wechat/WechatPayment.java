package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;

/**
 * Marker interface for Wechat payments.
 */
public interface WechatPayment extends Payment {
}
