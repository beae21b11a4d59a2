/*
 * Stateless function object that CashManagerImpl passes to its DeviceDiscoverer. Given a
 * SingleSubject<Int> and the extension list, it builds an AvailableCashDrawerTypesEventImpl.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.drawer.EposCashDrawerExtension
import de.evlabex.epos.internal.selection.AvailableCashDrawerTypesEventImpl

import io.reactivex.subjects.SingleSubject

/**
 * Cash drawer subject factory for [DeviceDiscoverer].
 * @see DeviceDiscoverer
 */
internal object DrawerExtensionSubjectFactory : (SingleSubject<Int>, List<EposCashDrawerExtension>) ->
    AvailableCashDrawerTypesEventImpl{

    /**
     * Lets the object stand where a function type is expected; it simply forwards to create.
     */
    override fun invoke(
        subject: SingleSubject<Int>,
        extensions: List<EposCashDrawerExtension>
    ): AvailableCashDrawerTypesEventImpl = create(subject, extensions)

    fun create(subject: SingleSubject<Int>, extensions: List<EposCashDrawerExtension>): AvailableCashDrawerTypesEventImpl {
        return AvailableCashDrawerTypesEventImpl(subject, extensions)
    }
}
