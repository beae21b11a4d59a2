/*
 * Card pre-authorization record that holds card, terminal, EMV and PIN details plus capture
 * references, with the reversal list inherited from CardPaymentTransaction.
 * CardPreAuthorizationSupplementTransaction embeds an instance of this class whole rather than
 * through a TransactionRef. Each field maps to the JSON key of the same name, and each accessor
 * only reads or writes its field, with no validation or derived values. It declares the same
 * fields and accessors as CardAuthorizationTransaction but shares no code with it, so a change to
 * one leaves the other untouched.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.response.payment.PinVerificationMethod;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.HasCardInfo;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;
import de.evlabex.epos.mswitch.model.terminal.Terminal;

import java.util.List;

/** This class represents a pre-authorization transaction for a card. */
public class CardPreAuthorizationTransaction extends CardPaymentTransaction
    implements HasCardInfo {

  /**
   * Capture links are kept as TransactionRef values. The list passed to the setter is the one
   * stored and returned, so outside changes to it show up here. It is null when absent.
   */
  @JsonProperty("captureTransactions")
  private List<TransactionRef> captureTransactions;

  @JsonProperty("cardHolderName")
  private String cardHolderName;

  /**
   * Stored as set; this class applies no masking.
   */
  @JsonProperty("maskedCardNumber")
  private String maskedCardNumber;

  /**
   * A whole Terminal object rather than a reference, so the terminal details travel inside this
   * record.
   */
  @JsonProperty("terminal")
  private Terminal terminal;

  @JsonProperty("posEntryMode")
  private String posEntryMode;

  @JsonProperty("aid")
  private String aid;

  @JsonProperty("applicationLabel")
  private String applicationLabel;

  @JsonProperty("cardBrand")
  private String cardBrand;

  @JsonProperty("mid")
  private String mid;

  @JsonProperty("tid")
  private String tid;

  @JsonProperty("bdkId")
  private String bdkId;

  /**
   * The signature image is kept as a String, so image data must already be encoded as text.
   */
  @JsonProperty("signatureImage")
  private String signatureImage;

  /**
   * Both EMV strings are carried as-is; nothing here parses them.
   */
  @JsonProperty("emvData")
  private String emvData;

  @JsonProperty("emvUpdateData")
  private String emvUpdateData;

  /**
   * Primitive flag: a missing key leaves it false, so false cannot tell an absent value from an
   * explicit one.
   */
  @JsonProperty("declinedOffline")
  private boolean declinedOffline;

  /**
   * Set independently of declinedOffline; the class does not reject both being true at once.
   */
  @JsonProperty("approvedOffline")
  private boolean approvedOffline;

  /**
   * Not linked to pinVerificationMethod. Either can be set without the other, and the method stays
   * null when absent.
   */
  @JsonProperty("pinVerified")
  private boolean pinVerified;

  @JsonProperty("pinVerificationMethod")
  private PinVerificationMethod pinVerificationMethod;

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

  /** Getter for property 'terminal'. */
  public Terminal getTerminal() {
    return terminal;
  }

  /** Setter for property 'terminal'. */
  public void setTerminal(Terminal terminal) {
    this.terminal = terminal;
  }

  /** Getter for property 'posEntryMode'. */
  public String getPosEntryMode() {
    return posEntryMode;
  }

  /** Setter for property 'posEntryMode'. */
  public void setPosEntryMode(String posEntryMode) {
    this.posEntryMode = posEntryMode;
  }

  /** Getter for property 'aid'. */
  public String getAid() {
    return aid;
  }

  /** Setter for property 'aid'. */
  public void setAid(String aid) {
    this.aid = aid;
  }

  /** Getter for property 'applicationLabel'. */
  public String getApplicationLabel() {
    return applicationLabel;
  }

  /** Setter for property 'applicationLabel'. */
  public void setApplicationLabel(String applicationLabel) {
    this.applicationLabel = applicationLabel;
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

  /** Getter for property 'mid'. */
  public String getMid() {
    return mid;
  }

  /** Setter for property 'mid'. */
  public void setMid(String mid) {
    this.mid = mid;
  }

  /** Getter for property 'tid'. */
  public String getTid() {
    return tid;
  }

  /** Setter for property 'tid'. */
  public void setTid(String tid) {
    this.tid = tid;
  }

  /** Getter for property 'bdkId'. */
  public String getBdkId() {
    return bdkId;
  }

  /** Setter for property 'bdkId'. */
  public void setBdkId(String bdkId) {
    this.bdkId = bdkId;
  }

  public String getSignatureImage() {
    return signatureImage;
  }

  public void setSignatureImage(String signatureImage) {
    this.signatureImage = signatureImage;
  }

  public String getEmvData() {
    return emvData;
  }

  public void setEmvData(String emvData) {
    this.emvData = emvData;
  }

  public String getEmvUpdateData() {
    return emvUpdateData;
  }

  public void setEmvUpdateData(String emvUpdateData) {
    this.emvUpdateData = emvUpdateData;
  }

  public boolean isDeclinedOffline() {
    return declinedOffline;
  }

  public void setDeclinedOffline(boolean declinedOffline) {
    this.declinedOffline = declinedOffline;
  }

  public boolean isApprovedOffline() {
    return approvedOffline;
  }

  public void setApprovedOffline(boolean approvedOffline) {
    this.approvedOffline = approvedOffline;
  }

  public boolean isPinVerified() {
    return pinVerified;
  }

  public void setPinVerified(boolean pinVerified) {
    this.pinVerified = pinVerified;
  }

  public PinVerificationMethod getPinVerificationMethod() {
    return pinVerificationMethod;
  }

  public void setPinVerificationMethod(PinVerificationMethod pinVerificationMethod) {
    this.pinVerificationMethod = pinVerificationMethod;
  }

  /**
   * Returns the stored list itself, so callers that modify it change this record.
   */
  public List<TransactionRef> getCaptureTransactions() {
    return captureTransactions;
  }

  public void setCaptureTransactions(List<TransactionRef> captureTransactions) {
    this.captureTransactions = captureTransactions;
  }
}
