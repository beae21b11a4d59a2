/*
 * Offers a list of found but uninitialized terminals and reports the choice through a
 * SingleSubject that the creator of this event waits on. select emits the chosen index, and cancel
 * fails the subject with DeviceSelectingCanceled. toString lists each device as display name and
 * communication type.
 */
package de.evlabex.epos.internal.selection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.initialization.DeviceSelectingCanceled;
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice;
import de.evlabex.epos.util.events.acceptance.AvailableTerminalsEvent;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

public class AvailableTerminalsEventImpl implements AvailableTerminalsEvent {

    /**
     * The first select or cancel settles it, because a SingleSubject delivers one outcome; later
     * calls do not reach its subscribers.
     */
    private SingleSubject<Integer> selector;

    private List<UninitializedTerminalDevice> devices;

    public AvailableTerminalsEventImpl(SingleSubject<Integer> selector, List<UninitializedTerminalDevice> devices) {
        this.selector = selector;
        this.devices = devices;
    }

    @Override
    public List<UninitializedTerminalDevice> getDevices() {
        return devices;
    }

    @Override
    public void select(int i) {
        // Passes i unchecked; nothing here compares it with the size of devices.
        selector.onSuccess(i);
    }

    @Override
    public void cancel() {
        selector.onError(new DeviceSelectingCanceled());
    }

    @Override
    public String toString() {
        // Devices D1, D2 on types T1, T2 give AvailableTerminalsEventImpl{devices=D1 - T1, D2 -
        // T2}; an empty list gives devices= and then the brace.
        return "AvailableTerminalsEventImpl{" +
                "devices=" + Stream.of(devices)
                    .map(AvailableTerminalsEventImpl::describeDevice)
                    .collect(Collectors.joining(", ")) +
                '}';
    }

    private static String describeDevice(UninitializedTerminalDevice device) {
        return device.getDisplayName() + " - " + device.getCommunicationType();
    }
}
