package de.evlabex.epos.mswitch.model.sale.response;

/**
 * Confirm sale response implementation.
 */
public class ConfirmSaleResponse extends UpdateSaleResponse {
}
