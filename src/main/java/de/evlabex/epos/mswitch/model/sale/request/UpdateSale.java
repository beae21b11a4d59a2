/*
 * Abstract common shape of the CONFIRM and DECLINE requests: an earlier sale's id and a list of
 * update payments. ConfirmSale and DeclineSale add nothing, so in JSON they differ only by their
 * operation name.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.payment.AUpdatePayment;

import java.util.List;

public abstract class UpdateSale extends Sale implements HasPayments<AUpdatePayment>, HasReference {

    @JsonProperty("originalSaleId")
    private String originalSaleId;
    /**
     * Shared by both subclasses and typed to AUpdatePayment.
     */
    @JsonProperty("payments")
    private List<AUpdatePayment> payments;

    @Override
    public String getOriginalSaleId() {
        return originalSaleId;
    }

    @Override
    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    @Override
    public List<AUpdatePayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<AUpdatePayment> payments) {
        this.payments = payments;
    }

}
