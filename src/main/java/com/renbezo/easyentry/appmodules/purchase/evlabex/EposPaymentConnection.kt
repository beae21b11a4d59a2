/*
 * Connects the app's payment flow to the ePOS SDK and a card terminal. init stores the Context and
 * resets the disposable container, and every other entry point first awaits getEposSdk, which
 * builds an SDK from credentials fetched per event and reuses it while the session's user id
 * matches the one recorded at fetch time. discoverDevices runs terminal discovery, starts any
 * pending application, firmware or configuration updates, and answers terminal or terminal-type
 * selection events either automatically or through a dialog. pay turns the purchase summary into
 * sale items and a total via toSaleItems, starts a purchase and forwards SDK events to
 * eventListener. init must run first, since context is lateinit.
 */
package com.renbezo.easyentry.appmodules.purchase.evlabex

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

import com.jakewharton.rxrelay2.BehaviorRelay
import com.renbezo.easyentry.R
import com.renbezo.easyentry.asBigDecimal
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData
import com.renbezo.easyentry.appmodules.purchase.data.Summary
import com.renbezo.easyentry.common.models.CurrentSession
import com.renbezo.easyentry.common.models.responses.MposLogin
import com.renbezo.easyentry.common.network.RequestUtil
import com.renbezo.easyentry.common.network.URL
import com.renbezo.easyentry.common.queries.SessionManager
import com.renbezo.easyentry.common.utils.CurrencyFormat

import de.evlabex.epos.EposSDK
import de.evlabex.epos.EposSdkBuilder
import de.evlabex.epos.extension.spire.spm2.Spm2SpireTerminalExtension
import de.evlabex.epos.model.backend.Env
import de.evlabex.epos.model.sale.SendingWay
import de.evlabex.epos.model.sale.builder.PurchaseRequest
import de.evlabex.epos.model.sale.builder.payment.CardPurchasePayment
import de.evlabex.epos.model.sale.sales.SaleItem
import de.evlabex.epos.model.sale.sales.SaleItemType
import de.evlabex.epos.model.terminal.TerminalUpdateType
import de.evlabex.epos.model.user.UserCredentials
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.acceptance.AvailableTerminalTypesEvent
import de.evlabex.epos.util.events.acceptance.AvailableTerminalsEvent

import io.reactivex.disposables.CompositeDisposable

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Payment implementation using the Evlabex ePOS SDK and a card payment terminal.
 */
class EposPaymentConnection : PaymentConnection, CoroutineScope by CoroutineScope(Dispatchers.IO) {

    /**
     * Built by getEposSdk; reading it before the first build throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eposSDK: EposSDK
    /**
     * Set only by init; the session getter, the credential request, the SDK builder and the
     * selection dialogs all read it.
     */
    private lateinit var context: Context
    private var isConnectionAvailable = false

    /**
     * Replaced with a fresh container on each init; pay disposes it when a purchase succeeds.
     */
    private var disposable: CompositeDisposable? = null

    override fun isConnectionAvailable(): Boolean = isConnectionAvailable

    /**
     * Holds the request of the sale started by pay and is cleared when that purchase succeeds, so
     * a non-null value means a started sale has not yet succeeded.
     */
    var purchaseRequest: PurchaseRequest? = null
        private set
    /**
     * Receives every event the SDK emits during pay; its return value is ignored.
     */
    var eventListener: ((Event) -> Any)?= null

    /**
     * Looked up on every access instead of cached, so getEposSdk sees a change of logged-in user.
     */
    private val session: CurrentSession?
        get() = SessionManager.getInstance(context)?.currentSession

    /**
     * Waits for the SDK of the event like the other entry points, then acts only if a purchase
     * request is pending.
     */
    override fun cancel(eventId: Long) {
        launch {
            getEposSdk(eventId).await().run {
                purchaseRequest?.let {
                    // cancelling a running sale is not implemented
                }
            }
        }
    }

    /**
     * User id for which credentials were last fetched; null until the first successful fetch.
     */
    private var userId: String?= null

    override fun pay(
        paymentDevice: PaymentDevice,
        purchaseData: PurchaseData,
        eventId: Long,
        onComplete: ((String) -> Any?)?,
        onError: ((Throwable) -> Any?)?
    ) {
        // Starts on the IO dispatcher and returns at once; results arrive only through onComplete,
        // onError and eventListener.
        launch {
            val sdk = getEposSdk(eventId).await()

            // The payment amount is the sum of the sale item totals, so the request amount and the
            // item list agree.
            val (products, sum) = toSaleItems(purchaseData.summary)
            val payment = CardPurchasePayment(
                sum,
                "https://api.ticketing.example/v2/evlabex/mposCallback" +
                        "?sharedSecret=YOUR_SHARED_SECRET"
            )

            // BehaviorRelay replays its latest event to a new subscriber, so the listener attached
            // below still gets an event emitted before it subscribes.
            val results = BehaviorRelay.create<Event>()

            // Padded to five digits so each retry gives a fixed-width suffix; retryCount 2 becomes
            // "00002".
            val retryCount = purchaseData.retryCount.toString().padStart(5, '0')
            // Example: paymentId 123 and retryCount 2 give "12300002", padded on the left with 24
            // zeros to 32 characters; padStart never shortens, so a longer id stays as it is.
            val paymentId = "${purchaseData.paymentId}$retryCount".padStart(32, '0')
            Timber.d("Sales Overview: $sum")

            // Stored in the field so cancel can see the pending request; the summary currency and
            // the computed sum go into the request.
            purchaseRequest = PurchaseRequest(
                sum, purchaseData.summary.currency, "sale note", null, paymentId, null, null, null,
                payment, products, true, null)

            purchaseRequest?.let {
                // Intermediate events are passed into results, while the success value of this
                // subscription is handed to onComplete as a String.
                sdk.sales().operation().purchase(it).subscribeParallel(results).subscribe({
                    // Disposables are released and purchaseRequest cleared before the caller is
                    // told, so cancel sees no pending sale afterwards.
                    disposable?.dispose()
                    purchaseRequest = null
                    onComplete?.invoke(it)
                }, {
                    onError?.invoke(it)
                })

                // Forwards every event, including one replayed by the relay, to eventListener;
                // relay errors go to the same onError as the purchase.
                results.subscribe({
                    eventListener?.invoke(it)
                }, {
                    onError?.invoke(it)
                })
            }
        }
    }

    /**
     * Supplies the Context needed by the session, the SDK builder and the dialogs; calling it
     * again disposes the previous container before creating a new one.
     */
    override fun init(context: Context, arguments: Bundle?) {
        this.context = context

        disposable?.dispose()
        disposable = CompositeDisposable()
    }

    override fun discoverDevices(
        eventId: Long,
        onComplete: ((PaymentDevice) -> Any?)?,
        onError: ((Throwable) -> Any?)?
    ) {
        launch {
            val sdk = getEposSdk(eventId).await()
            val results = BehaviorRelay.create<Event>()
            // onComplete is called inside the availableUpdates subscription, so it fires once per
            // update emission for each discovered terminal, after any needed update was started,
            // not finished.
            sdk.terminal().discoverDevices().subscribeParallel(results).subscribe({ TerminalDevice ->
                sdk.terminal().availableUpdates().subscribe { update ->
                    // checks whether new update is available
                    val hasNewApplication = update.assignedApplication?.isNew ?: false
                    val hasNewFirmware = update.assignedFirmware?.isNew ?: false
                    val hasNewConfiguration = update.assignedConfiguration?.isNew ?: false

                    // The three update kinds are started independently and not awaited; their
                    // events go into the same relay as discovery events.
                    if(hasNewApplication){
                        sdk.terminal().update(TerminalUpdateType.APPLICATION).subscribeParallel(results).subscribe()
                    }
                    if(hasNewFirmware){
                        sdk.terminal().update(TerminalUpdateType.FIRMWARE).subscribeParallel(results).subscribe()
                    }
                    if(hasNewConfiguration){
                        sdk.terminal().update(TerminalUpdateType.CONFIGURATION).subscribeParallel(results).subscribe();
                    }

                    // The terminal's display name and device id become the app's PaymentDevice.
                    onComplete?.invoke(PaymentDevice(TerminalDevice.displayName, TerminalDevice.deviceId))
                }
            }, { throwable ->
                onError?.invoke(throwable)
            })

            // Selection events wait for an answer: select(index) picks an entry and cancel()
            // aborts; when only one choice exists it is taken without asking.
            results.subscribe({ event ->
                when (event) {
                    is AvailableTerminalsEvent -> {
                        val terminals = event.devices
                        if (terminals.size == 1) {
                            // we'll just pick that one
                            event.select(0)
                        } else {
                            // Names keep the order of devices, so the tapped index maps directly
                            // to select(index).
                            val names = terminals.map { it.displayName }.toTypedArray()
                            AlertDialog.Builder(context).setTitle(R.string.register_mpos_select_terminal)
                                .setItems(names) { dialog, index ->
                                    event.select(index)
                                }
                                .setOnCancelListener {
                                    // Dismissing the dialog without a choice cancels the selection
                                    // instead of leaving the SDK waiting.
                                    event.cancel()
                                }
                                .create()
                                .show()
                        }
                    }
                    is AvailableTerminalTypesEvent -> {
                        // let the user choose which terminal type to use
                        val types = event.extensions
                        if (types.size == 1) {
                            // we'll just pick that one
                            event.select(0)
                        } else {
                            // Lists each extension by its name in the order of extensions, so the
                            // tapped index selects the matching one.
                            val names = types.map { it.extensionName }.toTypedArray()
                            AlertDialog.Builder(context).setTitle(R.string.register_mpos_select_terminal)
                                .setItems(names) { dialog, index ->
                                    event.select(index)
                                }
                                .setOnCancelListener {
                                    event.cancel()
                                }
                                .create()
                                .show()
                        }
                    }
                    else -> {
                        // Any other event is only logged.
                        Timber.d(event.toString())
                    }
                }
            }, { throwable ->
                onError?.invoke(throwable)
            })

        }
    }

    /**
     * Returns a Deferred that the callers await inside launch, so the credential request runs on
     * the IO dispatcher.
     */
    fun getEposSdk(eventId: Long) = async {

        // The cached SDK is reused only when userId is non-null and equals the current session's
        // user id; otherwise credentials are fetched and a new SDK is built, for example after
        // another user logs in.
        if(userId == session?.userId && userId != null && session?.userId != null){
            return@async eposSDK
        }else{
            // load the credentials for this event
            val login = loadEposLogin(eventId) ?: MposLogin()

            // initialize the SDK for SWITCH env
            eposSDK =  EposSdkBuilder(context, Env.SWITCH)
                // terminal extension for the Spire SPm2
                .addExtension(Spm2SpireTerminalExtension.getInstance())
                // add credentials for the user
                .setCredentials(UserCredentials(login.user, login.password)).build()

            // If the credential request yields nothing, an empty MposLogin is used and the SDK is
            // still built; userId is left as it was, so for a new user the next call fetches
            // again.
            return@async eposSDK
        }
    }

    /**
     * Returns null without any request when the session has no api key or user id; otherwise
     * returns the parsed result of the synchronous request.
     */
    private fun loadEposLogin(eventId: Long): MposLogin?  {
        val apiKeyKey = session?.apiKeyKey ?: return null
        // The user id is recorded only once the request returns credentials. getEposSdk compares
        // against it to decide whether the SDK can be reused.
        val currentUserId = session?.userId ?: return null
        return RequestUtil.createRequest(
            context,
            URL.mposLoginEvent(eventId.toString(), apiKeyKey),
            MposLogin::class.java)?.also { userId = currentUserId }
    }

    override fun sendReceipt(
        saleId: String,
        email: String,
        onComplete: () -> Any?,
        onError: (Throwable) -> Any?,
        eventId: Long
    ) {
        // Waits for the SDK of the event, then asks it to email the receipt of saleId to the given
        // address; the outcome is reported through onComplete or onError.
        launch {
            val sdk = getEposSdk(eventId).await()
            sdk.sales().sendReceipt(
                SendingWay.EMAIL, saleId, email
            ).subscribe(
                {
                    // success
                    onComplete?.invoke()
                }
            ) {
                onError?.invoke(it)
            }
        }
    }

    /**
     * Builds one SaleItem per reserved product and per reserved ticket, plus a fee line when the
     * fee is positive, and returns them with the sum of their totals.
     */
    fun toSaleItems(summary: Summary): Pair<List<SaleItem>, BigDecimal> {
        val saleItemsList = mutableListOf<SaleItem>()
        var wholePrice = BigDecimal.ZERO
        var tax = BigDecimal.ZERO
        for (reservedProduct in summary.reservedProducts) {

            // A missing price, count or tax percentage falls back to 0.
            val linePrice = reservedProduct.price ?: 0
            val count = reservedProduct.count ?: 0
            val taxPercentage = reservedProduct.salesTaxPercentage ?: 0
            // Unit price is the line price divided by count, rounded half up to two places before
            // conversion; a line price of 1000 for 3 items gives 333.33.
            val price = CurrencyFormat.convertToPrice(linePrice.toBigDecimal().divide(count.toBigDecimal(),2, RoundingMode.HALF_UP).toDouble())
            val amount = count.asBigDecimal()
            // The percentage is divided by 10000 and rounded to two places, so 1900 gives 0.19;
            // tax keeps the value of the last processed line after the loop.
            tax = taxPercentage.toBigDecimal().divide(10000.toBigDecimal(),2, RoundingMode.HALF_UP)
            // The line total is the line's price as the summary gives it; wholePrice sums these values.
            val totalAmount = CurrencyFormat.convertToPrice(linePrice)

            saleItemsList.add(SaleItem(SaleItemType.PURCHASE, reservedProduct.productName, price, null, amount, tax, totalAmount))
            wholePrice = wholePrice.add(totalAmount)
            Timber.d("Product Price: $price WholeAmount: $wholePrice tax: $tax")
        }

        // Tickets follow the same rules as products, named by their ticket category.
        for (reservedTicket in summary.reservedTickets) {

            val linePrice = reservedTicket.price ?: 0
            val count = reservedTicket.count ?: 0
            val taxPercentage = reservedTicket.salesTaxPercentage ?: 0
            val price = CurrencyFormat.convertToPrice(linePrice.toBigDecimal().divide(count.toBigDecimal(),2, RoundingMode.HALF_UP).toDouble())
            val amount = count.asBigDecimal()
            tax = taxPercentage.toBigDecimal().divide(10000.toBigDecimal(),2, RoundingMode.HALF_UP)
            val totalAmount = CurrencyFormat.convertToPrice(linePrice)

            saleItemsList.add(SaleItem(SaleItemType.PURCHASE, reservedTicket.ticketCategoryName, price, null, amount, tax, totalAmount))
            wholePrice = wholePrice.add(totalAmount)
            Timber.d("Tickets Price: ${price} WholeAmount: ${wholePrice} Tax: $tax")
        }

        val feePrice = CurrencyFormat.convertToPrice(summary.prices.fee ?: 0)
        // The fee line uses quantity one and the tax value left by the last product or ticket
        // line, or zero when there were none.
        if(feePrice> BigDecimal.ZERO) {
            saleItemsList.add(SaleItem(
                SaleItemType.PURCHASE,
                "Fees",
                feePrice,
                null,
                BigDecimal.ONE,
                tax,
                feePrice))
            wholePrice = wholePrice.add(feePrice)
            Timber.d("Fee Int: $feePrice BD: $feePrice WholeAmount: ${wholePrice}")
        }

        // wholePrice equals the sum of every item total, which pay uses as the purchase amount.
        return Pair(saleItemsList, wholePrice)
    }
}
