/*
 * Alipay reversal record that links to the reversed transaction by TransactionRef. It keeps the
 * cancel time as the raw string received, with no parsing or time zone handling.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public class AlipayReversalTransaction extends AlipayTransaction {

  /**
   * This is a single reference, unlike the reversalTransactions list in CardPaymentTransaction.
   */
  @JsonProperty("reversedAlipayTransaction")
  private TransactionRef reversedAlipayTransaction;
  /**
   * Because it is kept as text, ordering or comparing cancel times needs parsing elsewhere. It is
   * null when absent.
   */
  @JsonProperty("alipayCancelTime")
  private String alipayCancelTime;

  /** Getter for property 'reversedAlipayTransaction'. */
  public TransactionRef getReversedAlipayTransaction() {
    return reversedAlipayTransaction;
  }

  /** Setter for property 'reversedAlipayTransaction'. */
  public void setReversedAlipayTransaction(TransactionRef reversedAlipayTransaction) {
    this.reversedAlipayTransaction = reversedAlipayTransaction;
  }

  /** Getter for property 'alipayCancelTime'. */
  public String getAlipayCancelTime() {
    return alipayCancelTime;
  }

  /** Setter for property 'alipayCancelTime'. */
  public void setAlipayCancelTime(String alipayCancelTime) {
    this.alipayCancelTime = alipayCancelTime;
  }
}
