package de.evlabex.epos.mswitch.model.sale.request.payment.alipay;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment;

/**
 * Reversal request for Alipay via PSP API.
 * 
 * 
 */
public class AlipayReversePayment extends AReversePayment implements AlipayPayment {

}
