/*
 * Declares the sale operations a client can start, with one overload for each request builder
 * type. Each one-argument form is a default method that calls its two-argument form with a null
 * WithBase, so implementers only have to write the two-argument forms. Purchase and
 * reference-purchase calls return a SingleParallel typed by String and Event. Returns, reversals,
 * refunds, cancels, fails and modifications return a plain Single<String>.
 */
package de.evlabex.epos

import de.evlabex.epos.model.sale.builder.CancelRequest
import de.evlabex.epos.model.sale.builder.FailRequest
import de.evlabex.epos.model.sale.builder.ModifyPurchaseRequest
import de.evlabex.epos.model.sale.builder.PurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceCaptureRequest
import de.evlabex.epos.model.sale.builder.ReferencePurchaseRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationRequest
import de.evlabex.epos.model.sale.builder.ReferenceTerminalPreAuthorizationSupplementRequest
import de.evlabex.epos.model.sale.builder.RefundRequest
import de.evlabex.epos.model.sale.builder.ReturnRequest
import de.evlabex.epos.model.sale.builder.ReverseRequest
import de.evlabex.epos.model.sale.builder.TerminalAuthorizationRequest
import de.evlabex.epos.model.sale.builder.TerminalPreAuthorizationRequest
import de.evlabex.epos.model.with.WithBase
import de.evlabex.epos.util.events.Event
import de.evlabex.rxparallel.SingleParallel
import io.reactivex.Single

interface SalesOperationsManager {
    /*Purchase definition*/
    fun purchase(request: PurchaseRequest): SingleParallel<String, Event> =
            purchase(request, null)
    /**
     * Implementations must accept a null withBase, because every shorter overload passes null.
     */
    fun purchase(request: PurchaseRequest, withBase: WithBase?): SingleParallel<String, Event>
    /**
     * Terminal authorization and pre-authorization share the purchase name, so Kotlin picks the
     * overload from the request's static type at compile time.
     */
    fun purchase(request: TerminalAuthorizationRequest): SingleParallel<String, Event> =
            purchase(request, null)
    fun purchase(request: TerminalAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event>
    fun purchase(request: TerminalPreAuthorizationRequest): SingleParallel<String, Event> =
            purchase(request, null)
    fun purchase(request: TerminalPreAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event>

    /*Reference Purchase definition*/
    fun referencePurchase(request: ReferencePurchaseRequest): SingleParallel<String, Event> =
            referencePurchase(request, null)
    /**
     * Each reference request type below gets its own abstract overload; the overload is chosen by
     * the argument's declared type, not its runtime type.
     */
    fun referencePurchase(request: ReferencePurchaseRequest, withBase: WithBase?): SingleParallel<String, Event>
    fun referencePurchase(request: ReferenceTerminalAuthorizationRequest): SingleParallel<String, Event> =
            referencePurchase(request, null)
    fun referencePurchase(request: ReferenceTerminalAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event>
    fun referencePurchase(request: ReferenceTerminalPreAuthorizationRequest): SingleParallel<String, Event> =
            referencePurchase(request, null)
    fun referencePurchase(request: ReferenceTerminalPreAuthorizationRequest, withBase: WithBase?): SingleParallel<String, Event>
    /**
     * Capture and pre-authorization supplement requests also go through referencePurchase and
     * return the same SingleParallel type.
     */
    fun referencePurchase(request: ReferenceCaptureRequest): SingleParallel<String, Event> =
            referencePurchase(request, null)
    fun referencePurchase(request: ReferenceCaptureRequest, withBase: WithBase?): SingleParallel<String, Event>
    fun referencePurchase(request: ReferenceTerminalPreAuthorizationSupplementRequest): SingleParallel<String, Event> =
            referencePurchase(request, null)
    fun referencePurchase(request: ReferenceTerminalPreAuthorizationSupplementRequest, withBase: WithBase?): SingleParallel<String, Event>

    /*Returns/reversal definition*/
    fun returnn(request: ReturnRequest): Single<String> =
            returnn(request, null)
    /**
     * Spelled returnn because return is a hard keyword in Kotlin and can't be used as a function
     * name without backticks.
     */
    fun returnn(request: ReturnRequest, withBase: WithBase?): Single<String>
    fun reverse(request: ReverseRequest): Single<String> =
            reverse(request, null)
    fun reverse(request: ReverseRequest, withBase: WithBase?): Single<String>
    fun refund(request: RefundRequest): Single<String> =
            refund(request, null)
    fun refund(request: RefundRequest, withBase: WithBase?): Single<String>

    /**
     * Cancel, fail and modify return only a Single<String>, with no Event type alongside the
     * result.
     */
    fun cancel(request: CancelRequest): Single<String> =
            cancel(request, null)
    fun cancel(request: CancelRequest, withBase: WithBase?): Single<String>
    fun fail(request: FailRequest): Single<String> =
            fail(request, null)
    fun fail(request: FailRequest, withBase: WithBase?): Single<String>
    fun modify(request: ModifyPurchaseRequest): Single<String> =
            modify(request, null)
    fun modify(request: ModifyPurchaseRequest, withBase: WithBase?): Single<String>
}
