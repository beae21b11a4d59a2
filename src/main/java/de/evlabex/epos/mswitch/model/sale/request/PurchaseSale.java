/*
 * Request for the PURCHASE operation: a MonetarySale holding a list of purchase-authorization
 * payments, exposed through HasPayments, plus a multitender flag.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;

import java.util.List;

public final class PurchaseSale extends MonetarySale implements HasPayments<APurchaseAuthorizationPayment> {

    @JsonProperty("payments")
    private List<APurchaseAuthorizationPayment> payments;
    @JsonProperty("multitender")
    private Boolean multitender;

    @Override
    public List<APurchaseAuthorizationPayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<APurchaseAuthorizationPayment> payments) {
        this.payments = payments;
    }

    /**
     * Returns the boxed value, so an unset flag is null, and unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean isMultitender() {
        return multitender;
    }

    public void setMultitender(Boolean multitender) {
        this.multitender = multitender;
    }
}
