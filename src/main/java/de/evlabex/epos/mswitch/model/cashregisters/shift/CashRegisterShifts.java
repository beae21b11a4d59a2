/*
 * A list of cash register shifts that also carries an OffsetDateTime timestamp; equals and
 * hashCode extend the ArrayList versions so both the elements and the timestamp take part.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift;

import java.util.ArrayList;

import org.threeten.bp.OffsetDateTime;

public class CashRegisterShifts extends ArrayList<CashRegisterShift> {

    private OffsetDateTime timestamp;

    public void setTimestamp(OffsetDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public OffsetDateTime getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // List contents are compared element by element in order first.
        if (!super.equals(o)) return false;

        CashRegisterShifts shifts = (CashRegisterShifts) o;

        // Two null timestamps count as equal.
        return timestamp != null ? timestamp.equals(shifts.timestamp) : shifts.timestamp == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null timestamp adds 0, matching equals.
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }
}
