/*
 * Maps a list of switch-side SaleStatistics to the public model list. The object keeps no state,
 * so one instance can be shared freely.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.SaleConverters
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatistics
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.sale.sales.SaleStatistics as PublicSaleStatistics

import io.reactivex.functions.Function

internal object SaleStatisticsListMapperAlt :
    Function<List<SaleStatistics>, List<PublicSaleStatistics>> {
    /**
     * Uses SaleConverters.saleStatisticsToModelConverter for the mapping.
     */
    override fun apply(statistics: List<SaleStatistics>): List<PublicSaleStatistics> =
        Converters.convert(statistics, SaleConverters.saleStatisticsToModelConverter)
}
