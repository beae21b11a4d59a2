package de.evlabex.epos.mswitch.model.sale.response;

/**
 * Decline sale response implementation.
 */
public class DeclineSaleResponse extends UpdateSaleResponse {

}
