package de.evlabex.epos.mswitch.model.sale.request.payment.alipay;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReferenceRefundPayment;

/**
 * Reference refund request for Alipay via PSP API.
 * 
 * 
 */
public class AlipayReferenceRefundPayment extends AReferenceRefundPayment implements AlipayPayment {

}
