/*
 * Pairs each gateway kind, the simulated ones included, with a fixed display text set through the
 * constructor.
 */
package de.evlabex.epos.mswitch.model.enums;

/**
 * PaymentGateway types with their display name.
 */
public enum PaymentGatewayInstanceType {

    EVLABEX_PE("Evlabex Payment Engine"),
    EVLABEX_EE("Evlabex Elastic Engine"),
    CREDORAX("Credorax"),
    COMPUTOP("Computop"),
    EVLABEX_PE_SIMULATED("Simulated Evlabex Payment Engine"),
    EVLABEX_EE_SIMULATED("Simulated Evlabex Elastic Engine"),
    CREDORAX_SIMULATED("Simulated Credorax Gateway");;

    private String name;

    PaymentGatewayInstanceType(String name) {
        this.name = name;
    }

    /**
     * Returns the display text, e.g. "Credorax" for CREDORAX; use name() to get the constant's
     * identifier instead.
     */
    public String getName() {
        return name;
    }
}
