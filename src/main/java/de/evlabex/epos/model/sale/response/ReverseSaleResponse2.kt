/*
 * Carries a reversal result (time, status, id, cashier reference and payment entries) and parcels
 * it by hand. Unlike the refund and return responses, externalCashierId is written and read before
 * payments, matching the constructor's parameter order, so the read side must keep that order
 * exactly. equals, hashCode and toString cover all five fields.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.response2.HasStatuses
import org.threeten.bp.OffsetDateTime

class ReverseSaleResponse2(
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        override val id: String? = null,
        val externalCashierId: String? = null,
        override val payments: List<HasStatuses>? = null
) : SaleResponse2(), PaymentBearer<HasStatuses> {
    override fun describeContents() = 0

    // Every nullable value is preceded by a 1/0 presence flag.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(timeStamp)
        // Written without a class name; the reader relies on SaleStatus2.CREATOR after a nonzero
        // flag.
        status?.let {
            writeInt(1)
            it.writeToParcel(this, 0)
        } ?: writeInt(0)
        writeString(id)
        writeString(externalCashierId)
        // Empty list writes 1, 0 and returns empty; null writes 0 and returns null.
        payments?.let { payments ->
            writeInt(1)
            writeInt(payments.size)
            payments.forEach { writeParcelable(it, flags) }
        } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ReverseSaleResponse2> {
        override fun createFromParcel(parcel: Parcel) = ReverseSaleResponse2(
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) SaleStatus2.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<HasStatuses>(size).apply {
                        repeat(size) {
                            // Each element's class name was stored by writeParcelable and is
                            // resolved with this class loader; a null element fails the non-null
                            // assertion.
                            add(parcel.readParcelable<HasStatuses>(ReverseSaleResponse2::class.java.classLoader)!!)
                        }
                    }
                } else null
        )

        override fun newArray(size: Int): Array<ReverseSaleResponse2?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReverseSaleResponse2) return false

        if (timeStamp != other.timeStamp) return false
        if (status != other.status) return false
        if (id != other.id) return false
        if (externalCashierId != other.externalCashierId) return false
        if (payments != other.payments) return false

        return true
    }

    override fun hashCode(): Int {
        // All fields null gives 0; only id set gives 31 * 31 * id.hashCode(), since two more
        // fields follow it.
        var result = timeStamp?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (externalCashierId?.hashCode() ?: 0)
        result = 31 * result + (payments?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReverseSaleResponse(" +
                "timeStamp=$timeStamp, " +
                "status=$status, " +
                "id=$id, " +
                "externalCashierId=$externalCashierId, " +
                "payments=$payments)"
    }
}
