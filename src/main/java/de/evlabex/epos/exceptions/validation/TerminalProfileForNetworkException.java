package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is no terminal profile for the given network.
 */
public class TerminalProfileForNetworkException extends ValidationException {
    /**
     * The network string is passed on unchanged, even when null.
     */
    public TerminalProfileForNetworkException(String network) {
        this(null, network);
    }

    public TerminalProfileForNetworkException(Throwable cause, String network) {
        super(cause, R.string.there_is_no_terminal_profile_for_network, network);
    }
}
