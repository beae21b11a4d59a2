package de.evlabex.epos.exceptions;

/**
 * Exception thrown when a validation error occurs (eg. the card is invalid).
 */
@SuppressWarnings("WeakerAccess")
public abstract class ValidationException extends EposException {

	/**
	 * Instantiates a new validation exception.
	 *
	 * @param resId the res id of the message to be displayed
	 * @param args the message arguments (if any)
	 */
	public ValidationException(int resId, Object... args) {
		// With a null cause, getTechnicalMessage() returns an empty string.
		this(null, resId, args);
	}

	/**
	 * Instantiates a new validation exception.
	 *
	 * @param cause the cause {@link Throwable throwable} (if any)
	 * @param resId the res id of the message to be displayed
	 * @param args the message arguments (if any)
	 */
	public ValidationException(Throwable cause, int resId, Object... args) {
		// The base constructor stores the cause's own cause when it has one.
		super(cause, resId, args);
	}
}
