/*
 * Lists the supported payment gateway kinds, each carrying a human-readable label that getName
 * returns instead of the constant identifier.
 */
package de.evlabex.epos.model.gateway

enum class PaymentGatewayInstanceType(val readableName: String) {
    EVLABEX_PE("Evlabex Payment Engine"), EVLABEX_EE("Evlabex Elastic Engine"), CREDORAX("Credorax"), COMPUTOP("Computop"), EVLABEX_PE_SIMULATED("Simulated Evlabex Payment Engine"), EVLABEX_EE_SIMULATED("Simulated Evlabex Elastic Engine"), CREDORAX_SIMULATED("Simulated Credorax Gateway");

    fun getName(): String {
        return readableName
    }
}
