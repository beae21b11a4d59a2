package de.evlabex.epos.exceptions;

import android.content.Context;

import java.io.IOException;
import java.util.MissingFormatArgumentException;

import timber.log.Timber;

/**
 * Base exception for all other errors.
 */
@SuppressWarnings("WeakerAccess")
public abstract class EposException extends IOException {
	private final int messageId;
	private final Object[] messageArgs;

	/**
	 * Instantiates a new abstract class exception.
	 *
	 * @param messageId   The resource int id.
	 * @param messageArgs The args to be printed into the resource.
	 */
	public EposException(final int messageId, final Object... messageArgs) {
		this.messageId = messageId;
		this.messageArgs = messageArgs;
	}

	/**
	 * Instantiates a new abstract class exception.
	 *
	 * @param cause       The cause for this exception.
	 * @param messageId   The resource int id.
	 * @param messageArgs The args to be printed into the resource.
	 */
	public EposException(final Throwable cause, final int messageId, final Object... messageArgs) {
		// Unwraps one level: if the given cause has its own cause, that inner throwable is stored
		// instead. A null cause stays null.
		super(cause != null ? cause.getCause() != null ? cause.getCause() : cause : null);
		this.messageId = messageId;
		this.messageArgs = messageArgs;
	}

	/**
	 * Gets message id.
	 *
	 * @return The string id of the message
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * Gets message args.
	 *
	 * @return the message parameters
	 */
	public Object[] getMessageArgs() {
		return messageArgs;
	}

	/**
	 * Gets message.
	 *
	 * @param context the context that is used for the message formatting
	 * @return The user friendly message formatted as string resource.
	 */
	public String getMessage(Context context) {
		try {
			return context.getString(getMessageId(), getMessageArgs());
		} catch (MissingFormatArgumentException e) {
			// The resource expects more format arguments than were supplied, so the error is
			// logged and the unformatted text is returned.
			Timber.e(e);
			return context.getString(getMessageId());
		}
	}

	/**
	 * Gets the technical message.
	 *
	 * @return The technical message.
	 */
	public String getTechnicalMessage() {
		// Looks one level below the stored cause as well. Returns an empty string when there is no
		// cause.
		return getCause() != null ? getCause().getCause() != null
			? getCause().getCause().getLocalizedMessage() : getCause().getLocalizedMessage() : "";
	}

	/**
	 * Extracts the {@link EposException} from a throwable or creates an {@link UnknownException} from it.
	 *
	 * @param throwable the throwable
	 * @return extracted exception
	 */
	public static EposException fromThrowable(Throwable throwable) {
		// An EposException is returned as is. Anything else, null included, becomes an
		// UnknownException with no message arguments.
		if (throwable instanceof EposException) {
			return (EposException) throwable;
		}
		return new UnknownException(throwable);
	}
}
