/*
 * Status update also typed as a scanner event, so it can be handled together with other scanner
 * events.
 */
package de.evlabex.epos.util.events.general;

import de.evlabex.epos.util.events.ScannerEvent;

public final class UpdateScannerEvent extends AbsUpdateEvent implements ScannerEvent {

    public UpdateScannerEvent(int messageId) {
        super(messageId);
    }

    public UpdateScannerEvent(int messageId, Object... messageArgs) {
        super(messageId, messageArgs);
    }
}
