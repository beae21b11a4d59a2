/*
 * Offers a list of scanner extensions and reports the choice through a SingleSubject: select emits
 * the chosen index, and cancel fails it with DeviceTypesSelectingCanceled.
 */
package de.evlabex.epos.internal.selection;

import de.evlabex.epos.exceptions.initialization.DeviceTypesSelectingCanceled;
import de.evlabex.epos.extension.scanner.EposScannerExtension;
import de.evlabex.epos.util.events.acceptance.AvailableScannerTypesEvent;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

public class AvailableScannerTypesEventImpl implements AvailableScannerTypesEvent {

    /**
     * The first select or cancel settles it; later calls do not reach its subscribers.
     */
    private SingleSubject<Integer> selector;

    private List<EposScannerExtension> extensions;

    public AvailableScannerTypesEventImpl(SingleSubject<Integer> selector, List<EposScannerExtension> extensions) {
        this.selector = selector;
        this.extensions = extensions;
    }

    @Override
    public List<EposScannerExtension> getExtensions() {
        return extensions;
    }

    @Override
    public void select(int i) {
        // Passes i unchecked; nothing here compares it with the size of extensions.
        selector.onSuccess(i);
    }

    @Override
    public void cancel() {
        selector.onError(new DeviceTypesSelectingCanceled());
    }
}
