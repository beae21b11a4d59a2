package de.evlabex.epos.exceptions.extension.general;

import de.evlabex.epos.exceptions.extension.ExtensionException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * Thrown when the terminal returned an invalid firmware version.
 */
public class InvalidFirmwareVersionException extends ExtensionException {

    /**
     * Default constructor for InvalidFirmwareVersionException
     *
     * @param extension
     *         extension that threw exception
     */
    public InvalidFirmwareVersionException(EposPublicExtension extension) {
        // Null cause: no underlying exception is chained.
        this(extension, null);
    }

    /**
     * Creates new instance of {@code InvalidFirmwareVersionException}.
     *
     * @param extension
     *         extension that threw exception
     * @param cause
     *         {@inheritDoc}
     */
    public InvalidFirmwareVersionException(EposPublicExtension extension, Throwable cause) {
        // Fixed message with no arguments, so the rejected firmware version value never appears in
        // the text.
        super(extension, cause, R.string.terminal_returned_invalid_terminal_firmware_version);
    }
}
