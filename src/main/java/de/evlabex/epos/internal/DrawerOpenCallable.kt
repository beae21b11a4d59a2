/*
 * Supplies the open step of CashManagerImpl.openDrawer. When Completable.defer invokes call, it
 * reads the discoverer's current extension and returns that extension's open Completable.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.drawer.CashDrawerDevice
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension
import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice
import de.evlabex.epos.internal.drawer.CashDrawerExtension

import io.reactivex.Completable
import io.reactivex.CompletableSource

import java.util.concurrent.Callable

/**
 * [Callable] implementation used to provide cash drawer open capability.
 * @see Callable
 */
internal class DrawerOpenCallable(private val discoverer :
                                  DeviceDiscoverer<EposCashDrawerExtension,
                                                   UninitializedCashDrawerDevice,
                                                   CashDrawerDevice,
                                                   CashDrawerExtension<CashDrawerDevice, UninitializedCashDrawerDevice>>) : Callable<CompletableSource> {

    /**
     * The !! relies on openDrawer's checks having completed first. Called with no extension
     * selected, it throws NullPointerException inside defer, which RxJava delivers as an error.
     */
    override fun call(): Completable {
        return discoverer.extension!!.open()
    }
}
