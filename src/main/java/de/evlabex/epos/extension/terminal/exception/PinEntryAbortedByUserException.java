package de.evlabex.epos.extension.terminal.exception;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Exception indicating that user abort the PIN entry.
 */

public class PinEntryAbortedByUserException extends ExtensionException {

  /**
   * Constructs the exception.
   *
   * @param originExtension
   *     The extension that caused the exception.
   */
  public PinEntryAbortedByUserException(EposPublicExtension originExtension) {
    // No cause is attached; the message is the same as in the two-argument form.
    this(originExtension, null);
  }

  /**
   * Constructs the exception.
   *
   * @param originExtension
   *     The extension that caused the exception.
   * @param cause
   *     Throwable which caused this exception.
   */
  public PinEntryAbortedByUserException(EposPublicExtension originExtension, Throwable cause) {
    // The message is always the fixed PIN-aborted resource, whatever the cause.
    super(originExtension, cause, R.string.exception_pin_entry_aborted);
  }
}
