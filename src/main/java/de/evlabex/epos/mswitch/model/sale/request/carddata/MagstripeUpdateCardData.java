/*
 * Update-request card data with no fields beyond the inherited signature image.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

public class MagstripeUpdateCardData extends UpdateCardData {

}
