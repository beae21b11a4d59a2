package de.evlabex.epos.internal.terminal.model.initialize

/**
 * Payment parameters
 *
 * @param merchantLang merchant's chosen language
 * @param transactionType type of transaction
 */
data class PaymentConfiguration(
    val merchantLang: String,
    val transactionType: TransactionType
)
