/*
 * Jackson data object for one shift on a cash register. It records when the shift was opened and
 * closed, by which users and with which notes, the opening and closing amounts, cash totals, a
 * status and an attached shift report. Each field is bound to its JSON key by @JsonProperty and
 * moved through a plain getter and setter. The class computes nothing, so any balance figures are
 * kept exactly as sent.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterRef;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReport;
import de.evlabex.epos.mswitch.model.user.User;
import java.math.BigDecimal;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object CashRegisterShift; the converters map it to and from the public model. */
public class CashRegisterShift {
    @JsonProperty("id")
    private String id;

    /**
     * Only a CashRegisterRef, which holds just the register id and none of the register's other
     * data.
     */
    @JsonProperty("cashRegister")
    private CashRegisterRef cashRegister;

    @JsonProperty("openTime")
    private OffsetDateTime openTime;

    /**
     * A boxed OffsetDateTime like openTime; the class imposes no order between the two times, and
     * either may be null.
     */
    @JsonProperty("closeTime")
    private OffsetDateTime closeTime;

    /**
     * All money fields are BigDecimal, so amounts such as 150.25 keep their exact digits and
     * scale, and none is derived from another here.
     */
    @JsonProperty("openingAmount")
    private BigDecimal openingAmount;

    @JsonProperty("closingAmount")
    private BigDecimal closingAmount;

    @JsonProperty("cashPurchases")
    private BigDecimal cashPurchases;

    @JsonProperty("cashRefunds")
    private BigDecimal cashRefunds;

    /**
     * Taken as sent: nothing here adds cashPurchases, cashRefunds or the opening amount into it,
     * so changing one of those fields does not update this one.
     */
    @JsonProperty("cashBalance")
    private BigDecimal cashBalance;

    @JsonProperty("cashOperationsBalance")
    private BigDecimal cashOperationsBalance;

    @JsonProperty("openingNote")
    private String openingNote;

    @JsonProperty("closingNote")
    private String closingNote;

    /**
     * Full User objects are held here, while ShiftReport carries openedBy and closedBy as plain
     * strings.
     */
    @JsonProperty("openedBy")
    private User openedBy;

    @JsonProperty("closedBy")
    private User closedBy;

    @JsonProperty("status")
    private CashRegisterShiftStatus status;

    /**
     * The nested ShiftReport holds its own copy of the times, notes and register data, and nothing
     * keeps the two in step.
     */
    @JsonProperty("shiftReport")
    private ShiftReport shiftReport;

    public CashRegisterShift() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CashRegisterRef getCashRegister() {
        return cashRegister;
    }

    public void setCashRegister(CashRegisterRef cashRegister) {
        this.cashRegister = cashRegister;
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

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    public BigDecimal getClosingAmount() {
        return closingAmount;
    }

    public void setClosingAmount(BigDecimal closingAmount) {
        this.closingAmount = closingAmount;
    }

    public BigDecimal getCashPurchases() {
        return cashPurchases;
    }

    public void setCashPurchases(BigDecimal cashPurchases) {
        this.cashPurchases = cashPurchases;
    }

    public BigDecimal getCashRefunds() {
        return cashRefunds;
    }

    public void setCashRefunds(BigDecimal cashRefunds) {
        this.cashRefunds = cashRefunds;
    }

    public BigDecimal getCashBalance() {
        return cashBalance;
    }

    /**
     * Setters replace the value without validation, so setting cashBalance does not touch any
     * other field.
     */
    public void setCashBalance(BigDecimal cashBalance) {
        this.cashBalance = cashBalance;
    }

    public BigDecimal getCashOperationsBalance() {
        return cashOperationsBalance;
    }

    public void setCashOperationsBalance(BigDecimal cashOperationsBalance) {
        this.cashOperationsBalance = cashOperationsBalance;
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

    public User getOpenedBy() {
        return openedBy;
    }

    public void setOpenedBy(User openedBy) {
        this.openedBy = openedBy;
    }

    public User getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(User closedBy) {
        this.closedBy = closedBy;
    }

    public CashRegisterShiftStatus getStatus() {
        return status;
    }

    public void setStatus(CashRegisterShiftStatus status) {
        this.status = status;
    }

    public ShiftReport getShiftReport() {
        return shiftReport;
    }

    /**
     * Replaces the whole report reference; the previous ShiftReport object is left unchanged.
     */
    public void setShiftReport(ShiftReport shiftReport) {
        this.shiftReport = shiftReport;
    }
}
