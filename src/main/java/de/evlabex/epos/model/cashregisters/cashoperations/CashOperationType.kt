/*
 * Lists the two directions a cash operation can take: money in or money out.
 */
package de.evlabex.epos.model.cashregisters.cashoperations

enum class CashOperationType { CASH_IN, CASH_OUT }
