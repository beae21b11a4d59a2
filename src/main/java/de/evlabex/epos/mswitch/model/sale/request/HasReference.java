package de.evlabex.epos.mswitch.model.sale.request;

/**
 * Interface for representing a request type, that
 * references a previous sale.
 */
public interface HasReference {
    /**
     * Id of the previous sale that this request references.
     */
    String getOriginalSaleId();
    void setOriginalSaleId(String originalSaleId);
}
