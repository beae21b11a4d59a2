/*
 * Carries a refund result (time, status, id, payment entries, cashier and external references) and
 * moves it between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * form a pair: the creator reads fields in exactly the order, and with the same presence flags,
 * that writeToParcel writes them, so any change to one must be mirrored in the other or every
 * later field is misread. equals, hashCode and toString cover the same seven fields.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.response2.HasStatuses
import org.threeten.bp.OffsetDateTime

class RefundSaleResponse2(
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
        // Status is written inline rather than through writeParcelable, so no class name goes into
        // the parcel; the reader must call SaleStatus2.CREATOR directly after the flag.
        status?.let {
            writeInt(1)
            it.writeToParcel(this, 0)
        } ?: writeInt(0)
        writeString(id)
        // An empty list writes 1 then 0 and no elements and comes back as an empty list, while
        // null writes only 0 and comes back as null.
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

    class Creator : Parcelable.Creator<RefundSaleResponse2> {
        override fun createFromParcel(parcel: Parcel) = RefundSaleResponse2(
                parcel.readSerializable() as OffsetDateTime?,
                if (parcel.readInt() != 0) SaleStatus2.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<HasStatuses>(size).apply {
                        repeat(size) {
                            // Elements went in through writeParcelable, which records each class
                            // name, so this class loader is used to resolve it; a null element
                            // read back fails the non-null assertion.
                            add(parcel.readParcelable<HasStatuses>(RefundSaleResponse2::class.java.classLoader)!!)
                        }
                    }
                } else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null
        )

        override fun newArray(size: Int): Array<RefundSaleResponse2?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefundSaleResponse2) return false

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
        // With every field null the result is 0; with only merchantReceiptId = 5 it is 5, because
        // the earlier zeros stay zero through each 31 * step.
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
        return "RefundSaleResponse(" +
                "timeStamp=$timeStamp, " +
                "status=$status, " +
                "id=$id, " +
                "payments=$payments, " +
                "externalCashierId=$externalCashierId, " +
                "externalId=$externalId, " +
                "merchantReceiptId=$merchantReceiptId)"
    }
}
