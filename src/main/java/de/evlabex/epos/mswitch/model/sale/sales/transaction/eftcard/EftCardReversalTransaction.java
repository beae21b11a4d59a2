/*
 * Holds the data of an EFT card reversal, which links to the payment it reverses through
 * paymentTransaction. It extends EftCardTransaction directly, so it does not inherit the reversal
 * or refund lists of the payment classes.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class EftCardReversalTransaction extends EftCardTransaction {

    @JsonProperty("paymentTransaction")
    private TransactionRef paymentTransaction;

    public TransactionRef getPaymentTransaction() {
        return paymentTransaction;
    }

    public void setPaymentTransaction(TransactionRef paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }
}
