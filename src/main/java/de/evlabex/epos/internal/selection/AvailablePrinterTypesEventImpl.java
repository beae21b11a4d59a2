/*
 * Offers a list of printer extensions to choose from and reports the choice through a
 * SingleSubject that the creator of this event waits on. select emits the chosen index as a
 * success, and cancel fails the subject with DeviceTypesSelectingCanceled. toString lists each
 * extension as vendor and model name.
 */
package de.evlabex.epos.internal.selection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.initialization.DeviceTypesSelectingCanceled;
import de.evlabex.epos.extension.printer.EposPrinterExtension;
import de.evlabex.epos.util.events.acceptance.AvailablePrinterTypesEvent;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

public class AvailablePrinterTypesEventImpl implements AvailablePrinterTypesEvent {

    /**
     * The first select or cancel settles it, because a SingleSubject delivers one outcome; later
     * calls do not reach its subscribers.
     */
    private SingleSubject<Integer> selector;

    private List<EposPrinterExtension> extensions;

    public AvailablePrinterTypesEventImpl(SingleSubject<Integer> selector, List<EposPrinterExtension> extensions) {
        this.selector = selector;
        this.extensions = extensions;
    }

    @Override
    public List<EposPrinterExtension> getExtensions() {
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

    @Override
    public String toString() {
        // Vendors V1, V2 with models M1, M2 give AvailablePrinterTypesEventImpl{extensions=V1 -
        // M1, V2 - M2}; an empty list gives extensions= and then the brace.
        return "AvailablePrinterTypesEventImpl{" +
                "extensions=" + Stream.of(extensions)
                            .map(AvailablePrinterTypesEventImpl::describeExtension)
                            .collect(Collectors.joining(", ")) +
                '}';
    }

    private static String describeExtension(EposPrinterExtension extension) {
        return extension.getVendor() + " - " + extension.getModelName();
    }
}
