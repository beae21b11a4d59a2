/*
 * Models a gateway transaction that adds a single autoResolvableTransaction reference to
 * GatewayTransaction. It extends GatewayTransaction directly, so it carries none of the
 * AlipayTransaction fields such as alipayTransId or the amounts.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public class AlipayAutoResolveTransaction extends GatewayTransaction {

  @JsonProperty("autoResolvableTransaction")
  private TransactionRef autoResolvableTransaction;

  public TransactionRef getAutoResolvableTransaction() {
    return autoResolvableTransaction;
  }

  public void setAutoResolvableTransaction(TransactionRef autoResolvableTransaction) {
    this.autoResolvableTransaction = autoResolvableTransaction;
  }
}
