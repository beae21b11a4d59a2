/*
 * Status update also typed as a terminal event, so it can be handled together with other terminal
 * events.
 */
package de.evlabex.epos.util.events.general;

import de.evlabex.epos.util.events.TerminalEvent;

public final class UpdateTerminalEvent extends AbsUpdateEvent implements TerminalEvent {

    public UpdateTerminalEvent(int messageId) {
        super(messageId);
    }

    public UpdateTerminalEvent(int messageId, Object... messageArgs) {
        super(messageId, messageArgs);
    }
}
