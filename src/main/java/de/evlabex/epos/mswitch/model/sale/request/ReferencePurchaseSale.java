/*
 * Request for the REFERENCE_PURCHASE operation: it names an earlier sale by id and carries
 * purchase-authorization-capture payments. It extends Sale rather than MonetarySale, so it has
 * none of MonetarySale's fields. The two interfaces let callers treat it like the other
 * referencing, payment-carrying requests.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;

import java.util.List;

public class ReferencePurchaseSale extends Sale implements HasPayments<APurchaseAuthorizationCapturePayment>, HasReference {

    @JsonProperty("originalSaleId")
    private String originalSaleId;
    /**
     * The element type differs from PurchaseSale's payments, so these two lists cannot be swapped
     * between the requests.
     */
    @JsonProperty("payments")
    private List<APurchaseAuthorizationCapturePayment> payments;

    @Override
    public String getOriginalSaleId() {
        return originalSaleId;
    }

    @Override
    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    @Override
    public List<APurchaseAuthorizationCapturePayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<APurchaseAuthorizationCapturePayment> payments) {
        this.payments = payments;
    }
}
