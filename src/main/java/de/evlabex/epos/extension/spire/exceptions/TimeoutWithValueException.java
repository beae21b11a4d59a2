/*
 * A TimeoutException that also carries a StatusReportMessage_49.StatusValue, given at construction
 * and read back through getStatusValue; nothing here checks it for null.
 */
package de.evlabex.epos.extension.spire.exceptions;

import de.evlabex.epos.extension.spire.protocol.StatusReportMessage_49;

import java.util.concurrent.TimeoutException;

public class TimeoutWithValueException extends TimeoutException {

    private final StatusReportMessage_49.StatusValue statusValue;

    public TimeoutWithValueException(String detailMessage, StatusReportMessage_49.StatusValue statusValue) {
        super(detailMessage);
        this.statusValue = statusValue;
    }

    public StatusReportMessage_49.StatusValue getStatusValue() {
        return statusValue;
    }
}
