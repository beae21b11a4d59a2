/*
 * Gateway transaction that records the transaction it resolves as one TransactionRef under
 * autoResolvableTransaction. It extends GatewayTransaction directly, so it carries none of the EFT
 * card fields. The EFT card classes link the other way through their autoResolveTransactions list,
 * and this setter does not update that list.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class EftCardAutoResolveTransaction extends GatewayTransaction {

    @JsonProperty("autoResolvableTransaction")
    private TransactionRef autoResolvableTransaction;

    public TransactionRef getAutoResolvableTransaction() {
        return autoResolvableTransaction;
    }

    public void setAutoResolvableTransaction(TransactionRef autoResolvableTransaction) {
        this.autoResolvableTransaction = autoResolvableTransaction;
    }
}
