/*
 * Declares a scanner hardware extension whose one operation, scan, returns an RxJava Observable of
 * Event values rather than a single result.
 */
package de.evlabex.epos.internal.scanner;

import de.evlabex.epos.extension.scanner.ScannerDevice;
import de.evlabex.epos.extension.scanner.UninitializedScannerDevice;
import de.evlabex.epos.internal.HardwareExtension;
import de.evlabex.epos.util.events.Event;

import io.reactivex.Observable;

public interface ScannerExtension<SCANNER_DEVICE extends ScannerDevice, UNINITIALIZED_SCANNER extends UninitializedScannerDevice>
        extends HardwareExtension<UNINITIALIZED_SCANNER, SCANNER_DEVICE> {

    Observable<Event> scan();

}
