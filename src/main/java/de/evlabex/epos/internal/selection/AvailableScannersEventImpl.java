/*
 * Offers a list of found but uninitialized scanners and reports the choice through a
 * SingleSubject: select emits the chosen index, and cancel fails it with DeviceSelectingCanceled.
 */
package de.evlabex.epos.internal.selection;

import de.evlabex.epos.exceptions.initialization.DeviceSelectingCanceled;
import de.evlabex.epos.extension.scanner.UninitializedScannerDevice;
import de.evlabex.epos.util.events.acceptance.AvailableScannersEvent;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

public class AvailableScannersEventImpl implements AvailableScannersEvent {

    /**
     * The first select or cancel settles it; later calls do not reach its subscribers.
     */
    private SingleSubject<Integer> selector;

    private List<UninitializedScannerDevice> devices;

    public AvailableScannersEventImpl(SingleSubject<Integer> selector, List<UninitializedScannerDevice> devices) {
        this.selector = selector;
        this.devices = devices;
    }

    @Override
    public List<UninitializedScannerDevice> getDevices() {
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
}
