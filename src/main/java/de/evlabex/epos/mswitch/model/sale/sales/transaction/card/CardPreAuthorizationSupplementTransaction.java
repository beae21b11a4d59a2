/*
 * Embeds the whole CardPreAuthorizationTransaction object, not a TransactionRef, together with a
 * CardPreAuthorizationSupplementTransactionRef and the inherited reversal list.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

/** This class represents a pre-authorization Supplement transaction for a card. */
public class CardPreAuthorizationSupplementTransaction extends CardPaymentTransaction {
  private CardPreAuthorizationTransaction preAuthorizationTransaction;
  private CardPreAuthorizationSupplementTransactionRef preAuthorizationSupplementTransactionRef;

  public CardPreAuthorizationTransaction getPreAuthorizationTransaction() {
    return preAuthorizationTransaction;
  }

  public void setPreAuthorizationTransaction(CardPreAuthorizationTransaction transaction) {
    this.preAuthorizationTransaction = transaction;
  }

  public CardPreAuthorizationSupplementTransactionRef getPreAuthorizationSupplementTransaction() {
    return preAuthorizationSupplementTransactionRef;
  }

  public void setPreAuthorizationSupplementTransaction(
      CardPreAuthorizationSupplementTransactionRef ref) {
    this.preAuthorizationSupplementTransactionRef = ref;
  }
}
