/*
 * Alipay refund record that points at the refunded transaction through a TransactionRef. It stores
 * its own refund exchange rate and CNY amount next to the inherited exchangeRate and
 * transAmountCny. The refund values are set independently, and nothing here computes
 * refundAmountCny from refundExchangeRate.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.math.BigDecimal;

public class AlipayRefundTransaction extends AlipayTransaction {

  @JsonProperty("refundedAlipayTransaction")
  private TransactionRef refundedAlipayTransaction;

  /**
   * BigDecimal keeps decimal rates exact. The value stays null if the JSON omits it, so callers
   * must check it before doing arithmetic.
   */
  @JsonProperty("refundExchangeRate")
  private BigDecimal refundExchangeRate;

  @JsonProperty("refundAmountCny")
  private BigDecimal refundAmountCny;

  public BigDecimal getRefundExchangeRate() {
    return refundExchangeRate;
  }

  public void setRefundExchangeRate(BigDecimal refundExchangeRate) {
    this.refundExchangeRate = refundExchangeRate;
  }

  public BigDecimal getRefundAmountCny() {
    return refundAmountCny;
  }

  public void setRefundAmountCny(BigDecimal refundAmountCny) {
    this.refundAmountCny = refundAmountCny;
  }

  public TransactionRef getRefundedAlipayTransaction() {
    return refundedAlipayTransaction;
  }

  public void setRefundedAlipayTransaction(TransactionRef refundedAlipayTransaction) {
    this.refundedAlipayTransaction = refundedAlipayTransaction;
  }
}
