package de.evlabex.epos.internal.terminal.model.initialize

/**
 * Type of transaction
 *
 * @see [AUTHORIZATION]
 * @see [EFT]
 */
enum class TransactionType {
    AUTHORIZATION,
    EFT
}
