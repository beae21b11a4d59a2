/*
 * Abstract base for the Alipay purchase, refund and reversal records, holding the merchant,
 * terminal, buyer, timing and amount data they serialize through Jackson. Each field maps to the
 * JSON key of the same name through @JsonProperty. Each accessor only reads or writes its field.
 * Nothing here validates values or ties one field to another.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.math.BigDecimal;
import java.util.List;

public abstract class AlipayTransaction extends GatewayTransaction {

  @JsonProperty("merchantName")
  private String merchantName;

  @JsonProperty("terminalId")
  private String terminalId;

  @JsonProperty("alipayConsumerAccountId")
  private String alipayConsumerAccountId;

  /**
   * The pay time is kept as the text received; no parsing or zone handling happens here.
   */
  @JsonProperty("alipayPayTime")
  private String alipayPayTime;

  @JsonProperty("alipayTransId")
  private String alipayTransId;

  /**
   * Holds TransactionRef entries rather than full transaction objects. The setter stores the given
   * list itself and the getter returns that same list, so changes made through either reference
   * show up in this object. It is null when the key is absent.
   */
  @JsonProperty("autoResolveTransactions")
  private List<TransactionRef> autoResolveTransactions;

  public String getAlipayPayTime() {
    return alipayPayTime;
  }

  public void setAlipayPayTime(String alipayPayTime) {
    this.alipayPayTime = alipayPayTime;
  }

  public String getAlipayTransId() {
    return alipayTransId;
  }

  public void setAlipayTransId(String alipayTransId) {
    this.alipayTransId = alipayTransId;
  }

  @JsonProperty("alipayBuyerLoginId")
  private String alipayBuyerLoginId;

  /**
   * exchangeRate and transAmountCny are set independently. Nothing in this class derives one from
   * the other, so keeping them consistent is up to whoever sets them.
   */
  @JsonProperty("exchangeRate")
  private BigDecimal exchangeRate;

  @JsonProperty("transAmountCny")
  private BigDecimal transAmountCny;

  /** Getter for property 'alipayBuyerLoginId'. */
  public String getAlipayBuyerLoginId() {
    return alipayBuyerLoginId;
  }

  /** Setter for property 'alipayBuyerLoginId'. */
  public void setAlipayBuyerLoginId(String alipayBuyerLoginId) {
    this.alipayBuyerLoginId = alipayBuyerLoginId;
  }

  public BigDecimal getExchangeRate() {
    return exchangeRate;
  }

  public void setExchangeRate(BigDecimal exchangeRate) {
    this.exchangeRate = exchangeRate;
  }

  public BigDecimal getTransAmountCny() {
    return transAmountCny;
  }

  public void setTransAmountCny(BigDecimal transAmountCny) {
    this.transAmountCny = transAmountCny;
  }

  /** Getter for property 'merchantName'. */
  public String getMerchantName() {
    return merchantName;
  }

  /** Setter for property 'merchantName'. */
  public void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  /** Getter for property 'terminalId'. */
  public String getTerminalId() {
    return terminalId;
  }

  /** Setter for property 'terminalId'. */
  public void setTerminalId(String terminalId) {
    this.terminalId = terminalId;
  }

  /** Getter for property 'alipayConsumerAccountId'. */
  public String getAlipayConsumerAccountId() {
    return alipayConsumerAccountId;
  }

  /** Setter for property 'alipayConsumerAccountId'. */
  public void setAlipayConsumerAccountId(String alipayConsumerAccountId) {
    this.alipayConsumerAccountId = alipayConsumerAccountId;
  }

  /** Getter for property 'autoResolveTransactions'. */
  public List<TransactionRef> getAutoResolveTransactions() {
    return autoResolveTransactions;
  }

  /** Setter for property 'autoResolveTransactions'. */
  public void setAutoResolveTransactions(List<TransactionRef> autoResolveTransactions) {
    this.autoResolveTransactions = autoResolveTransactions;
  }
}
