package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when develop and production applications are mixed.
 */
public class TerminalApplicationMismatchException extends ExtensionException {

    /**
     * Creates new instance of TerminalApplicationMismatchException.
     *
     * @param extension
     *         extension that threw exception
     */
    public TerminalApplicationMismatchException(EposPublicExtension extension) {
        // Null cause: no underlying exception is chained.
        this(extension, null);
    }

    /**
     * Creates new instance of TerminalApplicationMismatchException.
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     */
    public TerminalApplicationMismatchException(EposPublicExtension extension, Throwable cause) {
        // Although it sits in the validation package, this extends ExtensionException and records
        // the extension that raised it.
        super(extension, cause, R.string.you_can_not_mix_develop_and_production_application);
    }
}
