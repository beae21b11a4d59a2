package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when update file(s) were not sent successfully.
 */
public class LoadTerminalUpdateException extends ExtensionException {

    /**
     * Creates new instance of {@code LoadTerminalUpdateException}
     *
     * @param extension
     *         extension that threw exception
     * @param filename
     *         arguments for the message, like the name(s) of failed file(s)
     */
    public LoadTerminalUpdateException(EposPublicExtension extension, Object... filename) {
        // A single Throwable argument binds to the (extension, cause, ...) overload, because it is
        // more specific. With no filenames the array is empty.
        this(extension, null, filename);
    }

    /**
     * Creates new instance of {@code LoadTerminalUpdateException}
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     * @param filename
     *         arguments for the message, like the name(s) of failed file(s)
     */
    public LoadTerminalUpdateException(EposPublicExtension extension, Throwable cause, Object... filename) {
        // The filenames are handed on unchanged as the message's format arguments, in the order
        // given.
        super(extension, cause, R.string.file_was_not_send_successfully, filename);
    }
}
