package de.evlabex.epos.mswitch.model.sale;

/**
 * Indicates type of transaction for Sale request.
 *
 * Depending on {@link PaymentMethod}, only few transaction types might be available to use.
 */
public enum TransactionType {
	/**
	 * name() of each constant is the JSON transactionType string, so renaming a constant changes
	 * the wire format.
	 */
	PURCHASE,
	CONFIRM,
	DECLINE,
	REVERSAL,
	REFUND,
	REFERENCE_REFUND,
	/**
	 * Only the response side maps AUTHORIZE; no request class maps to it.
	 */
	AUTHORIZE,
	TERMINAL_AUTHORIZATION,
	TERMINAL_PREAUTHORIZATION,
	TERMINAL_PREAUTHORIZATION_SUPPLEMENT,
	CAPTURE
}
