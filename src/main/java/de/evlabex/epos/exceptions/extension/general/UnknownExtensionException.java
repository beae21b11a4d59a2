package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when reason(s) of exception is unknown.
 */
public class UnknownExtensionException extends ExtensionException {

    /**
     * Creates {@code UnknownExtensionException} with exact reason of exception.
     *
     * @param extension
     *         extension that threw exception
     * @param reason
     *         reason of exception
     */
    public UnknownExtensionException(EposPublicExtension extension, Object... reason) {
        // A single Throwable argument binds to the cause overload, not to reason. Reason objects
        // become format arguments.
        this(extension, null, reason);
    }

    /**
     * Creates new instance of {@code UnknownExtensionException} with exact reason of exception.
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     * @param reason
     *         reason of exception
     */
    public UnknownExtensionException(EposPublicExtension extension, Throwable cause, Object... reason) {
        // The reason values fill the placeholders of unknown_problem_with_reason, in the order
        // given.
        super(extension, cause, R.string.unknown_problem_with_reason, reason);
    }
}
