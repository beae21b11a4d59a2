/*
 * Alipay purchase record that adds a barcode id and a notify callback URL to the fields inherited
 * from AlipayTransaction. Both are plain strings, stored exactly as set with no format check.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AlipayPurchaseTransaction extends AlipayTransaction {

  /**
   * Each string here stays null when its key is missing from the JSON.
   */
  @JsonProperty("transactionBarcodeId")
  private String transactionBarcodeId;

  @JsonProperty("notifyCallbackUrl")
  private String notifyCallbackUrl;

  public String getTransactionBarcodeId() {
    return transactionBarcodeId;
  }

  public void setTransactionBarcodeId(String transactionBarcodeId) {
    this.transactionBarcodeId = transactionBarcodeId;
  }

  public String getNotifyCallbackUrl() {
    return notifyCallbackUrl;
  }

  public void setNotifyCallbackUrl(String notifyCallbackUrl) {
    this.notifyCallbackUrl = notifyCallbackUrl;
  }
}
