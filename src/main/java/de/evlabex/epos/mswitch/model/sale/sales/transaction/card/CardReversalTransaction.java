/*
 * Holds the data of a card reversal, which links to the payment it reverses through one
 * TransactionRef under paymentTransaction. It extends CardTransaction directly, skipping the
 * payment classes.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class CardReversalTransaction extends CardTransaction {

    @JsonProperty("paymentTransaction")
    private TransactionRef paymentTransaction;

    public TransactionRef getPaymentTransaction() {
        return paymentTransaction;
    }

    public void setPaymentTransaction(TransactionRef paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }
}
