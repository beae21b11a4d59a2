/*
 * Contactless UI event with amount and currency that also records which AcceptedReader kinds are
 * active.
 */
package de.evlabex.epos.util.events.ui

import java.math.BigDecimal
import java.util.Currency

class CardDetected(amount: BigDecimal,
                   currency: Currency,
                   title: Int,
                   args: Array<Any?>,
                   val activeReaders: Set<AcceptedReader>):
        AmountTerminalUiEvent(amount, currency, title, *args), ContactlessEvent
