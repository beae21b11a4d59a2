/*
 * Final card counterpart of AlipayAutoResolveTransaction. It extends GatewayTransaction directly
 * and adds one autoResolvableTransaction reference, so it carries none of the card payment fields
 * or the reversal list.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class CardAutoResolveTransaction extends GatewayTransaction {

  @JsonProperty("autoResolvableTransaction")
  private TransactionRef autoResolvableTransaction;

  public TransactionRef getAutoResolvableTransaction() {
    return autoResolvableTransaction;
  }

  public void setAutoResolvableTransaction(TransactionRef autoResolvableTransaction) {
    this.autoResolvableTransaction = autoResolvableTransaction;
  }
}
