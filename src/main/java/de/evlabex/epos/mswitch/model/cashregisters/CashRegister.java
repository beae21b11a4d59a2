/*
 * Jackson-mapped view of a cash register as read back from the service: each field is bound to the
 * JSON key of the same name through its @JsonProperty, and plain getters and setters expose the
 * fields unchanged. Related data arrives as full objects (merchant, shop, currency, cash drawer
 * type, last shift), not the reference types used by CashRegisterInit and CashRegisterUpdate.
 * Nothing is validated or derived here; the class only holds state, and being final it cannot be
 * subclassed.
 */
package de.evlabex.epos.mswitch.model.cashregisters;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.cashdrawertype.CashDrawerType;
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift;
import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.mswitch.model.merchant.Shop;

/**
 * A mapping entity to Java for a cash register
 *
 */
public final class CashRegister {

    /**
     * Identifier of the cash register
     */
    @JsonProperty("id")
    private String id;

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
     * The merchant owner of the register
     */
    @JsonProperty("merchant")
    private Merchant merchant;

    /**
     * Cash operation counter
     */
    @JsonProperty("cashOperationCounter")
    private long cashOperationCounter;

    /**
     * Shift report counter
     */
    @JsonProperty("shiftReportCounter")
    private int shiftReportCounter;

    /**
     * Arbitrary string, e.g. to guarantee uniqueness from external
     */
    @JsonProperty("externalId")
    private String externalId;

    /**
     * The cash register's last shift
     */
    @JsonProperty("lastShift")
    private CashRegisterShift lastShift;

    /**
     * The type of cash drawer to use
     */

    @JsonProperty("cashDrawerType")
    private CashDrawerType cashDrawerType;

    /**
     * The cash drawer's serial number, if applicable
     */
    @JsonProperty("cashDrawerSerialNo")
    private String cashDrawerSerialNo;

    /**
     * Shop the register is assigned to, bound to the JSON key shop; it stays null when the payload
     * omits it.
     */
    @JsonProperty("shop")
    private Shop shop;

    /**
     * Currency of the register, bound to the JSON key currency; it stays null when the key is
     * absent.
     */
    @JsonProperty("currency")
    private Currency currency;

    /**
     * Status of the cash register
     */
    @JsonProperty("status")
    private Status status;

    /**
     * Only this getter is excluded from Jackson's accessors, so the version value is read and
     * written through the annotated field instead.
     */
    @JsonIgnore
    public long getVersion() {
        // Auto-unboxing the Long field throws NullPointerException while version is still null,
        // for example on an instance built without a version.
        return version;
    }

    /**
     * Takes a primitive, so the value is boxed and this setter can never put null back into the
     * field.
     */
    public void setVersion(long version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    /**
     * The counter is a primitive long, so it reads 0 rather than null when the JSON has no
     * cashOperationCounter.
     */
    public long getCashOperationCounter() {
        return cashOperationCounter;
    }

    public void setCashOperationCounter(long cashOperationCounter) {
        this.cashOperationCounter = cashOperationCounter;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public CashRegisterShift getLastShift() {
        return lastShift;
    }

    public void setLastShift(CashRegisterShift lastShift) {
        this.lastShift = lastShift;
    }

    public CashDrawerType getCashDrawerType() {
        return cashDrawerType;
    }

    public void setCashDrawerType(CashDrawerType cashDrawerType) {
        this.cashDrawerType = cashDrawerType;
    }

    public String getCashDrawerSerialNo() {
        return cashDrawerSerialNo;
    }

    public void setCashDrawerSerialNo(String cashDrawerSerialNo) {
        this.cashDrawerSerialNo = cashDrawerSerialNo;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * A primitive int like the operation counter, so it also defaults to 0 when not supplied.
     */
    public int getShiftReportCounter() {
        return shiftReportCounter;
    }

    public void setShiftReportCounter(int shiftReportCounter) {
        this.shiftReportCounter = shiftReportCounter;
    }
}
