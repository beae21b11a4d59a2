/*
 * Request for the CONFIRM operation; every field comes from UpdateSale.
 */
package de.evlabex.epos.mswitch.model.sale.request;

public class ConfirmSale extends UpdateSale {

}
