/*
 * Reports a communication failure of no known kind, putting a reason into the message text.
 */
package de.evlabex.epos.exceptions.extension.communication;

import android.text.TextUtils;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when unknown problem happen .
 */
public class UnknownCommunicationException extends CommunicationException {
    public UnknownCommunicationException(EposPublicExtension extension, Throwable cause, Object... messageArgs) {
        // A reason is derived only when a cause exists and the caller gave no arguments: the
        // cause's message, or "Unknown" if it is empty; for example a cause with message "socket
        // closed" yields the argument "socket closed", while given arguments are used as passed.
        super(extension, cause, R.string.unknown_problem_with_reason,
                cause != null && (messageArgs == null || messageArgs.length == 0) ?
                        (TextUtils.isEmpty(cause.getMessage()) ? new Object[]{"Unknown"} : new Object[]{cause.getMessage()}) :
                        messageArgs
        );
    }
}
