package de.evlabex.epos.util;

import java.math.BigDecimal;

/**
 * Each check returns silently or throws and gives no result, so a call only works as a guard
 * placed before the value is used.
 */
public class CheckParam {

	/**
	 * Checks that a parameter is not null.
	 *
	 * @param paramName
	 *            the name of the parameter. Used in the exception's text.
	 * @param param
	 *            the value to check. It must be not null.
	 * @throws NullPointerException
	 *             if the value is null
	 */
	public static void isNotNull(String paramName, Object param) {
		// The message is the name plus a fixed suffix, e.g. "amount must not be null".
		if (param == null) {
			throw new NullPointerException(paramName + " must not be null");
		}
	}

	/**
	 * Checks that a parameter is not null and positive (i.e. larger than 0).
	 *
	 * @param paramName
	 *            the name of the parameter. Used in the exception's text.
	 * @param param
	 *            the value to check. It must be not null and larger than 0
	 * @throws NullPointerException
	 *             if the value is null
	 * @throws IllegalArgumentException
	 *             if the value is zero or below.
	 */
	public static void isPositive(String paramName, BigDecimal param) {
		isNotNull(paramName, param);
		// BigDecimal has no negative zero, so this rejects exactly the values with signum 0 or
		// below; 0.00 fails just like 0.
		if (param.signum () == -1 || param.signum () == 0) {
			throw new IllegalArgumentException(paramName + " must not be negative or zero");
		}
	}

	/**
	 * Checks that a parameter is positive (i.e. larger than 0).
	 *
	 * @param paramName
	 *            the name of the parameter. Used in the exception's text.
	 * @param param
	 *            the value to check. It must be larger than 0
	 * @throws IllegalArgumentException
	 *             if the value is zero or below.
	 */
	public static void isPositive(String paramName, int param) {
		// The int overloads take primitives and so have no null check.
		if (param <= 0) {
			throw new IllegalArgumentException(paramName + " must not be negative or zero");
		}
	}

	/**
	 * Checks that a parameter is not null and either positive or zero (i.e. not a negative value).
	 *
	 * @param paramName
	 *            the name of the parameter. Used in the exception's text.
	 * @param param
	 *            the value to check. It must be not null and not negative
	 * @throws NullPointerException
	 *             if the value is null
	 * @throws IllegalArgumentException
	 *             If the value is below zero.
	 */
	public static void isPositiveOrZero(String paramName, BigDecimal param) {
		isNotNull(paramName, param);
		if (param.signum () == -1) {
			throw new IllegalArgumentException(paramName + " must not be negative");
		}
	}

	/**
	 * Checks that a parameter is either positive or zero (i.e. not a negative value).
	 *
	 * @param paramName
	 *            the name of the parameter. Used in the exception's text.
	 * @param param
	 *            the value to check. It must be not negative
	 * @throws IllegalArgumentException
	 *             If the value is below zero.
	 */
	public static void isPositiveOrZero(String paramName, int param) {
		if (param < 0) {
			throw new IllegalArgumentException(paramName + " must not be negative");
		}
	}

	/**
	 * Checks that the parameter does not have more than a maximum number of decimal places.
	 *
	 * @param paramName
	 *            the name of the parameter. Used in the exception's text.
	 * @param param
	 *            the value to check. It must be not null
	 * @param maxNumberOfDecimalPlaces
	 *            the maximal allowed number of decimal places
	 * @throws NullPointerException
	 *             if the value is null
	 * @throws ArithmeticException
	 *             If the value has more decimal places than allowed.
	 */
	public static void numberOfDecimalPlacesNotMoreThan(String paramName, BigDecimal param,
			int maxNumberOfDecimalPlaces) {
		isNotNull(paramName, param);

		// Trailing zeros are stripped first so 1.500 counts as one place, not three. A whole
		// number like 100 becomes 1E+2 with scale -2, which the max clamps to 0.
		final BigDecimal strippedZeros = param.stripTrailingZeros ();
		final int givenNumberOfDecimalPlaces = Math.max(0, strippedZeros.scale());
		if (givenNumberOfDecimalPlaces > maxNumberOfDecimalPlaces) {
			// Thrown as ArithmeticException, as documented above, not IllegalArgumentException
			// like the other checks.
			throw new ArithmeticException(paramName + " had " + givenNumberOfDecimalPlaces
					+ " decimal places, which is more than " + maxNumberOfDecimalPlaces);
		}
	}
}
