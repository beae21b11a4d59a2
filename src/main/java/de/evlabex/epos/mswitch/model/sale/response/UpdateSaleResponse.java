package de.evlabex.epos.mswitch.model.sale.response;

/**
 * Update sale response implementation.
 */
public abstract class UpdateSaleResponse extends SaleResponse {

}
