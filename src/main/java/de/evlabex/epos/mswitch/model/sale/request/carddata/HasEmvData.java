package de.evlabex.epos.mswitch.model.sale.request.carddata;

/**
 * Common interface for message classes with {@code emvData} property
 */
public interface HasEmvData extends CardData {

    /**
     * Extends CardData, so any implementation can be set as card data.
     */
    String getEmvData();

    void setEmvData(String emvData);

}
