/*
 * Jackson-bound request body for creating a cash register: each field maps to the JSON key named
 * in its @JsonProperty. Compared with CashRegister it points to the merchant, cash drawer type,
 * shop and currency through reference types, and has no id, version, counters or last shift. No
 * constructor is declared, so the implicit no-argument one is used and fields are filled through
 * setters or by Jackson.
 */
package de.evlabex.epos.mswitch.model.cashregisters;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerTypeRef;
import de.evlabex.epos.mswitch.model.currency.CurrencyRef;
import de.evlabex.epos.mswitch.model.merchant.ShopRef;
import de.evlabex.epos.mswitch.model.user.MerchantRef;

/**
 * A mapping entity to Java for creating a cash register
 *
 */
public final class CashRegisterInit {

    /**
     * Name of the cash register
     */
    @JsonProperty("name")
    private String name;

    /**
     * Reference to the merchant
     */
    @JsonProperty("merchantRef")
    private MerchantRef merchantRef;

    /**
     * Status of the cash register
     */
    @JsonProperty("status")
    private Status status;

    /**
     * Arbitrary string, e.g. to guarantee uniqueness from external
     */
    @JsonProperty("externalId")
    private String externalId;

    /**
     * The type of cash drawer to use
     */

    @JsonProperty("cashDrawerTypeRef")
    private CashDrawerTypeRef cashDrawerTypeRef;

    /**
     *  The cash drawer's serial number, if applicable
     */
    @JsonProperty("cashDrawerSerialNo")
    private String cashDrawerSerialNo;

    /**
     * Reference to the shop the new register belongs to, sent under shopRef.
     */
    @JsonProperty("shopRef")
    private ShopRef shopRef;

    /**
     * Reference to the register's currency, sent under currencyRef.
     */
    @JsonProperty("currencyRef")
    private CurrencyRef currencyRef;

    /**
     * Accessors pass values through unchanged; an unset field reads as null, and Jackson by
     * default writes such nulls out as JSON null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MerchantRef getMerchantRef() {
        return merchantRef;
    }

    public void setMerchantRef(MerchantRef merchantRef) {
        this.merchantRef = merchantRef;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public CashDrawerTypeRef getCashDrawerTypeRef() {
        return cashDrawerTypeRef;
    }

    public void setCashDrawerTypeRef(CashDrawerTypeRef cashDrawerTypeRef) {
        this.cashDrawerTypeRef = cashDrawerTypeRef;
    }

    public String getCashDrawerSerialNo() {
        return cashDrawerSerialNo;
    }

    public void setCashDrawerSerialNo(String cashDrawerSerialNo) {
        this.cashDrawerSerialNo = cashDrawerSerialNo;
    }

    public ShopRef getShopRef() {
        return shopRef;
    }

    public void setShopRef(ShopRef shopRef) {
        this.shopRef = shopRef;
    }

    public CurrencyRef getCurrencyRef() {
        return currencyRef;
    }

    public void setCurrencyRef(CurrencyRef currencyRef) {
        this.currencyRef = currencyRef;
    }

    /**
     * Status uses the same enum as CashRegister, with the values DISABLED, ENABLED and CLOSED.
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
