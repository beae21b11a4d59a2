package de.evlabex.epos.exceptions;

import de.evlabex.epos.R;

/**
 * Exception thrown for an invalid user id or password.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UnauthorizedException extends EposException {

	public UnauthorizedException() {
		// With no cause, getTechnicalMessage() returns an empty string.
		this(null);
	}

	public UnauthorizedException(Throwable e) {
		super(e, R.string.invalid_user_id_or_password);
	}
}
