/*
 * Two-valued enum, OFFLINE or ONLINE, with no behaviour attached here.
 */
package de.evlabex.epos.model.sale.response2

enum class TransactionMode {
  OFFLINE, ONLINE
}
