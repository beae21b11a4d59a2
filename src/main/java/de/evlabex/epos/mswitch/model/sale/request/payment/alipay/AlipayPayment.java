package de.evlabex.epos.mswitch.model.sale.request.payment.alipay;

import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;

/**
 * Marker interface for Alipay request.
 * 
 * 
 */
public interface AlipayPayment extends Payment {

}
