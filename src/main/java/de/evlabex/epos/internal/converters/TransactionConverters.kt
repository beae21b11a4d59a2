package de.evlabex.epos.internal.converters

/**
 * The names under which the transaction converters reach the shared converters of
 * [PaymentConverters], [ModelConverters2] and [SaleConverters2].
 */
internal object TransactionConverters {
    val statusConverter = PaymentConverters.transStatusConverter
    val dateTimeConverter = PaymentConverters.dateTimeConverter
    val paymentRefConverter = PaymentConverters.transactionRefConverter

    /** WeChat reports the cash fee in cents (fen). */
    val wechatCashFeeConverter = PaymentConverters.centsToAmountConverter

    /** WeChat reports the exchange rate with eight implied decimals. */
    val wechatRateConverter = PaymentConverters.eightDecimalAmountConverter
}

internal val transStatus = PaymentConverters.transStatusConverter
internal val transactionRef = PaymentConverters.transactionRefConverter
internal val userConverter = ModelConverters2.userConverter

internal object UserConverters {
    val userConverter = ModelConverters2.userConverter
}

internal object UserConverter {
    @JvmField
    val userConverter = ModelConverters2.userConverter
    @JvmField
    val modelUserRefConverter = ModelConverters2.modelUserRefConverter
}

internal object GatewayConverters {
    val gatewayConverter = GatewayConverter.converter
}

internal object PinVerificationConverters {
    val pinVerificationMethodConverter = SaleConverters2.pinVerificationMethodConverter
}

internal object TerminalConverters {
    val terminalConverter = ModelConverters.terminalConverter
}
