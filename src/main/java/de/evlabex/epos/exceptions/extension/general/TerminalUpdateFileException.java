package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when validation for application files failed.
 */
public class TerminalUpdateFileException extends ExtensionException {

    /**
     * Creates new instance of {@code TerminalUpdateFileException}
     *
     * @param extension
     *         extension that threw exception
     * @param filename
     *         arguments for the message, like the name(s) of failed file(s)
     */
    public TerminalUpdateFileException(EposPublicExtension extension, Object... filename) {
        // A single Throwable argument binds to the (extension, cause, ...) overload, because it is
        // more specific. With no filenames the array is empty.
        this(extension, null, filename);
    }

    /**
     * Creates new instance of {@code TerminalUpdateFileException}
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     * @param filename
     *         arguments for the message, like the name(s) of failed file(s)
     */
    public TerminalUpdateFileException(EposPublicExtension extension, Throwable cause, Object... filename) {
        // Uses the same one-file message resource as TerminalApplicationFileException, but as an
        // ExtensionException that records the extension.
        super(extension, cause, R.string.there_can_be_only_one_file_during_update, filename);
    }
}
