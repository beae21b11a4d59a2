/*
 * Card payment transaction that also points at a preauthorization transaction through a
 * TransactionRef.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

/** Backend (mswitch) data object CardPreAuthorizationSupplementTransactionRef; the converters map it to and from the public model. */
public class CardPreAuthorizationSupplementTransactionRef extends CardPaymentTransaction {
    /**
     * Typed as TransactionRef, so it accepts a bare reference or, because Transaction extends
     * TransactionRef, a full Transaction subclass instance.
     */
    @JsonProperty("preAuthorizationTransaction")
    private TransactionRef preAuthorizationTransaction;

    public CardPreAuthorizationSupplementTransactionRef() {
    }

    public TransactionRef getPreAuthorizationTransaction() {
        return preAuthorizationTransaction;
    }

    public void setPreAuthorizationTransaction(TransactionRef preAuthorizationTransaction) {
        this.preAuthorizationTransaction = preAuthorizationTransaction;
    }
}
