/*
 * Checks sale requests before they are processed and reports the first broken rule as the error of
 * an RxJava Completable. validate and validateStrict both wrap a RequestValidationTask in
 * Completable.defer, so no check runs until something subscribes. The task first requires an
 * originalSaleId on HasReference requests, then picks checks by request type. Purchase, terminal
 * authorization, terminal pre-authorization and return requests go through validateSaleAmounts,
 * modify-purchase requests need a sale version, and the remaining types pass. Strict mode instead
 * fails for return, reverse, refund, cancel and fail requests.
 */
package de.evlabex.epos.internal.validation

import de.evlabex.epos.exceptions.validation.AmountFractionDigitsExceededException
import de.evlabex.epos.exceptions.validation.AmountTooHighException
import de.evlabex.epos.exceptions.validation.AmountTooLowException
import de.evlabex.epos.exceptions.validation.MissingParamException
import de.evlabex.epos.exceptions.validation.MissingSaleException
import de.evlabex.epos.exceptions.validation.SaleValidationException
import de.evlabex.epos.exceptions.validation.ServiceChargeQuantityException
import de.evlabex.epos.exceptions.validation.TipQuantityException
import de.evlabex.epos.model.sale.builder.CancelRequest
import de.evlabex.epos.model.sale.builder.FailRequest
import de.evlabex.epos.model.sale.builder.HasReference
import de.evlabex.epos.model.sale.builder.ModifyPurchaseRequest
import de.evlabex.epos.model.sale.builder.PurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceCaptureRequest
import de.evlabex.epos.model.sale.builder.ReferencePurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationSupplementRequest
import de.evlabex.epos.model.sale.builder.RefundRequest
import de.evlabex.epos.model.sale.builder.Request
import de.evlabex.epos.model.sale.builder.ReturnRequest
import de.evlabex.epos.model.sale.builder.ReverseRequest
import de.evlabex.epos.model.sale.builder.TerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.TerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.sales.SaleItem
import de.evlabex.epos.model.sale.sales.SaleItemType
import de.evlabex.epos.util.RxUtil
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.math.BigDecimal
import java.util.Currency
import java.util.concurrent.Callable

/**
 * The SDKs internal validation logic for sales.
 */
internal object SaleValidator {

    /**
     * Validates a provided sale.
     *
     * @param [request] The sale request that should be validated.
     * @return A [Completable] that completes if the request passed validations. Otherwise the
     * Completable will be notified of throwing the first [SaleValidationException] occurred during
     * validation.
     */
    fun validate(request: Request): Completable {
        // Lenient mode accepts return, reverse, refund, cancel and fail requests, and only returns
        // get the amount checks.
        return deferValidation(request)
    }

    /**
     * Validates a provided request.
     *
     * @param [request] The request that should be validated.
     * @return A [Completable] that completes if the request passed validations. Otherwise the
     * Completable will be notified of throwing the first [SaleValidationException] occurred during
     * validation.
     */
    fun validateStrict(request: Request): Completable {
        // Strict mode ends with SaleValidationException("Unsupported request type") for return,
        // reverse, refund, cancel and fail requests.
        return deferValidation(request, true)
    }

    private fun deferValidation(
        request: Request,
        strict: Boolean = false
    ): Completable {
        // The task runs anew on each subscription. Anything it throws while building the chain,
        // such as the strict-mode exception, reaches the subscriber as an error instead of
        // escaping from the caller.
        return Completable.defer(RequestValidationTask(request, strict))
    }

    private fun validateTerminalPreAuthorization(
        request: TerminalPreAuthorizationRequest
    ): Completable {
        val amount = request.totalAmount
        val currency = request.currencyCode
        val items = request.items
        val unitPricesIncludeTax = request.unitPricesIncludeTax
        // Terminal pre-authorizations, terminal authorizations, purchases and returns all pass
        // their four fields unchanged to the same amount rules.
        return validateSaleAmounts(amount, currency, items, unitPricesIncludeTax)
    }

    private fun validateTerminalAuthorization(
        request: TerminalAuthorizationRequest
    ): Completable {
        val amount = request.totalAmount
        val currency = request.currencyCode
        val items = request.items
        val unitPricesIncludeTax = request.unitPricesIncludeTax
        return validateSaleAmounts(amount, currency, items, unitPricesIncludeTax)
    }

    private fun validatePurchase(
        request: PurchaseRequest
    ): Completable {
        val amount = request.totalAmount
        val currency = request.currencyCode
        val items = request.items
        val unitPricesIncludeTax = request.unitPricesIncludeTax
        return validateSaleAmounts(amount, currency, items, unitPricesIncludeTax)
    }

    private fun validateReturn(request: ReturnRequest): Completable {
        val amount = request.totalAmount
        val currency = request.currencyCode
        val items = request.items
        val unitPricesIncludeTax = request.unitPricesIncludeTax
        // Only reached in lenient mode, because strict validation throws before this is called.
        return validateSaleAmounts(amount, currency, items, unitPricesIncludeTax)
    }

    private fun validateModifyPurchase(
        request: ModifyPurchaseRequest
    ): Completable {
        // A modify-purchase request needs only a non-null originalSaleVersion, and none of its
        // amounts are checked.
        return RxUtil.checkNull(
            request.originalSaleVersion,
            MissingParamException("original sale version")
        )
    }

    private fun isAmountInvalid(totalAmount: BigDecimal, items: List<SaleItem>?): Boolean {
        // A total of 0 with a null or empty item list is invalid. The same 0 with at least one
        // item passes, and with items only a negative total fails.
        return if (items.isNullOrEmpty())
            totalAmount.toFloat() <= 0
        else
            totalAmount.toFloat() < 0
    }

    /**
     * After the currency checks the total must not be negative and must have at most 12 digits in
     * all: 1234567890.12 has precision 12 and passes, while 12345678901.23 has 13 and fails. It
     * must then pass isAmountInvalid. Items may hold at most one TIP and one SERVICE_CHARGE entry,
     * and a null list counts as none. Any non-empty item list requires unitPricesIncludeTax to be
     * set.
     */
    private fun validateSaleAmounts(
        totalAmount: BigDecimal,
        currency: String?,
        items: List<SaleItem>?,
        unitPricesIncludeTax: Boolean?
    ): Completable {
        // Each step is joined with andThen, so the checks run in this order and the first failure
        // ends the chain with its exception. The arguments of the eager steps are computed when
        // the chain is built, and only the currency lookup needs defer. An empty currency and a
        // code CurrencyCheck cannot resolve are both tied to the currency MissingParamException.
        return RxUtil.checkNull(totalAmount, MissingParamException("total amount"))
            .andThen(
                RxUtil.checkEmpty(currency, MissingParamException("currency"))
            )
            .andThen(
                RxUtil.checkException(
                    CurrencyCheck(currency),
                    MissingParamException("currency")
                )
            )
            .andThen(
                // Deferred so the currency lookup only runs after the currency checks above passed.
                Completable.defer {
                    // scale counts the digits written after the point. EUR has 2 default fraction
                    // digits, so 10.05 passes and 10.005 raises
                    // AmountFractionDigitsExceededException. JPY has 0, so even 10.0 fails
                    // although it is whole.
                    RxUtil.checkCondition(
                        totalAmount.scale() > Currency.getInstance(currency).defaultFractionDigits,
                        AmountFractionDigitsExceededException()
                    )
                }
            )
            .andThen(
                RxUtil.checkCondition(
                    totalAmount < BigDecimal.ZERO,
                    AmountTooLowException(totalAmount)
                )
            )
            .andThen(
                RxUtil.checkCondition(
                    // Maximum of 12 digits for a currency amount.
                    totalAmount.precision() > 12,
                    AmountTooHighException()
                )
            )
            .andThen(
                RxUtil.checkCondition(
                    isAmountInvalid(totalAmount, items),
                    SaleValidationException(toString())
                )
            )
            .andThen(
                RxUtil.checkCondition(
                    items?.count { it.type == SaleItemType.TIP } ?: 0 > 1,
                    TipQuantityException()
                )
            )
            .andThen(
                RxUtil.checkCondition(
                    items?.count { it.type == SaleItemType.SERVICE_CHARGE } ?: 0 > 1,
                    ServiceChargeQuantityException()
                )
            )
            .andThen(
                RxUtil.checkCondition(
                    !items.isNullOrEmpty() && unitPricesIncludeTax == null,
                    MissingParamException("unitPricesIncludeTax")
                )
            )
    }

    /**
     * The task used to perform the individual validation of a request, providing the request types
     * dedicated validations.
     *
     * @param request The request to validate.
     * @param strict Flag indicating whether the validation should tolerate unsupported request
     * types or not. Strict validation will fail on any unsupported request types.
     */
    private class RequestValidationTask(
        private val request: Request,
        private val strict: Boolean
    ) : Callable<CompletableSource> {

        /**
         * Builds the validation chain for one request, and Completable.defer calls it at
         * subscription time.
         */
        override fun call(): Completable {
            // The when below is evaluated while this chain is built. A strict-mode throw therefore
            // happens before the null and originalSaleId checks are subscribed, and it is the
            // reported error even when originalSaleId is also empty.
            return RxUtil
                .checkNull(request, MissingSaleException())
                .andThen(
                    RxUtil.checkCondition(
                        request is HasReference && request.originalSaleId.isEmpty(),
                        MissingParamException("originalSaleId")
                    )
                )
                .andThen(
                    when (request) {
                        is PurchaseRequest -> {
                            SaleValidator.validatePurchase(request)
                        }
                        is TerminalAuthorizationRequest -> {
                            SaleValidator.validateTerminalAuthorization(request)
                        }
                        is TerminalPreAuthorizationRequest -> {
                            SaleValidator.validateTerminalPreAuthorization(request)
                        }
                        is ReferencePurchaseRequest -> {
                            // Reference purchase, authorization, pre-authorization, supplement and
                            // capture requests have no checks of their own. Only the
                            // originalSaleId rule above applies, and only if they implement
                            // HasReference.
                            Completable.complete()
                        }
                        is ReferenceTerminalAuthorizationRequest -> {
                            Completable.complete()
                        }
                        is ReferenceTerminalPreAuthorizationRequest -> {
                            Completable.complete()
                        }
                        is ReferenceTerminalPreAuthorizationSupplementRequest -> {
                            Completable.complete()
                        }
                        is ReferenceCaptureRequest -> {
                            Completable.complete()
                        }
                        is ModifyPurchaseRequest -> {
                            SaleValidator.validateModifyPurchase(request)
                        }
                        is ReturnRequest -> {
                            // Throwing here instead of returning Completable.error still yields an
                            // error Completable, because call runs inside Completable.defer.
                            if (strict) {
                                throw SaleValidationException("Unsupported request type")
                            } else {
                                SaleValidator.validateReturn(request)
                            }
                        }
                        is ReverseRequest -> {
                            // Reverse, refund, cancel and fail requests have no checks of their
                            // own in lenient mode, and strict mode rejects them.
                            if (strict) {
                                throw SaleValidationException("Unsupported request type")
                            } else {
                                Completable.complete()
                            }
                        }
                        is RefundRequest -> {
                            if (strict) {
                                throw SaleValidationException("Unsupported request type")
                            } else {
                                Completable.complete()
                            }
                        }
                        is CancelRequest -> {
                            if (strict) {
                                throw SaleValidationException("Unsupported request type")
                            } else {
                                Completable.complete()
                            }
                        }
                        is FailRequest -> {
                            if (strict) {
                                throw SaleValidationException("Unsupported request type")
                            } else {
                                Completable.complete()
                            }
                        }
                    }
                )
        }
    }

    /**
     * Simple [Runnable] implementation to perform the check if a currency exists.
     *
     * @param currencyCode The currency code that should be checked.
     */
    private class CurrencyCheck(val currencyCode: String?) : Runnable {
        /**
         * Only the side effect is used: Currency.getInstance throws NullPointerException for null
         * and IllegalArgumentException for an unknown ISO 4217 code. The returned instance is
         * discarded.
         */
        override fun run() {
            Currency.getInstance(currencyCode)
        }
    }
}
