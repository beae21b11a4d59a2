/*
 * Carries one set of sale figures for a period: turnover, average, minimum and maximum amount, and
 * count. It can also hold a status and sale type, and can be written to an Android Parcel.
 * writeToParcel and the private Parcel constructor are a pair that must handle the fields in the
 * same order.
 */
package de.evlabex.epos.model.sale.sales

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class SaleStatistics(
        val period: String? = null,
        val status: SaleStatus? = null,
        val operation: SaleType? = null,
        val turnover: BigDecimal? = null,
        val avgAmount: BigDecimal? = null,
        val minAmount: BigDecimal? = null,
        val maxAmount: BigDecimal? = null,
        val count: Long? = null
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A 0 flag gives null;
     * otherwise valueOf rebuilds the enum from its name and throws if no constant matches.
     */
    private constructor(input: Parcel) : this(
            period = input.readString(),
            status = if (input.readInt() != 0) SaleStatus.valueOf(input.readString()!!) else null,
            operation = if (input.readInt() != 0) SaleType.valueOf(input.readString()!!) else null,
            turnover = input.readSerializable() as BigDecimal?,
            avgAmount = input.readSerializable() as BigDecimal?,
            minAmount = input.readSerializable() as BigDecimal?,
            maxAmount = input.readSerializable() as BigDecimal?,
            count = if (input.readInt() != 0) input.readLong() else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(period)
            if (status != null) {
                writeInt(1)
                writeString(status.name)
            } else {
                writeInt(0)
            }
            if (operation != null) {
                writeInt(1)
                writeString(operation.name)
            } else {
                writeInt(0)
            }
            // BigDecimals go through Java serialization, which records null itself, so no flag
            // precedes them.
            writeSerializable(turnover)
            writeSerializable(avgAmount)
            writeSerializable(minAmount)
            writeSerializable(maxAmount)
            // A flag comes before the long because writeLong cannot carry null; without it, a
            // missing count would come back as 0.
            if (count != null) {
                writeInt(1)
                writeLong(count)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        final val CREATOR = object : Parcelable.Creator<SaleStatistics> {
            override fun createFromParcel(input: Parcel): SaleStatistics = SaleStatistics(input)

            override fun newArray(size: Int): Array<SaleStatistics?> = arrayOfNulls(size)
        }
    }
}
