package de.evlabex.epos.mswitch.model.sale.request.carddata;

/**
 *  Common marker interface for all card data
 */
public interface CardData {
}
