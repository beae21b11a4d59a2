/*
 * Maps the mswitch register status to the model enum constant with the same name using valueOf. A
 * status with no same-named model constant throws IllegalArgumentException.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.cashregisters.Status
import de.evlabex.epos.util.Converter

internal object StatusToModel : Converter<Status, de.evlabex.epos.model.cashregisters.Status> {

    override fun convert(status: Status): de.evlabex.epos.model.cashregisters.Status = map(status)

    fun map(status: Status): de.evlabex.epos.model.cashregisters.Status {
        return de.evlabex.epos.model.cashregisters.Status.valueOf(status.name)
    }
}
