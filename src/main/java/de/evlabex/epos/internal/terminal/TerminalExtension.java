/*
 * Declares the payment terminal extension. pay takes an amount and a Currency and yields
 * AuthorizeData, confirm turns an AuthorizationResponse into CaptureData, and cancel completes
 * with no value.
 */
package de.evlabex.epos.internal.terminal;

import de.evlabex.epos.extension.terminal.TerminalDevice;
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice;
import de.evlabex.epos.internal.HardwareExtension;
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;
import de.evlabex.epos.internal.terminal.model.payment.CaptureData;
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResponse;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;

import java.util.Currency;

public interface TerminalExtension<TERMINAL_DEVICE extends TerminalDevice, UNINITIALISED_TERMINAL extends UninitializedTerminalDevice>
        extends HardwareExtension<UNINITIALISED_TERMINAL, TERMINAL_DEVICE> {

    SingleParallel<AuthorizeData, Event> pay(long amount, Currency currency);

    Completable cancel();

    SingleParallel<CaptureData, Event> confirm(AuthorizationResponse processedAuthorizationResponse);

    /**
     * Defaults to the general vendor from getVendor; implementations override it to report a
     * different value.
     */
    default String getProcessorVendor() {
        return getVendor();
    }

    /**
     * Same fallback, here to getModelName.
     */
    default String getProcessorModelName() {
        return getModelName();
    }
}
