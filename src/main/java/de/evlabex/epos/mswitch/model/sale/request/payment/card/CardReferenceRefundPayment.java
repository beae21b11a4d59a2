package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReferenceRefundPayment;

/**
 * Reference refund request for Card via PSP API.
 * 
 * 
 */
public class CardReferenceRefundPayment extends AReferenceRefundPayment implements CardPayment {

}
