/*
 * Request for the DECLINE operation; every field comes from UpdateSale.
 */
package de.evlabex.epos.mswitch.model.sale.request;

public class DeclineSale extends UpdateSale {

}
