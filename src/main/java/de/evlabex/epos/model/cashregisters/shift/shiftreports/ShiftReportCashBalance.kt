package de.evlabex.epos.model.cashregisters.shift.shiftreports

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Holds the shift report cash balance information.
 *
 * @property cashPurchases Cash for purchases.
 * @property cashRefunds Cash for refunds.
 * @property openingAmount Amount put in the cash register at shift opening.
 * @property closingAmount Cash balance of the cash register at shift closing.
 * @property expectedClosingAmount Expected cash balance of the cash register.
 * @property actualClosingAmount Actual cash balance of the cash register.
 * @property cashOperationsBalance Balance after all cash operations.
 * @property shortOver Shortage or overage.
 */
data class ShiftReportCashBalance @JvmOverloads constructor(
        val cashPurchases: BigDecimal? = null,
        val cashRefunds: BigDecimal? = null,
        val openingAmount: BigDecimal? = null,
        val closingAmount: BigDecimal? = null,
        val expectedClosingAmount: BigDecimal? = null,
        val actualClosingAmount: BigDecimal? = null,
        val cashOperationsBalance: BigDecimal? = null,
        val shortOver: BigDecimal? = null
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back positionally
     * in that same order, so reordering or adding a field here must be mirrored there. A null
     * amount is written as a null serializable and read back as null, and each BigDecimal keeps
     * its scale.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(cashPurchases)
        dest.writeSerializable(cashRefunds)
        dest.writeSerializable(openingAmount)
        dest.writeSerializable(closingAmount)
        dest.writeSerializable(expectedClosingAmount)
        dest.writeSerializable(actualClosingAmount)
        dest.writeSerializable(cashOperationsBalance)
        dest.writeSerializable(shortOver)
    }

    companion object CREATOR : Parcelable.Creator<ShiftReportCashBalance> {
        override fun createFromParcel(parcel: Parcel): ShiftReportCashBalance =
                ShiftReportCashBalance(
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readSerializable() as BigDecimal?
                )

        override fun newArray(size: Int): Array<ShiftReportCashBalance?> {
            return arrayOfNulls(size)
        }
    }
}
