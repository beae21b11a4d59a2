package de.evlabex.epos.exceptions;

import de.evlabex.epos.R;

/**
 * Exception thrown when there is no internet connection available.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class NoInternetException extends EposException {

	public NoInternetException() {
		// With no cause, getTechnicalMessage() returns an empty string.
		this(null);
	}

	public NoInternetException(Throwable e) {
		super(e, R.string.please_check_your_internet_connection);
	}
}
