/*
 * Declares a pre-processing check on amount, currency and transaction type, returned as an RxJava
 * Completable that either completes or errors.
 */
package de.evlabex.epos.internal.terminal.config

import de.evlabex.epos.internal.terminal.model.initialize.TransactionType
import io.reactivex.Completable
import java.math.BigDecimal
import java.util.Currency

interface ValidationConfig {
    fun preProcessValidation(amount: BigDecimal, currency: Currency, transactionType: TransactionType): Completable
}
