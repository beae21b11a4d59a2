/*
 * Converts a switch SaleResponse into the public SaleResponse2 model, which is imported here as
 * PublicSaleResponse, through a stateless RxJava Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.SaleConverters2
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.response.SaleResponse2 as PublicSaleResponse

import io.reactivex.functions.Function

internal object SaleResponseMapper : Function<SaleResponse, PublicSaleResponse> {
    override fun apply(saleResponse: SaleResponse): PublicSaleResponse = convertSaleResponse(saleResponse)

    private fun convertSaleResponse(saleResponse: SaleResponse): PublicSaleResponse {
        // Uses SaleConverters2.saleResponseConverter, not the SaleConverters holder that the sale
        // list mappers use.
        return Converters.convert(saleResponse, SaleConverters2.saleResponseConverter)
    }

}
