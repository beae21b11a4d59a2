/*
 * Abstract grouping of the cash transaction classes under Transaction; it declares no fields.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.cash;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.Transaction;

public abstract class CashTransaction extends Transaction {
}
