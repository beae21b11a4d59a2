/*
 * Describes the cash register named in a shift report: four text fields and a nested Currency,
 * each bound by Jackson to the JSON key of the same name. The getters and setters only store and
 * return the values, with no checks.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.Currency;

/** Backend (mswitch) data object ShiftReportCashRegister; the converters map it to and from the public model. */
public class ShiftReportCashRegister {
    @JsonProperty("name")
    private String name;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("cashDrawerTypeName")
    private String cashDrawerTypeName;

    @JsonProperty("cashDrawerSerialNo")
    private String cashDrawerSerialNo;

    /**
     * Jackson builds a full Currency object from the nested JSON object here; a missing or null
     * key leaves this field null.
     */
    @JsonProperty("currency")
    private Currency currency;

    public ShiftReportCashRegister() {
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

    public String getCashDrawerTypeName() {
        return cashDrawerTypeName;
    }

    public void setCashDrawerTypeName(String cashDrawerTypeName) {
        this.cashDrawerTypeName = cashDrawerTypeName;
    }

    public String getCashDrawerSerialNo() {
        return cashDrawerSerialNo;
    }

    public void setCashDrawerSerialNo(String cashDrawerSerialNo) {
        this.cashDrawerSerialNo = cashDrawerSerialNo;
    }

    /**
     * Returns the stored Currency itself, so changes made to it show in this register.
     */
    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
