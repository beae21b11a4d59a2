package de.evlabex.epos.mswitch.model.sale.response;

/**
 * Cancel sale response implementation.
 */
public class CancelSaleResponse extends SaleResponse {

}
