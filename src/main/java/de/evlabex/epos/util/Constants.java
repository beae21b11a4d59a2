/*
 * Holds shared constants: timeout values in the nested Timeout class, INFO_ string keys, a digit
 * limit for sale amounts, and four mutable static counters. The private constructor throws, so the
 * holder cannot be instantiated.
 */
package de.evlabex.epos.util;

public final class Constants {

	private Constants() {
		throw new IllegalAccessError("Class with constants");
	}

	/**
	 * Timeout values.
	 */
	public final class Timeout {

		/**
		 * Timeout is a non-static inner class, but Java allows compile-time constants there, and
		 * callers read them as Constants.Timeout.NAME without any instance. The values carry no
		 * unit here; the code that passes them on sets the unit.
		 */
		public static final long PASSWORD_CONFIRMATION = 40;

		public static final long TERMINAL_INITIALIZATION = 20;

		public static final long SELECT_DEVICE_OR_TYPE = 45;

		public static final long EXTENSION_PAY_METHOD = 240;

		public static final long TIMER_1 = 120;

		public static final long TIMER_2 = 2;

		public static final long TIMER_3 = 120;

		public static final long SIGNATURE_CONFIRMATION = 45;

		public static final long SIGNATURE_REQUEST = 45;

		public static final long SIGNATURE_VERIFICATION_BY_CLERK = 20;

		public static final long MINIMIZED_APP = 10;

		public static final long NOT_RESPONDING_DURING_REINITIALIZATION_TERMINAL = 10;

		public static final long NOT_RESPONDING_DURING_UPDATE = 10;

		public static final long RESTARTING_TERMINAL = 60;

		public static final long CARD_INSERT = 120;
	}

	/**
	 * Each key's value is its name without the INFO_ prefix, except INFO_PAN_TAG and
	 * INFO_TRANSACTION_TYPE, whose values differ from their names.
	 */
	public static final String INFO_PAN_TAG = "PAN";
	public static final String INFO_TRANSACTION_TYPE = "CARD_TRANSACTION_TYPE";
	public static final String INFO_CARDHOLDER_NAME = "CARDHOLDER_NAME";
	public static final String INFO_APP_TRANSACTION_COUNTER = "APP_TRANSACTION_COUNTER";
	public static final String INFO_CRYPTOGRAM_INFORMATION_DATA = "CRYPTOGRAM_INFORMATION_DATA";
	public static final String INFO_APPLICATION_CAPABILITIES_INFORMATION = "APPLICATION_CAPABILITIES_INFORMATION";
	public static final String INFO_APPLICATION_ID = "APPLICATION_ID";
	public static final String INFO_APP_CRYPTOGRAM = "APP_CRYPTOGRAM";
	public static final String INFO_APP_LABEL = "APP_LABEL";
	public static final String INFO_CVM_RESULTS = "CVM_RESULTS";
	public static final String INFO_CARD_TRANSACTION_QUALIFIERS = "CARD_TRANSACTION_QUALIFIERS";

	/**
	 * Maximum digits number for sale amount
	 */
	public static final int MAX_DIGITS_SALE_AMOUNT = 12;

	/**
	 * Unlike everything else here, these counters are not final: they start at 0 and are
	 * process-wide state that any class can change. Nothing in this class guards concurrent
	 * updates.
	 */
	public static int CASH_DRAWERS_COUNTER = 0;

	public static int PRINTERS_COUNTER = 0;

	public static int SCANNERS_COUNTER = 0;

	public static int TERMINALS_COUNTER = 0;
}
