/*
 * Maps a switch-side SaleResponse to the public SaleResponse2 model as a stateless RxJava
 * Function. The return type of apply is inferred from the private helper.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.SaleConverters2
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.response.SaleResponse2 as PublicSaleResponse

import io.reactivex.functions.Function

internal object SaleResponseMapperAlt : Function<SaleResponse, PublicSaleResponse> {
    override fun apply(saleResponse: SaleResponse) = convertSaleResponse(saleResponse)

    private fun convertSaleResponse(saleResponse: SaleResponse): PublicSaleResponse {
        // The conversion rules come from SaleConverters2.saleResponseConverter.
        return Converters.convert(saleResponse, SaleConverters2.saleResponseConverter)
    }
}
