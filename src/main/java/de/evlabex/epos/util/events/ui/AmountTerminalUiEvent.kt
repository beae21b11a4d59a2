/*
 * Base for terminal UI events that carry an amount and its Currency.
 */
package de.evlabex.epos.util.events.ui

import java.math.BigDecimal
import java.util.Currency

abstract class AmountTerminalUiEvent(val amount: BigDecimal, val currency: Currency, title: Int, vararg args: Any?): BaseTerminalUiEvent(title, *args)
