/*
 * Reversal request base that holds only the original transaction id, written under
 * originalTransactionId. Its class-level annotation names PaymentRequestSerializer as its
 * serializer, and CardReversePayment and AlipayReversePayment extend it without adding fields.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.evlabex.epos.mswitch.model.sale.mapping.PaymentRequestSerializer;

/**
 * Superclass for reversals.
 * 
 *
 */
@JsonSerialize(using = PaymentRequestSerializer.class)
public class AReversePayment implements HasReference, Payment {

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
