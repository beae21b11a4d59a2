package de.evlabex.epos.mswitch.model.sale.request.payment;

/**
 * Interface for PSP API messages that have a reference to a previous "original" transaction
 * 
 *
 */
public interface HasReference {

    /**
     * Does not extend Payment, so implementers also declare Payment or a subtype.
     */
    String getOriginalTransactionId();

    void setOriginalTransactionId(String originalTransactionId);
}
