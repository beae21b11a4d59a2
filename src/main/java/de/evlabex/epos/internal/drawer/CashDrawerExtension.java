package de.evlabex.epos.internal.drawer;

import de.evlabex.epos.extension.drawer.CashDrawerDevice;
import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice;
import de.evlabex.epos.internal.HardwareExtension;

import io.reactivex.Completable;

/**
 * Internal contract of a cash drawer extension: discovery and connection plus opening the drawer.
 */
public interface CashDrawerExtension<CASH_DRAWER_DEVICE extends CashDrawerDevice, UNINITIALIZED_CASH_DRAWER extends UninitializedCashDrawerDevice>
        extends HardwareExtension<UNINITIALIZED_CASH_DRAWER, CASH_DRAWER_DEVICE> {
    Completable open();
}
