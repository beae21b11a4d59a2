/*
 * Abstract base that adds a refundTransactions list between EftCardPaymentTransaction and the EFT
 * purchase class, so purchases carry refund links while refunds and reversals do not. The list is
 * stored and returned by reference, without a copy.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class EftCardRefundablePaymentTransaction extends EftCardPaymentTransaction {

    @JsonProperty("refundTransactions")
    private List<TransactionRef> refundTransactions;

    public List<TransactionRef> getRefundTransactions() {
        return refundTransactions;
    }

    public void setRefundTransactions(List<TransactionRef> refundTransactions) {
        this.refundTransactions = refundTransactions;
    }
}
