/*
 * Stateless function object that CashManagerImpl passes to its DeviceDiscoverer. Given a
 * SingleSubject<Int> and the uninitialized devices, it builds an AvailableCashDrawersEventImpl.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice
import de.evlabex.epos.internal.selection.AvailableCashDrawersEventImpl

import io.reactivex.subjects.SingleSubject

/**
 * Cash drawer subject factory for [DeviceDiscoverer].
 * @see DeviceDiscoverer
 */
internal object UninitializedDeviceSubjectFactory:
    (SingleSubject<Int>, List<UninitializedCashDrawerDevice>) -> AvailableCashDrawersEventImpl{

    /**
     * Lets the object stand where a function type is expected; it forwards the subject and device
     * list to create unchanged.
     */
    override fun invoke(
        subject: SingleSubject<Int>,
        devices: List<UninitializedCashDrawerDevice>
    ): AvailableCashDrawersEventImpl = create(subject, devices)

    fun create(subject: SingleSubject<Int>,
               devices: List<UninitializedCashDrawerDevice>)
        : AvailableCashDrawersEventImpl {
        return AvailableCashDrawersEventImpl(subject, devices)
    }

}
