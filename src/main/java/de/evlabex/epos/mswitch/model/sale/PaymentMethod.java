package de.evlabex.epos.mswitch.model.sale;

/**
 * Indicates method of payment for Sale request.
 *
 * Depending on used method, different information might be required in request to process sale.
 */
public enum PaymentMethod {
	/**
	 * name() of each constant is the JSON paymentMethod string, and valueOf parses it back, so
	 * renaming a constant changes the wire format.
	 */
	CASH,
	CARD,
	EFT_CARD,
	GIFT_CARD,
	ALIPAY,
	WECHAT
}
