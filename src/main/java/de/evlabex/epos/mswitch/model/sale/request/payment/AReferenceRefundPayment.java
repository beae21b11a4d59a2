/*
 * Refund request base that adds the original transaction id on top of ARefundPayment. The id is
 * exposed through HasReference, so every request that carries a reference can be handled the same
 * way.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Superclass for remote refund requests with reference to a previous "original" transaction
 * 
 *
 */
public class AReferenceRefundPayment extends ARefundPayment implements HasReference, Payment {

    @JsonProperty("originalTransactionId")
    private String originalTransactionId;

    @Override
    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    @Override
    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

}
