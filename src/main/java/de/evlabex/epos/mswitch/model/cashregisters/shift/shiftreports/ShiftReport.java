/*
 * Jackson data object for the report of one cash register shift. It holds the report number, the
 * shift id, the open and close times and notes, who opened and closed the shift, nested register,
 * merchant, shop and cash balance sections, and a list of report categories. Fields bind to JSON
 * keys through @JsonProperty and are read and written by plain accessors.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object ShiftReport; the converters map it to and from the public model. */
public class ShiftReport {
    /**
     * Kept as a string, so a report number such as 0042 keeps the leading zeros that a numeric
     * type would drop.
     */
    @JsonProperty("reportNumber")
    private String reportNumber;

    /**
     * The shift is identified by a plain string rather than by a reference object.
     */
    @JsonProperty("shiftId")
    private String shiftId;

    @JsonProperty("openTime")
    private OffsetDateTime openTime;

    @JsonProperty("closeTime")
    private OffsetDateTime closeTime;

    @JsonProperty("openingNote")
    private String openingNote;

    @JsonProperty("closingNote")
    private String closingNote;

    /**
     * Plain strings here, whereas CashRegisterShift holds full User objects for the same roles.
     */
    @JsonProperty("openedBy")
    private String openedBy;

    @JsonProperty("closedBy")
    private String closedBy;

    /**
     * Uses section types made for this report, such as ShiftReportCashRegister, rather than
     * CashRegister or CashRegisterRef.
     */
    @JsonProperty("cashRegister")
    private ShiftReportCashRegister cashRegister;

    @JsonProperty("merchant")
    private ShiftReportMerchant merchant;

    @JsonProperty("shop")
    private ShiftReportShop shop;

    /**
     * Here cashBalance is a nested ShiftReportCashBalance object, not a single BigDecimal as in
     * CashRegisterShift.
     */
    @JsonProperty("cashBalance")
    private ShiftReportCashBalance cashBalance;

    /**
     * Null when the key is missing and empty when the JSON holds []. The getter returns the stored
     * list itself, so changes made to that list alter this report.
     */
    @JsonProperty("reportCategories")
    private List<ShiftReportCategory> reportCategories;

    public ShiftReport() {
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public OffsetDateTime getOpenTime() {
        return openTime;
    }

    public void setOpenTime(OffsetDateTime openTime) {
        this.openTime = openTime;
    }

    public OffsetDateTime getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(OffsetDateTime closeTime) {
        this.closeTime = closeTime;
    }

    public String getOpeningNote() {
        return openingNote;
    }

    public void setOpeningNote(String openingNote) {
        this.openingNote = openingNote;
    }

    public String getClosingNote() {
        return closingNote;
    }

    public void setClosingNote(String closingNote) {
        this.closingNote = closingNote;
    }

    public String getOpenedBy() {
        return openedBy;
    }

    public void setOpenedBy(String openedBy) {
        this.openedBy = openedBy;
    }

    public String getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(String closedBy) {
        this.closedBy = closedBy;
    }

    public ShiftReportCashRegister getCashRegister() {
        return cashRegister;
    }

    public void setCashRegister(ShiftReportCashRegister cashRegister) {
        this.cashRegister = cashRegister;
    }

    public ShiftReportMerchant getMerchant() {
        return merchant;
    }

    public void setMerchant(ShiftReportMerchant merchant) {
        this.merchant = merchant;
    }

    public ShiftReportShop getShop() {
        return shop;
    }

    public void setShop(ShiftReportShop shop) {
        this.shop = shop;
    }

    public ShiftReportCashBalance getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(ShiftReportCashBalance cashBalance) {
        this.cashBalance = cashBalance;
    }

    public List<ShiftReportCategory> getReportCategories() {
        return reportCategories;
    }

    /**
     * Stores the caller's list as it is, without copying it.
     */
    public void setReportCategories(List<ShiftReportCategory> reportCategories) {
        this.reportCategories = reportCategories;
    }
}
