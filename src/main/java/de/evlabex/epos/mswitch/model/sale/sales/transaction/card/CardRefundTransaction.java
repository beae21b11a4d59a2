/*
 * Holds the data of a card refund, which points back to its purchase through one TransactionRef
 * under purchaseTransaction. It extends CardPaymentTransaction rather than
 * CardRefundablePaymentTransaction, so it does not inherit the refundTransactions list declared
 * there.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class CardRefundTransaction extends CardPaymentTransaction {

    @JsonProperty("purchaseTransaction")
    private TransactionRef purchaseTransaction;

    public TransactionRef getPurchaseTransaction() {
        return purchaseTransaction;
    }

    public void setPurchaseTransaction(TransactionRef purchaseTransaction) {
        this.purchaseTransaction = purchaseTransaction;
    }
}
