/*
 * Declares the card fields, masked number, holder name and brand, that an implementing transaction
 * exposes for reading and writing.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction;

public interface HasCardInfo {
    String getMaskedCardNumber();

    String getCardHolderName();

    String getCardBrand();

    void setCardBrand(String cardBrand);

    void setCardHolderName(String cardHolderName);

    void setMaskedCardNumber(String maskedCardNumber);
}
