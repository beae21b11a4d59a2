/*
 * Request for the REVERSE operation: a MonetarySale that names the earlier sale by id and carries
 * reverse payments. Both are read and written through HasPayments and HasReference.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.payment.AReversePayment;

import java.util.List;

/**
 * A sale, in which a prior sale is reversed.
 */
public class ReverseSale extends MonetarySale implements HasPayments<AReversePayment>, HasReference {

    /**
     * Typed to AReversePayment, so refund or purchase payment lists cannot be assigned here.
     */
    @JsonProperty("payments")
    private List<AReversePayment> payments;
    @JsonProperty("originalSaleId")
    private String originalSaleId;

    @Override
    public List<AReversePayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<AReversePayment> payments) {
        this.payments = payments;
    }

    @Override
    public String getOriginalSaleId() {
        return originalSaleId;
    }

    @Override
    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }
}
