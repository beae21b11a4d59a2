/*
 * Unchecked exception with no message or fields; only its type carries meaning.
 */
package de.evlabex.epos.internal.terminal.exception;

public class RestartSaleException extends RuntimeException {
}
