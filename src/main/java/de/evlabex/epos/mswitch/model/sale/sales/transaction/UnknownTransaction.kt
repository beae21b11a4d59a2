/*
 * Transaction subtype that adds no fields or behaviour to Transaction.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction

class UnknownTransaction : Transaction()
