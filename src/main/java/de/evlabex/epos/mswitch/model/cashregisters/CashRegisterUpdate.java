/*
 * Jackson-bound request body for changing an existing cash register, holding the same reference
 * fields as CashRegisterInit plus a version. The version is a boxed Long here, so unlike
 * CashRegister's setter it can be set to null. The only constructor takes all nine values in a
 * fixed order, so a field can be left unset only by passing null for it; the setters then allow
 * single fields to be changed afterwards.
 */
package de.evlabex.epos.mswitch.model.cashregisters;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerTypeRef;
import de.evlabex.epos.mswitch.model.currency.CurrencyRef;
import de.evlabex.epos.mswitch.model.merchant.ShopRef;
import de.evlabex.epos.mswitch.model.user.MerchantRef;

/**
 * A mapping entity to Java for updating a cash register
 *
 */
public final class CashRegisterUpdate {

    /**
     * Version of the cash register
     */
    @JsonProperty("version")
    private Long version;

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
     * Reference to the shop, sent under shopRef.
     */
    @JsonProperty("shopRef")
    private ShopRef shopRef;

    /**
     * Reference to the currency, sent under currencyRef.
     */
    @JsonProperty("currencyRef")
    private CurrencyRef currencyRef;

    /**
     * Target status of the register, one of DISABLED, ENABLED or CLOSED.
     */
    @JsonProperty("status")
    private Status status;

    /**
     * Arguments are positional: name, externalId and cashDrawerSerialNo are all Strings, so
     * swapping them compiles but stores values in the wrong fields; each argument is stored
     * exactly as passed, null included.
     */
    public CashRegisterUpdate(
            Long version,
            String name,
            MerchantRef merchantRef,
            String externalId,
            CashDrawerTypeRef cashDrawerTypeRef,
            String cashDrawerSerialNo,
            ShopRef shopRef,
            CurrencyRef currencyRef,
            Status status
    ) {
        this.version = version;
        this.name = name;
        this.merchantRef = merchantRef;
        this.externalId = externalId;
        this.cashDrawerTypeRef = cashDrawerTypeRef;
        this.cashDrawerSerialNo = cashDrawerSerialNo;
        this.shopRef = shopRef;
        this.currencyRef = currencyRef;
        this.status = status;
    }

    /**
     * Returns the boxed value, so callers get null rather than an exception when no version was
     * given.
     */
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public MerchantRef getMerchantRef() {
        return merchantRef;
    }

    public void setMerchantRef(MerchantRef merchantRef) {
        this.merchantRef = merchantRef;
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

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
