/*
 * Transaction that adds the gateway's reference, the time the gateway processed it and the gateway
 * itself, each optional and bound to the JSON key of the same name.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction

import com.fasterxml.jackson.annotation.JsonProperty

import de.evlabex.epos.mswitch.model.gateway.Gateway

import org.threeten.bp.OffsetDateTime

open class GatewayTransaction : Transaction() {
    @JsonProperty(value = "gatewayReference")
    var gatewayReference: String? = null

    @JsonProperty(value = "processedByGateway")
    var processedByGateway: OffsetDateTime? = null

    @JsonProperty(value = "gateway")
    var gateway: Gateway? = null
}
