package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment;

/**
 * Wechat reverse payment implementation.
 */
public class WechatReversePayment extends AReversePayment implements WechatPayment {
}
