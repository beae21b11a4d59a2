package de.evlabex.epos.mswitch.model.sale.request.payment.card;

/**
 * Request for confirmation of authorization for a card via PSP API.
 *
 *
 */
public class CardConfirmPayment extends ACardUpdatePayment {

}
