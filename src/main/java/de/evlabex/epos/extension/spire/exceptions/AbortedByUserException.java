/*
 * A checked exception type that only forwards to the four standard Exception constructors and adds
 * no state of its own.
 */
package de.evlabex.epos.extension.spire.exceptions;

public class AbortedByUserException extends Exception {

    public AbortedByUserException() {
        super();
    }

    public AbortedByUserException(String message) {
        super(message);
    }

    public AbortedByUserException(String message, Throwable cause) {
        super(message, cause);
    }

    public AbortedByUserException(Throwable cause) {
        super(cause);
    }
}
