package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when card entry was aborted.
 */
public class CardEntryAbortException extends ExtensionException {

    /**
     * Creates new instance of {@code CardEntryAbortException}
     *
     * @param extension
     *         extension that threw exception
     */
    public CardEntryAbortException(EposPublicExtension extension) {
        // Passes null as the cause, so nothing is chained; the message is always the
        // card-entry-aborted text.
        this(extension, null);
    }

    /**
     * Creates new instance of {@code CardEntryAbortException}
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     */
    public CardEntryAbortException(EposPublicExtension extension, Throwable cause) {
        // The message has no format arguments, so callers cannot add detail to the text.
        super(extension, cause, R.string.card_entry_aborted);
    }
}
