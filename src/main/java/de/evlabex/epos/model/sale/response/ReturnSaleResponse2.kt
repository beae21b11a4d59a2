/*
 * Carries a return result (time, status, id, payment entries, cashier and external references) and
 * parcels it by hand for passing between Android components. The write and read sides are a strict
 * pair: createFromParcel consumes values in the same order and with the same 1/0 presence flags
 * that writeToParcel emits, so adding, removing or reordering a field needs the same change on
 * both sides. equals, hashCode and toString all span the same seven fields.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.response2.HasStatuses
import org.threeten.bp.OffsetDateTime

class ReturnSaleResponse2(
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        override val id: String? = null,
        override val payments: List<HasStatuses>? = null,
        val externalCashierId: String? = null,
        private val externalId: String? = null,
        private val merchantReceiptId: Long? = null
) : SaleResponse2(), PaymentBearer<HasStatuses> {
    override fun describeContents() = 0

    // Every nullable value is preceded by a 1/0 presence flag.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(timeStamp)
        // Status goes in without a class name, so the reader calls SaleStatus2.CREATOR straight
        // after the flag instead of readParcelable.
        status?.let {
            writeInt(1)
            it.writeToParcel(this, 0)
        } ?: writeInt(0)
        writeString(id)
        // A list of size 0 is written as 1, 0 and read back as an empty list; only a null list
        // writes a lone 0 and reads back as null.
        payments?.let { payments ->
            writeInt(1)
            writeInt(payments.size)
            payments.forEach { writeParcelable(it, flags) }
        } ?: writeInt(0)
        writeString(externalCashierId)
        writeString(externalId)
        merchantReceiptId?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ReturnSaleResponse2> {
        override fun createFromParcel(parcel: Parcel) = ReturnSaleResponse2(
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) SaleStatus2.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<HasStatuses>(size).apply {
                        repeat(size) {
                            // writeParcelable stored each element's class name, which this class
                            // loader resolves; a null element fails the non-null assertion when
                            // read.
                            add(parcel.readParcelable<HasStatuses>(ReturnSaleResponse2::class.java.classLoader)!!)
                        }
                    }
                } else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null
        )

        override fun newArray(size: Int): Array<ReturnSaleResponse2?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReturnSaleResponse2) return false

        if (timeStamp != other.timeStamp) return false
        if (status != other.status) return false
        if (id != other.id) return false
        if (payments != other.payments) return false
        if (externalCashierId != other.externalCashierId) return false
        if (externalId != other.externalId) return false
        if (merchantReceiptId != other.merchantReceiptId) return false

        return true
    }

    override fun hashCode(): Int {
        // All fields null gives 0; only externalId set gives 31 times that string's hashCode plus
        // 0 for merchantReceiptId.
        var result = timeStamp?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (payments?.hashCode() ?: 0)
        result = 31 * result + (externalCashierId?.hashCode() ?: 0)
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (merchantReceiptId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReturnSaleResponse(" +
                "timeStamp=$timeStamp, " +
                "status=$status, " +
                "id=$id, " +
                "payments=$payments, " +
                "externalCashierId=$externalCashierId, " +
                "externalId=$externalId, " +
                "merchantReceiptId=$merchantReceiptId)"
    }
}
