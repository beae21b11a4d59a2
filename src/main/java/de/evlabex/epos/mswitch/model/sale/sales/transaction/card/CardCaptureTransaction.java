/*
 * Final capture record that extends CardRefundablePaymentTransaction and adds one TransactionRef
 * to an authorization. The authorization classes keep a captureTransactions list, and nothing here
 * keeps the two sides in step.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public final class CardCaptureTransaction extends CardRefundablePaymentTransaction {

  @JsonProperty("authorizationTransaction")
  private TransactionRef authorizationTransaction;

  public TransactionRef getAuthorizationTransaction() {
    return authorizationTransaction;
  }

  public void setAuthorizationTransaction(TransactionRef authorizationTransaction) {
    this.authorizationTransaction = authorizationTransaction;
  }
}
