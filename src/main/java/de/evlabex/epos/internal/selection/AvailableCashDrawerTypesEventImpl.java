/*
 * Offers a list of cash drawer extensions to choose from and reports the choice through a
 * SingleSubject that the creator of this event waits on. select emits the chosen index as a
 * success, and cancel ends the subject with DeviceTypesSelectingCanceled. toString lists each
 * extension as vendor and model name.
 */
package de.evlabex.epos.internal.selection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.evlabex.epos.exceptions.initialization.DeviceTypesSelectingCanceled;
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension;
import de.evlabex.epos.util.events.acceptance.AvailableCashDrawerTypesEvent;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

public class AvailableCashDrawerTypesEventImpl implements AvailableCashDrawerTypesEvent {

    /**
     * The first select or cancel settles it, because a SingleSubject delivers one outcome; calls
     * after that do not reach its subscribers.
     */
    private SingleSubject<Integer> selector;

    private List<EposCashDrawerExtension> extensions;

    public AvailableCashDrawerTypesEventImpl(SingleSubject<Integer> selector, List<EposCashDrawerExtension> extensions) {
        this.selector = selector;
        this.extensions = extensions;
    }

    @Override
    public List<EposCashDrawerExtension> getExtensions() {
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
        // Two extensions with vendors V1, V2 and models M1, M2 give
        // AvailableCashDrawerTypesEventImpl{extensions=V1 - M1, V2 - M2}; an empty list leaves
        // nothing between "extensions=" and the brace.
        return "AvailableCashDrawerTypesEventImpl{" +
                "extensions=" + Stream
                    .of(extensions)
                    .map(AvailableCashDrawerTypesEventImpl::describeExtension)
                    .collect(Collectors.joining(", ")) +
                '}';
    }

    private static String describeExtension(EposCashDrawerExtension extension) {
        return extension.getVendor() + " - " + extension.getModelName();
    }
}
