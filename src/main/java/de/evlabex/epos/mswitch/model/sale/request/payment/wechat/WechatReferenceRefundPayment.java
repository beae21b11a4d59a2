package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReferenceRefundPayment;

/**
 * Wechat reference refund payment definition.
 */
public class WechatReferenceRefundPayment extends AReferenceRefundPayment implements WechatPayment {
}
