/*
 * Abstract base for EFT card payments that adds a reversalTransactions list. The purchase and
 * refund classes inherit it, but EftCardReversalTransaction does not, because it extends
 * EftCardTransaction directly.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class EftCardPaymentTransaction extends EftCardTransaction {

    @JsonProperty("reversalTransactions")
    private List<TransactionRef> reversalTransactions;

    public List<TransactionRef> getReversalTransactions() {
        return reversalTransactions;
    }

    public void setReversalTransactions(List<TransactionRef> reversalTransactions) {
        this.reversalTransactions = reversalTransactions;
    }
}
