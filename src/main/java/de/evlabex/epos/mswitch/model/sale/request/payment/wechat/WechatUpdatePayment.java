package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

import de.evlabex.epos.mswitch.model.sale.request.payment.AUpdatePayment;

/**
 * Wechat implementation of update operation.
 */
public abstract class WechatUpdatePayment extends AUpdatePayment implements WechatPayment {
}
