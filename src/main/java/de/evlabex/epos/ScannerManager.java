package de.evlabex.epos;

import de.evlabex.epos.extension.scanner.EposScannerExtension;
import de.evlabex.epos.extension.scanner.ScannerDevice;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Scanner manager.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface ScannerManager {

	/**
	 * Returns devices supported by the scanner extension implementation.
	 *
	 * @return A list of devices.
	 */
	SingleParallel<ScannerDevice, Event> discoverDevices();

	/**
	 * Returns devices supported by the scanner extension implementation.
	 *
	 * @param withSchedule The scheduler to observe on.
	 * @return A list of devices.
	 */
	@Deprecated
	SingleParallel<ScannerDevice, Event> discoverDevices(Scheduler withSchedule);

	/**
	 * Returns devices supported by the scanner extension implementation.
	 *
	 * @param optionalParams Optional method for this operation with a signature
	 *                       that will not change in future versions.
	 * @return A list of devices.
	 */
	SingleParallel<ScannerDevice, Event> discoverDevices(WithBase optionalParams);

	/**
	 * Returns the selected scanner device.
	 *
	 * @return The currently selected scanner device.
	 */
	Single<ScannerDevice> getSelectedDevice();

	/**
	 * Returns the currently selected extension.
	 *
	 * @return The currently selected extension.
	 */
	Single<EposScannerExtension> getSelectedExtension();

	/**
	 * Initiates the scanner device scanning activity.
	 *
	 * @return the observable with the scanned codes
	 */
	Observable<Event> scan();

	/**
	 * Initiates the scanner device scanning activity.
	 *
	 * @param withSchedule the schedule
	 * @return the observable with the scanned codes
	 */
	@Deprecated
	Observable<Event> scan(Scheduler withSchedule);

	/**
	 * Initiates the scanner device scanning activity.
	 *
	 * @param optionalParams Optional method for this operation with a signature
	 *                       that will not change in future versions.
	 * @return the observable with the scanned codes
	 */
	Observable<Event> scan(WithBase optionalParams);

	/**
	 * Returns TRUE if the manager is initialized.
	 *
	 * @return if the manager is initialized
	 */
	Single<Boolean> isInitialized();

	/**
	 * Resets the selected scanner device and removes the selection from the db.
	 *
	 * @return flag
	 */
	Completable resetSelectedDevice();
}
