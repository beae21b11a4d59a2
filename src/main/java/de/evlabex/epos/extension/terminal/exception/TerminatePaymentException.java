package de.evlabex.epos.extension.terminal.exception;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Exception which terminates payment.
 */

public class TerminatePaymentException extends ExtensionException {

  /**
   * Constructs the exception.
   *
   * @param originExtension
   *     The extension that caused the exception.
   * @param messageArgs
   *     The reason of termination.
   */
  public TerminatePaymentException(EposPublicExtension originExtension, Object... messageArgs) {
    // The null binds to the Throwable overload, not the int one, and messageArgs is passed on as
    // the same array.
    this(originExtension, null, messageArgs);
  }

  /**
   * Constructs the exception.
   *
   * @param originExtension
   *     The extension that caused the exception.
   * @param id The id of the reason of termination.
   * @param messageArgs
   *     Arguments of the reason of termination.
   */
  public TerminatePaymentException(EposPublicExtension originExtension,int id, Object... messageArgs) {
    // The caller picks the message resource by id; no cause is ever attached.
    super(originExtension, null, id, messageArgs);
  }

  /**
   * Constructs the exception.
   *
   * @param originExtension
   *     The extension that caused the exception.
   * @param cause
   *     Throwable which caused this exception.
   * @param messageArgs
   *     The reason of termination.
   */
  public TerminatePaymentException(EposPublicExtension originExtension, Throwable cause, Object... messageArgs) {
    // The message is always the termination-with-reason resource, formatted with messageArgs.
    super(originExtension, cause, R.string.transaction_terminated_with_reason, messageArgs);
  }
}
