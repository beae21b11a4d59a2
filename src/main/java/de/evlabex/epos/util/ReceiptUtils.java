package de.evlabex.epos.util;

import de.evlabex.epos.model.receipt.ReceiptSaleStatus;
import de.evlabex.epos.model.sale.sales.payment.PaymentStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class ReceiptUtils {

	/**
	 * Converts the given bigDecimal value to String and formats it as a currencyString based on the given currency
	 * and locale.
	 *
	 * @param bigDecimalValue
	 *            the value to be formatted and converted into a currencyString
	 * @param currency
	 *            currency to base the format on.
	 * @param locale
	 *            locale to base the format on.
	 * @return a currencyString representing the given bigDecimal value.
	 */
	public static String bigDecimalToCurrencyString(BigDecimal bigDecimalValue, final Currency currency, final Locale locale) {
		CheckParam.isNotNull("amount", bigDecimalValue);
		CheckParam.isNotNull("currency", currency);
		CheckParam.isNotNull("locale", locale);
		// The locale sets symbol placement and separators; the currency sets the symbol and the
		// digit count.
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		nf.setCurrency(currency);
		// With a two-digit currency, 5 is shown as 5.00 rather than 5.
		nf.setMinimumFractionDigits(currency.getDefaultFractionDigits());
		// Extra digits are cut toward zero, not rounded: 1.239 shows as 1.23 in a two-digit
		// currency.
		nf.setRoundingMode(RoundingMode.DOWN);
		return nf.format(bigDecimalValue);
	}

	/**
	 * Converts sale payment status into receipt sale status.
	 *
	 * @param paymentStatus payment status to be converted
	 * @return receipt status for a sale
	 */
	public static ReceiptSaleStatus getStatusForReceipt(PaymentStatus paymentStatus) {
		CheckParam.isNotNull("status", paymentStatus);
		// A null status throws above. A status with no case here yields null, so callers must
		// handle null when new values are added.
		switch(paymentStatus) {
			case REVERSED:
				return ReceiptSaleStatus.REVERSED;
			case COMPLETED:
				return ReceiptSaleStatus.COMPLETED;
			case REJECTED:
				return ReceiptSaleStatus.REJECTED;
			case FAILED:
				return ReceiptSaleStatus.FAILED;
			case FAILED_INTERVENE:
				return ReceiptSaleStatus.FAILED_INTERVENE;
			case REFUNDED:
				return ReceiptSaleStatus.REFUNDED;
			case INITIALIZED:
				return ReceiptSaleStatus.INITIALIZED;
			case APPROVED:
				return ReceiptSaleStatus.APPROVED;
			case USERPAYING:
				return ReceiptSaleStatus.USER_PAYING;
			case CAPTURED:
				return ReceiptSaleStatus.CAPTURED;
			case UNKNOWN:
				return ReceiptSaleStatus.UNKNOWN;
			default:
				return null;
		}
	}
}
