package de.evlabex.epos.mswitch.model.sale.request.carddata;

/**
 * Common interface for message classes with {@code signatureImg} property
 */
public interface HasSignatureImg extends CardData {

    /**
     * Implemented by EmvCardData and the update card data types, not mag-stripe data.
     */
    String getSignatureImg();

    void setSignatureImg(String signatureImg);
}
