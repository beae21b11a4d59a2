/*
 * Abstract base that adds a refundTransactions list, bound to JSON under that key, and the card
 * purchase class inherits it.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class CardRefundablePaymentTransaction extends CardPaymentTransaction {

    @JsonProperty("refundTransactions")
    private List<TransactionRef> refundTransactions;

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object. It is
     * null until it is set or read from JSON.
     */
    public List<TransactionRef> getRefundTransactions() {
        return refundTransactions;
    }

    public void setRefundTransactions(List<TransactionRef> refundTransactions) {
        this.refundTransactions = refundTransactions;
    }
}
