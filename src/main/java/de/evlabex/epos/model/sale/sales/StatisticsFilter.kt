/*
 * Holds optional filter criteria for sale statistics and lets Android pass them through a Parcel.
 * writeToParcel writes each field as a presence flag (1 or 0) followed by its data, and
 * ParcelCreator reads the fields back in the same order, so both methods must change together.
 * Enum values are written by constant name, so renaming a constant makes valueOf throw when
 * reading a parcel that holds the old name.
 */
package de.evlabex.epos.model.sale.sales

import android.os.Parcel
import android.os.Parcelable

@Deprecated("Use With instead")
data class StatisticsFilter @JvmOverloads constructor(
        val period: PeriodGrouping? = null,
        val groupBy: SaleStatisticsGroupingType? = null,
        val operations: List<SaleOperation>? = null,
        val status: List<SaleStatisticsStatus>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Example: with only period set, the parcel holds 1, the period name, 0, 0, 0.
            if (period != null) {
                writeInt(1)
                writeString(period.name)
            } else {
                writeInt(0)
            }
            if (groupBy != null) {
                writeInt(1)
                writeString(groupBy.name)
            } else {
                writeInt(0)
            }
            // Two operations are written as 1, 2, name, name; an empty list is written as 1, 0 and
            // reads back as an empty list, not null.
            if (operations != null) {
                writeInt(1)
                writeInt(operations.size)
                for (operation in operations) {
                    writeString(operation.name)
                }
            } else {
                writeInt(0)
            }
            if (status != null) {
                writeInt(1)
                writeInt(status.size)
                // The loop variable shadows the property, so status.name here is each element's
                // name.
                for (status in status) {
                    writeString(status.name)
                }
            } else {
                writeInt(0)
            }

        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StatisticsFilter> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<StatisticsFilter> {
        override fun newArray(size: Int) = arrayOfNulls<StatisticsFilter>(size)
        override fun createFromParcel(parcel: Parcel): StatisticsFilter? {
            with(parcel) {
                val period = if (readInt() != 0) {
                    PeriodGrouping.valueOf(parcel.readString()!!)
                } else {
                    null
                }
                val groupBy = if (readInt() != 0) {
                    SaleStatisticsGroupingType.valueOf(parcel.readString()!!)
                } else {
                    null
                }
                val operations: ArrayList<SaleOperation>? = if (readInt() != 0) {
                    // This count both sizes the list and sets how many names are read next.
                    val completeStatuses: Int = readInt()
                    ArrayList<SaleOperation>(completeStatuses).apply {
                        repeat(completeStatuses) {
                            add(SaleOperation.valueOf(parcel.readString()!!))
                        }
                    }
                } else {
                    null
                }
                val status: ArrayList<SaleStatisticsStatus>? = if (readInt() != 0) {
                    val completeStatuses: Int = readInt()
                    ArrayList<SaleStatisticsStatus>(completeStatuses).apply {
                        repeat(completeStatuses) {
                            add(SaleStatisticsStatus.valueOf(parcel.readString()!!))
                        }
                    }
                } else {
                    null
                }

                return StatisticsFilter(period, groupBy, operations, status)
            }
        }

    }
}
