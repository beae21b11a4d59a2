package de.evlabex.epos.mswitch.model.sale.response;

/**
 * Fail sale response implementation.
 */
public class FailSaleResponse extends SaleResponse {

}
