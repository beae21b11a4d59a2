package de.evlabex.epos.mswitch.model.sale.response;

/**
 * Reverse sale response implementation.
 */
public class ReverseSaleResponse extends SaleResponse {

}
