/*
 * Request for the RETURN operation: a MonetarySale that names the earlier sale by id, carries
 * refund payments, and has a flag for validating a cash return. Apart from that flag, its fields
 * match RefundSale.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.payment.ARefundPayment;

import java.util.List;

public final class ReturnSale extends MonetarySale implements HasPayments<ARefundPayment>, HasReference {

    @JsonProperty("originalSaleId")
    private String originalSaleId;
    @JsonProperty("payments")
    private List<ARefundPayment> payments;
    /**
     * Primitive boolean: if the JSON omits validateCashReturn, the field keeps Java's default
     * false instead of null.
     */
    @JsonProperty("validateCashReturn")
    private boolean validateCashReturn;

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

    public boolean isValidateCashReturn() {
        return validateCashReturn;
    }

    public void setValidateCashReturn(boolean validateCashReturn) {
        this.validateCashReturn = validateCashReturn;
    }
}
