/*
 * Maps a switch-side PinValidity to the public PinValidity model as a stateless RxJava Function
 * that can be handed to a map operator.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.MerchantCashierConverter
import de.evlabex.epos.mswitch.model.erp.PinValidity
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.erp.PinValidity as PublicPinValidity

import io.reactivex.functions.Function

internal object PinValidityMapper : Function<PinValidity, PublicPinValidity> {
    override fun apply(pinValidity: PinValidity): PublicPinValidity {
        return convertPinValidity(pinValidity)
    }

    private fun convertPinValidity(pinValidity: PinValidity): PublicPinValidity {
        // Uses validityConverter from MerchantCashierConverter, the same holder that supplies the
        // cashier converter.
        return Converters.convert(pinValidity, MerchantCashierConverter.validityConverter)
    }
}
