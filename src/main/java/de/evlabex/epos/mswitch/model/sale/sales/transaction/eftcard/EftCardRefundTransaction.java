/*
 * Holds the data of an EFT card refund, which points back to its purchase through
 * purchaseTransaction. As an EftCardPaymentTransaction it can list its own reversals, but it has
 * no refundTransactions list.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class EftCardRefundTransaction extends EftCardPaymentTransaction {

    @JsonProperty("purchaseTransaction")
    private TransactionRef purchaseTransaction;

    public TransactionRef getPurchaseTransaction() {
        return purchaseTransaction;
    }

    public void setPurchaseTransaction(TransactionRef purchaseTransaction) {
        this.purchaseTransaction = purchaseTransaction;
    }
}
