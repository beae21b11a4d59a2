/*
 * Status update also typed as a printer event, so it can be handled together with other printer
 * events.
 */
package de.evlabex.epos.util.events.general;

import de.evlabex.epos.util.events.PrinterEvent;

public final class UpdatePrinterEvent extends AbsUpdateEvent implements PrinterEvent {

    public UpdatePrinterEvent(int messageId) {
        super(messageId);
    }

    public UpdatePrinterEvent(int messageId, Object... messageArgs) {
        super(messageId, messageArgs);
    }
}
