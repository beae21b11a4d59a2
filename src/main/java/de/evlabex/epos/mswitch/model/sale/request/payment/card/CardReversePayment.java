package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment;

/**
 * Reversal request for cards via PSP API.
 * 
 * 
 */
public class CardReversePayment extends AReversePayment implements CardPayment {

}
