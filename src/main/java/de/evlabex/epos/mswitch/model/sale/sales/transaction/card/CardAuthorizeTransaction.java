/*
 * Final card authorization record that holds only the cardholder name, masked card number, brand
 * and a list of capture references, on top of the reversal list from CardPaymentTransaction. It is
 * a narrower sibling of CardAuthorizationTransaction, without terminal, EMV or PIN data, and
 * because it is final it cannot be subclassed. Fields map to same-named JSON keys, and the
 * accessors do nothing but read or write them.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.HasCardInfo;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public final class CardAuthorizeTransaction extends CardPaymentTransaction implements HasCardInfo {

  /**
   * Stored and returned as the same list instance; it is null when absent from the JSON.
   */
  @JsonProperty("captureTransactions")
  private List<TransactionRef> captureTransactions;

  @JsonProperty("cardHolderName")
  private String cardHolderName;

  @JsonProperty("maskedCardNumber")
  private String maskedCardNumber;

  @JsonProperty("cardBrand")
  private String cardBrand;

  /** Getter for property 'cardHolderName'. */
  @Override
  public String getCardHolderName() {
    return cardHolderName;
  }

  /** Setter for property 'cardHolderName'. */
  @Override
  public void setCardHolderName(String cardHolderName) {
    this.cardHolderName = cardHolderName;
  }

  /** Getter for property 'maskedCardNumber'. */
  @Override
  public String getMaskedCardNumber() {
    return maskedCardNumber;
  }

  /** Setter for property 'maskedCardNumber'. */
  @Override
  public void setMaskedCardNumber(String maskedCardNumber) {
    this.maskedCardNumber = maskedCardNumber;
  }

  public List<TransactionRef> getCaptureTransactions() {
    return captureTransactions;
  }

  public void setCaptureTransactions(List<TransactionRef> captureTransactions) {
    this.captureTransactions = captureTransactions;
  }

  /** Getter for property 'cardBrand'. */
  @Override
  public String getCardBrand() {
    return cardBrand;
  }

  /** Setter for property 'cardBrand'. */
  @Override
  public void setCardBrand(String cardBrand) {
    this.cardBrand = cardBrand;
  }
}
