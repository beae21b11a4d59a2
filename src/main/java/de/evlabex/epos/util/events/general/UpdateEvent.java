/*
 * Concrete, general-purpose status update that adds nothing to the base update event.
 */
package de.evlabex.epos.util.events.general;

public final class UpdateEvent extends AbsUpdateEvent {

    public UpdateEvent(int messageId) {
        super(messageId);
    }

    public UpdateEvent(int messageId, Object... messageArgs) {
        super(messageId, messageArgs);
    }
}
