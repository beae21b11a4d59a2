package de.evlabex.epos.extension.printer.model;

/**
 * Representation of a VAT line to be printed on the receipt.
 */
public final class TaxItem {
  /**
   * The VAT percentage.
   */
  private String value;

  /**
   * The net amount.
   */
  private String nettoAmount;

  /**
   * The tax amount.
   */
  private String taxAmount;

  /**
   * The total amount.
   */
  private String totalAmount;

  /**
   * All argument constructor.
   *
   * @param value The VAT percentage.
   * @param nettoAmount The net amount.
   * @param taxAmount The tax amount.
   * @param totalAmount The total amount.
   */
  public TaxItem(final String value, final String nettoAmount, final String taxAmount, final String totalAmount) {
    // Values are stored exactly as given, with no parsing, formatting or null checks. Nothing
    // checks that net plus tax equals total, so callers must pass consistent, ready-to-print
    // strings. Any later setter call changes what gets printed.
    this.value = value;
    this.nettoAmount = nettoAmount;
    this.taxAmount = taxAmount;
    this.totalAmount = totalAmount;
  }

  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  public String getNettoAmount() {
    return nettoAmount;
  }

  public void setNettoAmount(final String nettoAmount) {
    this.nettoAmount = nettoAmount;
  }

  public String getTaxAmount() {
    return taxAmount;
  }

  public void setTaxAmount(final String taxAmount) {
    this.taxAmount = taxAmount;
  }

  public String getTotalAmount() {
    return totalAmount;
  }

  public void setTotalAmount(final String totalAmount) {
    this.totalAmount = totalAmount;
  }
}
