/*
 * PIN prompt with amount and currency that also carries remainingAttepmts.
 */
package de.evlabex.epos.util.events.ui

import java.math.BigDecimal
import java.util.Currency

class PinRequestEvent(val remainingAttepmts: Int, amount: BigDecimal, currency: Currency,
                      title: Int, vararg args: Any?): AmountTerminalUiEvent(amount, currency, title, *args), PinEvent
