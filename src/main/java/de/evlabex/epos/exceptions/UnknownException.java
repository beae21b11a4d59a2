/*
 * Wraps problems of unknown kind in an EposException, passing any extra data as format arguments
 * for its message resource.
 */
package de.evlabex.epos.exceptions;

import de.evlabex.epos.extension.R;

/**
 * Exception thrown for problems of unknown kind.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UnknownException extends EposException {

	public UnknownException(String message) {
		// Passes the message as the only format argument, with no cause.
		this(null, message);
	}

	public UnknownException(Throwable e, Object... data) {
		super(e, R.string.unknown_problem_with_reason, data);
	}
}
