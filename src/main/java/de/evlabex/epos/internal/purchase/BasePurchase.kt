/*
 * Runs one card payment on a terminal and turns the terminal's answer into a payment request of
 * type P built by a subclass. Input is checked while the object is constructed. The steps are then
 * meant to run in order: aid and payment configuration, the terminal purchase, the optional
 * signature request and confirmation, and finally createPurchaseSingle. The steps share state
 * through authorizeData, captureData, signatureBytes and the mutable amount, and they report
 * progress as events on eventRelay. Every step blocks its thread on the terminal or backend call,
 * and the later steps dereference authorizeData with !!, so purchaseOnTerminal must finish first.
 */
package de.evlabex.epos.internal.purchase

import android.text.TextUtils
import android.util.Log

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import de.evlabex.epos.R
import de.evlabex.epos.exceptions.EposException
import de.evlabex.epos.exceptions.sale.SignatureRequestCanceledException
import de.evlabex.epos.exceptions.validation.AmountTooLowException
import de.evlabex.epos.exceptions.validation.MissingBackendException
import de.evlabex.epos.exceptions.validation.MissingCurrencyException
import de.evlabex.epos.exceptions.validation.NoDeviceTypeException
import de.evlabex.epos.exceptions.validation.NoSelectedDeviceException
import de.evlabex.epos.exceptions.validation.TerminalAidConfigurationException
import de.evlabex.epos.exceptions.validation.TerminalCapabilityException
import de.evlabex.epos.exceptions.validation.TerminalConfigurationException
import de.evlabex.epos.exceptions.validation.TerminalProfileException
import de.evlabex.epos.exceptions.validation.TerminalProfileForNetworkException
import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.config.TerminalConfigProvider
import de.evlabex.epos.internal.payment.method.CancellablePaymentMethod
import de.evlabex.epos.internal.payment.method.PaymentMethod2
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.internal.terminal.config.AidConfigurationsConfig
import de.evlabex.epos.internal.terminal.config.PaymentConfig
import de.evlabex.epos.internal.terminal.config.ValidationConfig
import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration
import de.evlabex.epos.internal.terminal.model.initialize.TerminalConfiguration
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData
import de.evlabex.epos.internal.terminal.model.payment.CaptureData
import de.evlabex.epos.internal.terminal.model.payment.chip.ICCAuthorizeData
import de.evlabex.epos.internal.terminal.model.payment.chip.ICCCaptureData
import de.evlabex.epos.internal.terminal.model.payment.chip.ICCPtAuthorizeData
import de.evlabex.epos.internal.terminal.model.payment.encryption.DataEncryptionParams
import de.evlabex.epos.internal.terminal.model.payment.encryption.PinEncryptionParams
import de.evlabex.epos.internal.terminal.model.payment.magstripe.MCAuthorizeData
import de.evlabex.epos.internal.terminal.model.payment.magstripe.MCPtAuthorizeData
import de.evlabex.epos.internal.validation.CountryCode
import de.evlabex.epos.internal.validation.CurrencyCode
import de.evlabex.epos.model.configuration.TerminalConfigurationSet
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.card.ChipCardData
import de.evlabex.epos.model.sale.card.ChipPtCardData
import de.evlabex.epos.model.sale.card.MagStripeCardDataModel
import de.evlabex.epos.model.sale.card.MagStripePtCardData2
import de.evlabex.epos.model.sale.card.crypto.DataEncryptionParams2
import de.evlabex.epos.model.sale.card.crypto.PinEncryptionParams2
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.terminal.Terminal2
import de.evlabex.epos.model.sale.terminal.TerminalType2
import de.evlabex.epos.util.Constants
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.events.Event
import de.evlabex.epos.util.events.acceptance.AppSignatureConfirmationEvent
import de.evlabex.epos.util.events.acceptance.SignatureRequestEvent
import de.evlabex.epos.util.events.general.PaymentInfoEvent
import de.evlabex.epos.util.events.general.SignatureConfirmationEvent
import de.evlabex.epos.util.events.general.UpdateTerminalEvent

import io.github.binaryfoo.DecodedData
import io.github.binaryfoo.EmvTags
import io.github.binaryfoo.RootDecoder
import io.github.binaryfoo.tlv.Tag
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.SingleSubject

import java.math.BigDecimal
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import timber.log.Timber

/**
 * Base class for terminal purchases. It contains all code that is not specific for card entry method.
 *
 *
 * @param amount            amount of transaction
 * @param currency          currency of amount of transaction
 * @param notifyCallbackUrl notification callback URL
 * @param terminalDevice    information about terminal device, mainly used for backend service call
 * @param terminalExtension implementation of terminal for communication
 * @param backend           implementation of backend configuration for payments
 */

internal abstract class BasePurchase<P : BasePaymentRequest>(
	protected var amount: BigDecimal,
	currency: String,
	protected val notifyCallbackUrl: String?,
	protected val terminalDevice: TerminalDevice,
	protected val terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>,
	protected val backend: TerminalConfigProvider
) : PaymentMethod2<P>, CancellablePaymentMethod {

	// fields that are filled during payment
	private var signatureBytes: ByteArray? = null
	/**
	 * Set by purchaseOnTerminal; the signature, terminal info and card data builders all assume it
	 * is non-null and fail with a NullPointerException if they run earlier.
	 */
	protected var authorizeData: AuthorizeData? = null
	/**
	 * Only read here, by performSignatureRequest; if it holds an ICCCaptureData asking for a
	 * signature, that alone is enough to request one.
	 */
	protected var captureData: CaptureData? = null

	// actual currency during payment. Its amount is based on decimal places of currency, but in payment its amount is without decimal separator
	protected val currency = Currency.getInstance(currency)

	/**
	 * A PublishRelay keeps no history, so a subscriber only sees events accepted after it
	 * subscribed; it also never ends with an error.
	 */
	protected val eventRelay: Relay<Event> = PublishRelay.create()

	/**
	 * returns the captured signature
	 */
	protected val signature: ByteArray?
		get() = signatureBytes

	/**
	 * Decline reason codes that the sale manager compares against, so their string values must
	 * stay stable.
	 */
	companion object {
		val wrongDataCode: String
		val signatureCanceledCode: String
		val notApprovedCode: String

		/**
		 * The properties are assigned here, not inline, but the values are the same fixed strings.
		 */
		init {
			wrongDataCode = "WRONG_DATA"
			signatureCanceledCode = "SIGNATURE_CANCELED"
			notApprovedCode = "NOT_APPROVED"
		}

		// The decline reasons a payment method reports and the sale manager tells apart.
		fun wrongDataReason() = wrongDataCode
		/**
		 * Returns the same code as wrongDataReason, so a caller cannot tell a default decline from
		 * wrong data.
		 */
		fun defaultDeclineReason() = wrongDataCode
		fun signatureDeclineReason() = signatureCanceledCode
		/**
		 * Returns the same code as signatureDeclineReason.
		 */
		fun signatureCanceledReason() = signatureCanceledCode
		fun notApprovedDeclineReason() = notApprovedCode
		/**
		 * Returns the same code as notApprovedDeclineReason.
		 */
		fun terminalDeclinedReason() = notApprovedCode
		fun genericFailMessage() = "The payment was not completed on the terminal"
	}

	/**
	 * Runs after the property initializers above it, so this.currency is already set; an unknown
	 * currency code has already thrown IllegalArgumentException from Currency.getInstance before
	 * validation starts. blockingAwait turns a failed check into an exception thrown from the
	 * constructor, so no purchase object is ever created with invalid input.
	 */
	init {
		validatePayment(amount, this.currency, this.terminalDevice, this.terminalExtension, this.backend).blockingAwait()
	}

	/**
	 * Validates the input of the payment.
	 */
	protected fun validatePayment(amount: BigDecimal?,
								  currency: Currency,
								  terminalDevice: TerminalDevice,
								  terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>?,
								  backend: TerminalConfigProvider): Completable {

		// The comparison is true only for a negative amount: for -1 ZERO.compareTo gives 1, while
		// for 0 it gives 0. The null checks are chained with andThen, so the first failing check
		// decides which exception is reported.
		return RxUtil.checkCondition(BigDecimal.ZERO.compareTo(amount) > 0, AmountTooLowException(amount))
				.andThen(RxUtil.checkNull(currency, MissingCurrencyException()))
				.andThen(RxUtil.checkNull(backend, MissingBackendException()))
				.andThen(RxUtil.checkNull(terminalDevice, NoSelectedDeviceException(NoDeviceTypeException.DeviceType.TERMINAL)))
				.andThen(RxUtil.checkNull(terminalExtension, NoDeviceTypeException(NoDeviceTypeException.DeviceType.TERMINAL)))

	}

	/**
	 * Returns true if terminal implements [AidConfigurationsConfig] interface and the terminal implementation
	 * sets the need to send aid configurations before every payment to terminal (refer to [AidConfigurationsConfig.isAidConfigurationNeededBeforeEveryPayment]
	 *
	 */
	private val requiresAidConfiguration: Boolean
		get() = terminalExtension is AidConfigurationsConfig
				&&
				(terminalExtension as AidConfigurationsConfig).isAidConfigurationNeededBeforeEveryPayment

	/**
	 * Fetches the terminal configuration set from the backend and sends the aid configurations matching the
	 * payment currency to the terminal, if the terminal needs them before every payment.
	 *
	 */
	protected fun configureAids(): Completable {
		// The work is deferred until subscription and then blocks the subscribing thread on both
		// the backend fetch and the terminal upload.
		return Completable.fromAction {
			Timber.d("processAidConfigurations")
			if (requiresAidConfiguration) {
				eventRelay.accept(UpdateTerminalEvent(R.string.process_aid_configuration))

				// A null configuration set is turned into TerminalConfigurationException; the
				// three checks below reject a set with no aid configurations, no terminal profiles
				// or no capabilities template.
				val terminalConfigurations: TerminalConfigurationSet = backend.fetchConfiguration(terminalDevice, terminalExtension).blockingGet()
						?: throw TerminalConfigurationException()


				if (terminalConfigurations.aidConfigurations == null || terminalConfigurations.aidConfigurations.isEmpty()) {
					throw TerminalAidConfigurationException()
				}

				if (terminalConfigurations.terminalProfiles == null || terminalConfigurations.terminalProfiles.isEmpty()) {
					throw TerminalProfileException()
				}

				if (terminalConfigurations.terminalCapabilitiesTemplate == null) {
					throw TerminalCapabilityException()
				}

				// The map is keyed by AID string; if two configurations share an AID, the one
				// processed later replaces the earlier one.
				val aidConfigurations = HashMap<String, HashMap<String, String>>(terminalConfigurations.aidConfigurations.size)

				// Keeps only profiles whose currency code equals the payment's; for example, an
				// EUR payment drops USD profiles and profiles with no currency.
				val first = terminalConfigurations.terminalProfiles.filter {
					it.currency?.currencyCode == currency.currencyCode
				}

				// All terminal profiles in [first] have the right currency by now
				// The following loop has to drop all AID configs for which there is no matching terminal profile

				terminalConfigurations.aidConfigurations
						.filter { it.chipApplication?.aid != null && it.items != null }
						.forEach {
							// Takes the first profile whose non-null network id equals the network
							// id of the configuration's card type; configurations with no such
							// profile are skipped.
							val terminalProfile = first.firstOrNull { profile ->
								profile.network?.id != null && profile.network.id == it.chipApplication?.cardType?.network?.id
							}

							if (terminalProfile != null) {
								// Copies the items so the edits below do not change the backend's
								// map.
								val aidCData = HashMap(it.items!!)

								try {
									//validations
									val acquirerIdentifier = aidCData["acquirerIdentifier"] ?: throw NumberFormatException()
									acquirerIdentifier.toInt()

								} catch (nfe: NumberFormatException) {
									//default value
									aidCData["acquirerIdentifier"] = ""
								}

								// The profile's tid and mid override any terminalIdentifier or
								// merchantIdentifier already in the items; a null value leaves the
								// item unchanged.
								terminalProfile.tid?.apply {
									aidCData["terminalIdentifier"] = this
								}

								terminalProfile.mid?.apply {
									aidCData["merchantIdentifier"] = this
								}

								aidConfigurations[it.chipApplication!!.aid!!] = aidCData
							}
						}

				// No configuration matched a profile. The exception lists the network names of all
				// configurations joined with commas, and a missing name appears as "null".
				if (aidConfigurations.isEmpty()) {
					throw TerminalProfileForNetworkException(
							terminalConfigurations.aidConfigurations.asSequence()
									.map { it.chipApplication?.cardType?.network?.name }.joinToString(","))
				}

				// The country and currency are turned into codes by CountryCode and CurrencyCode,
				// and the fraction digits come from the payment currency, for example "2" for EUR.
				val configuration = TerminalConfiguration(
						terminalDevice.serialNumber,
						terminalConfigurations.terminalCapabilitiesTemplate.emvTerminalType,
						CountryCode.getByCode(terminalConfigurations.terminalCountryCode).code,
						terminalConfigurations.terminalCapabilitiesTemplate.capabilities,
						terminalConfigurations.terminalCapabilitiesTemplate.additionalCapabilities,
						CurrencyCode.getByCode(currency.currencyCode).code,
						currency.defaultFractionDigits.toString(),
						terminalConfigurations.mcc!!.toString(),
						terminalConfigurations.merchantName,
						terminalConfigurations.terminalCapabilitiesTemplate.emvTransactionCategoryCode!![0],
						120.toString(),
						2.toString(),
						120.toString(),
						null,
						aidConfigurations as Map<String, Map<String, String>>)

				(terminalExtension as AidConfigurationsConfig).setTerminalConfigurations(configuration).blockingAwait()
			}
		}
	}

	/**
	 * Sends payment configuration for this payment
	 *
	 */
	fun configurePayment(): Completable {
		// Does nothing unless the terminal implements PaymentConfig. The merchant language comes
		// from the device's default locale, for example "de", and the transaction type comes from
		// the subclass.
		return Completable.fromAction {
			Timber.d("processPaymentConfigurations")
			if (terminalExtension is PaymentConfig) {
				eventRelay.accept(UpdateTerminalEvent(R.string.process_payment_configurations))
				terminalExtension.setPaymentConfigurations(PaymentConfiguration(merchantLang = Locale.getDefault().language, transactionType = transactionType))
						.blockingAwait()
			}
		}
	}

	/**
	 * Lets a terminal implementing [ValidationConfig] validate the payment before it starts.
	 *
	 */
	fun preProcessValidation2() = Completable.fromAction {
		// Runs only for terminals that implement ValidationConfig; an error from the terminal is
		// rethrown from blockingAwait and fails this Completable.
		if (terminalExtension is ValidationConfig) {
			terminalExtension.preProcessValidation(amount, currency, transactionType).blockingAwait()
		}
	}


	/**
	 * Authorizes transaction on terminal.
	 *
	 */
	protected fun purchaseOnTerminal(): Completable {
		return Completable.fromAction {
			Timber.d("communicateWithTerminalForPurchase")
			eventRelay.accept(UpdateTerminalEvent(R.string.process_purchase))
			// The amount is sent in minor units: 12.34 EUR with 2 fraction digits becomes 1234,
			// and a 0-digit currency keeps 12 as 12. Any further digits are cut off by toLong, so
			// 12.345 becomes 1234. Exceeding the timeout throws out of blockingGet and fails the
			// purchase.
			authorizeData = terminalExtension.pay(
					amount.movePointRight(currency.defaultFractionDigits).toLong(),
					currency)
					.subscribeParallel(eventRelay)
					.timeout(Constants.Timeout.EXTENSION_PAY_METHOD, TimeUnit.SECONDS)
					.blockingGet()


			// set back to amount what has been returned by mPos terminal
			amount = authorizeData!!.amount

			// Collects the card details to show to the user; only the keys filled below are ever
			// read.
			var infoData: MutableMap<String, String> = mutableMapOf()
			val data = authorizeData

			// The EMV data is decoded here only to show information. Any Exception or Error thrown
			// while decoding is logged, so the payment goes on and the event simply lacks those
			// fields.
			if (data is ICCPtAuthorizeData) {
				infoData["PAN"] = data.pan
				try {
					extractEmvFields(infoData, RootDecoder().decode(data.emvData, "EMV", "constructed"))
				} catch (error: java.lang.Error) {
					Timber.e(error, "Error during parse of emv:")
				} catch (ex: Exception) {
					Timber.e(ex, "Error during parse of emv:")
				}
			} else if (data is MCPtAuthorizeData) {
				infoData["PAN"] = data.pan

			} else if (data is ICCAuthorizeData) {
				try {
					extractEmvFields(infoData, RootDecoder().decode(data.emvData, "EMV", "constructed"))
				} catch (error: java.lang.Error) {
					Timber.e(error, "Error during parse of emv:")
				} catch (ex: Exception) {
					Timber.e(ex, "Error during parse of emv:")
				}
			} else if (data is MCAuthorizeData) {
				Timber.d("authorizeData are MCAuthorizeData, do nothing")
			}

			// No event is sent for plain magstripe data, because nothing was collected.
			if (!infoData.isEmpty()) {
				eventRelay.accept(PaymentInfoEvent(
						infoData["APP_LABEL"],
						infoData["CARDHOLDER_NAME"],
						infoData["APPLICATION_ID"],
						infoData["PAN"]
				))
			}

		}
	}

	/**
	 * fetch expected tags from EMV object
	 */
	private fun extractEmvFields(infoData: MutableMap<String, String>, decodeResult: List<DecodedData>) {
		// Maps each info key to the EMV tag it is read from; only these three fields are looked
		// up.
		val tags = HashMap<String, Tag>()
		tags["CARDHOLDER_NAME"] = EmvTags.CARD_HOLDER_NAME
		tags["APP_LABEL"] = EmvTags.APPLICATION_LABEL
		tags["APPLICATION_ID"] = EmvTags.APPLICATION_ID

		// A key whose tag is missing from the list is left out of infoData, not set to null.
		for ((key, value) in tags) {
			// only the first matching entry is taken
			decodeResult
					.firstOrNull { it.tag != null && it.tag == value }
					?.let {
						infoData[key] = it.decodedData
					}
		}
	}

	/**
	 * If the purchase was approved by the terminal and signature request is needed the signature will be requested via {@link SignatureRequestEvent}.
	 *
	 */
	protected fun performSignatureRequest(force: Boolean) {
		Timber.d("performSignatureRequest: force %b", force)

		// force asks for a signature even when neither the authorization nor the chip capture
		// requested one.
		if (force
				|| authorizeData!!.isSignatureRequested
				|| (captureData is ICCCaptureData && (captureData as ICCCaptureData).isSignatureRequested)) {

			// A signature that was already captured is never requested again, and an offline
			// decline never asks for one. The listener must complete the subject handed out in the
			// event.
			if (signatureBytes == null && !authorizeData!!.isDeclinedOffline) {
				val signatureSubject = SingleSubject.create<ByteArray>()
				eventRelay.accept(SignatureRequestEvent(signatureSubject))

				// A timeout becomes SignatureRequestCanceledException, while other errors pass
				// through unchanged; blockingGet rethrows either on the calling thread and leaves
				// signatureBytes null.
				signatureBytes = signatureSubject
						.timeout(45, TimeUnit.SECONDS)
						.onErrorResumeNext(Function<Throwable, Single<ByteArray>> { error ->
							if (error is TimeoutException) {
								Single.error(SignatureRequestCanceledException(error))
							} else {
								Single.error(error)
							}
						})
						.blockingGet()
			}
		}
	}

	/**
	 * Interaction with user in case the optional signature confirmation is available.
	 * Without a signature confirmation control the captured signature is only announced.
	 *
	 * @param signatureStatusEvent receives the result of the user's signature confirmation
	 */
	protected fun performSignatureConfirmation(signatureStatusEvent: SingleSubject<Boolean>?) {
		Timber.d("performSignatureConfirmationIfNeeded")

		// Only runs if a signature was captured and the payment was not declined offline.
		if (signatureBytes != null && !authorizeData!!.isDeclinedOffline) {

			if (signatureStatusEvent != null) {
				Timber.d("performSignatureConfirmationIfNeeded - with control")
				val signatureSubject = SingleSubject.create<Boolean>()
				eventRelay.accept(AppSignatureConfirmationEvent(signatureSubject, signatureBytes))

				// Any failure, including a missing answer within 45 seconds, counts as rejection
				// (false), so signatureStatusEvent always receives a value.
				val userResponse = try {
					signatureSubject
							.timeout(45, TimeUnit.SECONDS).blockingGet()
				} catch (ex: Exception) {
					Timber.e(ex)
					false
				}

				signatureStatusEvent.onSuccess(userResponse)
			} else {
				Timber.d("performSignatureConfirmationIfNeeded - without control")
				eventRelay.accept(SignatureConfirmationEvent(signatureBytes))
			}


		}
	}

	/**
	 * Builds the subclass's request from the final amount, terminal info, authorization data and
	 * card data.
	 */
	abstract fun createPurchase(amount: BigDecimal, terminal: Terminal2, authorizeData: AuthorizeData?, cardData: CardData2): P

	/**
	 * The callable runs at subscription time, so it uses the amount returned by the terminal and
	 * includes the signature only if one was captured before subscribing.
	 */
	protected fun createPurchaseSingle(): Single<P> = Single.fromCallable {
		Timber.d("createCardTransactionForPurchase")
		createPurchase(amount, createTerminalInfo(), authorizeData, createCardData())
	}

	/**
	 * The serial number comes from the terminal's authorization response, not from terminalDevice.
	 */
	protected fun createTerminalInfo(): Terminal2 = Terminal2(TerminalType2(terminalExtension.processorModelName, terminalExtension.processorVendor),
			authorizeData!!.terminalSerialNumber)

	/**
	 * Creates card data object from the authorize data returned by the terminal
	 */
	private fun createCardData(): CardData2 {
		Timber.d("createCardDataForPurchase")
		// The builder is picked by the runtime type of authorizeData; a null value or any other
		// type falls into the else branch and throws IllegalStateException.
		return when (authorizeData) {
			is MCPtAuthorizeData -> createMagStripePtCardData()
			is MCAuthorizeData -> createMagStripeCardData()
			is ICCPtAuthorizeData -> createChipPtCardData()
			is ICCAuthorizeData -> createChipCardData()
			else -> throw IllegalStateException("This type of card is not supported for selected terminal")
		}
	}

	private fun createMagStripePtCardData(): CardData2 {
		val track2Data = authorizeData!!.track2Data
		val pinData = authorizeData!!.pinData
		val cardBrand = authorizeData!!.cardBrand
		val pan = (authorizeData as MCPtAuthorizeData).pan
		// The signature bytes are turned into text by reading them as UTF-8; without a signature
		// the value is null.
		val signatureString = signatureBytes?.let { String(it, Charsets.UTF_8) }

		// The terminal's encryption parameters are copied field by field into the model type;
		// without them the value is null.
		val dataEncryption = if ((authorizeData as MCPtAuthorizeData).dataEncryptionData != null) {
			val params: DataEncryptionParams = (authorizeData as MCPtAuthorizeData).dataEncryptionData
			DataEncryptionParams2(params.ksn, params.name, params.version, params.padding, params.encoding, params.format)
		} else {
			null
		}

		var pinEncryption: PinEncryptionParams2? = null
		// PIN encryption parameters are only attached when PIN data is present, even if the
		// terminal returned them.
		if (!TextUtils.isEmpty(authorizeData!!.pinData)) {
			if ((authorizeData as MCPtAuthorizeData).pinEncryptionData != null) {
				val params: PinEncryptionParams = (authorizeData as MCPtAuthorizeData).pinEncryptionData
				pinEncryption = PinEncryptionParams2(params.ksn, params.name, params.version, params.encoding, params.format)
			}
		}

		return MagStripePtCardData2(track2Data, pinData, cardBrand, pan, signatureString, dataEncryption, pinEncryption)
	}

	private fun createMagStripeCardData(): CardData2 {
		val track2Data = authorizeData!!.track2Data
		val pinData = authorizeData!!.pinData
		val cardBrand = authorizeData!!.cardBrand
		val ksn = (authorizeData as MCAuthorizeData).ksn
		val pinKsn = (authorizeData as MCAuthorizeData).pinKsn
		val signatureString = signatureBytes?.let { String(it, Charsets.UTF_8) }

		// Plain magstripe data carries its own ksn and pinKsn instead of the encryption parameter
		// objects used by the Pt variants.
		return MagStripeCardDataModel(track2Data, pinData, cardBrand, ksn, pinKsn, signatureString)
	}

	private fun createChipPtCardData(): CardData2 {
		val emvData = (authorizeData as ICCPtAuthorizeData).emvData
		val signatureString = signatureBytes?.let { String(it, Charsets.UTF_8) }
		val cardBrand = authorizeData!!.cardBrand
		val pan = (authorizeData as ICCPtAuthorizeData).pan
		val track2Data = authorizeData!!.track2Data

		val dataEncryption = if ((authorizeData as ICCPtAuthorizeData).dataEncryptionData != null) {
			val params: DataEncryptionParams = (authorizeData as ICCPtAuthorizeData).dataEncryptionData
			DataEncryptionParams2(params.ksn, params.name, params.version, params.padding, params.encoding, params.format)
		} else {
			null
		}

		val pinData = authorizeData!!.pinData
		// Same rule as for magstripe Pt data: PIN encryption needs both non-empty PIN data and
		// parameters from the terminal.
		val pinEncryption = if (!TextUtils.isEmpty(authorizeData!!.pinData)
				&& (authorizeData as ICCPtAuthorizeData).pinEncryptionData != null) {
			val params: PinEncryptionParams = (authorizeData as ICCPtAuthorizeData).pinEncryptionData
			PinEncryptionParams2(params.ksn, params.name, params.version, params.encoding, params.format)
		} else {
			null
		}

		return ChipPtCardData(emvData, signatureString, cardBrand, pan, track2Data, dataEncryption, pinData, pinEncryption)
	}

	private fun createChipCardData(): CardData2 {
		val emvData = (authorizeData as ICCAuthorizeData).emvData
		val signatureString = signatureBytes?.let { String(it, Charsets.UTF_8) }
		val cardBrand = authorizeData!!.cardBrand

		// Plain chip data carries only the EMV data, the signature and the card brand.
		return ChipCardData(emvData, signatureString, cardBrand)
	}

	/**
	 * Used by configurePayment and preProcessValidation2 to tell the terminal which kind of
	 * transaction runs.
	 */
	abstract val transactionType : TransactionType

	@Throws(EposException::class)
	override fun cancel() {
		// Inside apply, cancel() resolves to the terminal extension's cancel, not to this method.
		// Failures are logged and swallowed, so cancelling never throws from this body.
		terminalExtension?.apply {
			try {
				cancel().blockingAwait()
			} catch (ex: Exception) {
				Timber.log(Log.ERROR, ex)
			}
		}
	}
}
