/*
 * Request for the REFUND operation: a MonetarySale that names the earlier sale by id and carries
 * refund payments, exposed through HasPayments and HasReference.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.payment.ARefundPayment;

import java.util.List;

public class RefundSale extends MonetarySale implements HasPayments<ARefundPayment>, HasReference {

    @JsonProperty("originalSaleId")
    private String originalSaleId;
    /**
     * The element type ARefundPayment is the same as in ReturnSale, so a list built for one
     * request type type-checks for the other.
     */
    @JsonProperty("payments")
    private List<ARefundPayment> payments;

    @Override
    public String getOriginalSaleId() {
        return originalSaleId;
    }

    @Override
    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    @Override
    public List<ARefundPayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<ARefundPayment> payments) {
        this.payments = payments;
    }
}
