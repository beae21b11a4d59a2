package de.evlabex.epos;

import de.evlabex.epos.extension.terminal.EposTerminalExtension;
import de.evlabex.epos.extension.terminal.TerminalDevice;
import de.evlabex.epos.model.terminal.AvailableUpdates;
import de.evlabex.epos.model.terminal.Terminal;
import de.evlabex.epos.model.terminal.TerminalUpdateType;
import de.evlabex.epos.model.terminaltype.TerminalTypeRef;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.CompletableParallel;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Manages terminals.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface TerminalManager {

	/**
	 * Returns devices supported by the terminal extension implementation.
	 *
	 * @return A list of devices.
	 */
	SingleParallel<TerminalDevice, Event> discoverDevices();

	/**
	 * Returns devices supported by the terminal extension implementation.
	 *
	 * @param withSchedule The scheduler to observe on.
	 * @return A list of devices.
	 */
	@Deprecated
	SingleParallel<TerminalDevice, Event> discoverDevices(Scheduler withSchedule);

	/**
	 * Returns devices supported by the terminal extension implementation.
	 *
	 * @param optionalParams Optional method for this operation with a signature that will not change in future
	 *                       versions.
	 * @return A list of devices.
	 */
	SingleParallel<TerminalDevice, Event> discoverDevices(WithBase optionalParams);

	/**
	 * Registers a terminal ID and name.
	 *
	 * @param terminalTypeRef The terminal identifier to use.
	 * @param name            The name to use.
	 * @return The terminal object.
	 */
	Single<Terminal> registerTerminal(TerminalTypeRef terminalTypeRef, String name);

	/**
	 * Registers a terminal ID and name.
	 *
	 * @param terminalTypeRef The terminal identifier to use.
	 * @param name            The name to use.
	 * @param withSchedule    The scheduler to observe on.
	 * @return The terminal object.
	 */
	@Deprecated
	Single<Terminal> registerTerminal(TerminalTypeRef terminalTypeRef, String name, Scheduler withSchedule);

	/**
	 * Registers a terminal ID and name.
	 *
	 * @param terminalTypeRef The terminal identifier to use.
	 * @param name            The name to use.
	 * @param optionalParams  Optional method for this operation with a signature that will not change in future
	 *                        versions.
	 * @return The terminal object.
	 */
	Single<Terminal> registerTerminal(TerminalTypeRef terminalTypeRef, String name, WithBase optionalParams);

	/**
	 * Returns the selected terminal device.
	 *
	 * @return The currently selected terminal device.
	 */
	Single<TerminalDevice> getSelectedDevice();

	/**
	 * Returns TRUE if the manager is initialized.
	 *
	 * @return if the manager is initialized
	 */
	Single<Boolean> isInitialized();

	/**
	 * Resets the selected terminal device and removes the selection from the db.
	 *
	 * @return flag
	 */
	Completable resetSelectedDevice();

	/**
	 * Returns the currently selected extension.
	 *
	 * @return The currently selected extension.
	 */
	Single<EposTerminalExtension> getSelectedExtension();

	/**
	 * Downloads pending updates.
	 *
	 * @param update Specifies which kinds of updates should be downloaded.
	 */
	CompletableParallel<Event> update(TerminalUpdateType... update);

	/**
	 * Downloads pending updates.
	 *
	 * @param updateTypes    Specifies which kinds of updates should be downloaded.
	 * @param withSchedule   The scheduler to observe on.
	 */
	@Deprecated
	CompletableParallel<Event> update(final TerminalUpdateType[] updateTypes, Scheduler withSchedule);

	/**
	 * Downloads pending updates.
	 *
	 * @param updateTypes    Specifies which kinds of updates should be downloaded.
	 * @param optionalParams Optional method for this operation with a signature that will not change in future
	 *                       versions.
	 */
	CompletableParallel<Event> update(final TerminalUpdateType[] updateTypes, WithBase optionalParams);

	/**
	 * Checks for available updates.
	 *
	 * @param updateTypes Specifies which kinds of updates should be checked.
	 * @return The available updates.
	 */
	Single<AvailableUpdates> availableUpdates(TerminalUpdateType... updateTypes);

	/**
	 * Checks for available updates.
	 *
	 * @param updateTypes    Specifies which kinds of updates should be checked.
	 * @param withSchedule   The scheduler to observe on.
	 * @return The available updates.
	 */
	@Deprecated
	Single<AvailableUpdates> availableUpdates(final TerminalUpdateType[] updateTypes, Scheduler withSchedule);

	/**
	 * Checks for available updates.
	 *
	 * @param updateTypes    Specifies which kinds of updates should be checked.
	 * @param optionalParams Optional method for this operation with a signature that will not change in future
	 *                       versions.
	 * @return The available updates.
	 */
	Single<AvailableUpdates> availableUpdates(final TerminalUpdateType[] updateTypes, WithBase optionalParams);
}
