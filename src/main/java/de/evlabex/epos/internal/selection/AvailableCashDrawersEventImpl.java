/*
 * Offers a list of found but uninitialized cash drawer devices and reports the choice through a
 * SingleSubject that the creator of this event waits on. select emits the chosen index, and cancel
 * fails the subject with DeviceSelectingCanceled. toString lists each device as display name and
 * communication type.
 */
package de.evlabex.epos.internal.selection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.initialization.DeviceSelectingCanceled;
import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice;
import de.evlabex.epos.util.events.acceptance.AvailableCashDrawersEvent;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

public class AvailableCashDrawersEventImpl implements AvailableCashDrawersEvent {

    /**
     * The first select or cancel settles it, because a SingleSubject delivers one outcome; calls
     * after that do not reach its subscribers.
     */
    private SingleSubject<Integer> selector;

    private List<UninitializedCashDrawerDevice> devices;

    public AvailableCashDrawersEventImpl(SingleSubject<Integer> selector, List<UninitializedCashDrawerDevice> devices) {
        this.selector = selector;
        this.devices = devices;
    }

    @Override
    public List<UninitializedCashDrawerDevice> getDevices() {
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
        // Devices D1 and D2 on types T1 and T2 give AvailableCashDrawersEventImpl{devices=D1 - T1,
        // D2 - T2}; an empty list gives devices= followed by the closing brace.
        return "AvailableCashDrawersEventImpl{" +
                "devices=" + Stream
                            .of(devices)
                            .map(AvailableCashDrawersEventImpl::describeDevice)
                            .collect(Collectors.joining(", ")) +
                '}';
    }

    private static String describeDevice(UninitializedCashDrawerDevice device) {
        return device.getDisplayName() + " - " + device.getCommunicationType();
    }
}
