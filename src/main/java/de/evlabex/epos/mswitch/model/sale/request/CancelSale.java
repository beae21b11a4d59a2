/*
 * Request for the CANCEL operation: it names the earlier sale to cancel by its id and carries a
 * note, alongside the fields shared from Sale.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CancelSale extends Sale implements HasReference {

    @JsonProperty("originalSaleId")
    private String originalSaleId;
    @JsonProperty("note")
    private String note;

    @Override
    public String getOriginalSaleId() {
        return originalSaleId;
    }

    @Override
    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    /**
     * Overrides Sale's accessor, so note reads and writes on a CancelSale use this class's field,
     * not Sale's private one.
     */
    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }
}
