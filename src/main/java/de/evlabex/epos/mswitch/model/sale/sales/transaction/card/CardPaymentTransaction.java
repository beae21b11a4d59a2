package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class CardPaymentTransaction extends CardTransaction {

  /**
   * Null when absent rather than empty; the getter returns this list itself, so a caller's changes
   * apply to the transaction.
   */
  @JsonProperty("reversalTransactions")
  private List<TransactionRef> reversalTransactions;
  // can contain multiple or single reversal transactions depending on how many reversal
  // transaction exists for given card transaction

  /** Getter for property 'reversalTransactions'. */
  public List<TransactionRef> getReversalTransactions() {
    return reversalTransactions;
  }

  /** Setter for property 'reversalTransactions'. */
  public void setReversalTransactions(List<TransactionRef> reversalTransactions) {
    this.reversalTransactions = reversalTransactions;
  }
}
