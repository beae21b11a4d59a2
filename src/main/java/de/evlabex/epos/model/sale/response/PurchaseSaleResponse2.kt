/*
 * Holds a sale's status, identifiers, receipt number and a list of payment objects, and moves them
 * through an Android Parcel. writeToParcel writes the fields in a fixed sequence, starting with
 * the timestamp. The private Parcel constructor, reached through CREATOR, reads them in that same
 * sequence. Unlike the bare item list in the sale-modification data, payment elements are written
 * together with their class, so the list can mix any Parcelable implementations of HasStatuses.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.response2.HasStatuses

import org.threeten.bp.OffsetDateTime

data class PurchaseSaleResponse2(
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        override val id: String? = null,
        override val payments: List<HasStatuses>? = null,
        val externalCashierId: String? = null,
        val externalId: String? = null,
        val merchantReceiptId: Long? = null,
        val multitender: Boolean? = null

) : SaleResponse2(), Parcelable, PaymentBearer<HasStatuses> {

    override fun describeContents(): Int = 0

    /**
     * Replaces the generated data-class text with a hand-written listing of every field.
     */
    override fun toString(): String =
            "PurchaseSaleResponse(timeStamp=$timeStamp, status=$status, id=$id, payments=$payments, " +
                    "externalCashierId=$externalCashierId, externalId=$externalId, " +
                    "merchantReceiptId=$merchantReceiptId, multitender=$multitender)"


    /**
     * Reads the fields in the same order writeToParcel writes them: timestamp, status, id,
     * payments, the two external strings, receipt number, multitender.
     */
    private constructor(source: Parcel) : this(
            source.readSerializable() as OffsetDateTime?,
            if (source.readInt()==0) null else SaleStatus2.CREATOR.createFromParcel(source),
            source.readString(),
            if (source.readInt()==0) null else {

                val size = source.readInt()
                ArrayList<HasStatuses>(size).run {
                    (0 until size).forEach {
                        // readParcelable finds each element's class from the name that
                        // writeParcelable stored, using this class's loader. Because of the !!, a
                        // null element throws instead of entering the list.
                        add(source.readParcelable<HasStatuses>(PurchaseSaleResponse2::class.java.classLoader)!!)
                    }


                    this
                }
            },
            source.readString(),
            source.readString(),
            if (source.readInt()==0) null else source.readLong(),
            if (source.readInt()==0) null else source.readInt()!=0

    )

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {

            writeSerializable(timeStamp)
            if (status==null){
                writeInt(0)
            }else{
                writeInt(1)
                status.writeToParcel(this, 0)
            }
            writeString(id)

            if(payments==null){
                writeInt(0)
            }else{

                writeInt(1)
                writeInt(payments.size)
                payments.forEach{
                    // writeParcelable records the element's class name before its body, which
                    // readParcelable needs to pick the right CREATOR.
                    writeParcelable(it,flags)
                }


            }

            writeString(externalCashierId)
            writeString(externalId)

            if (merchantReceiptId==null){
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(merchantReceiptId)
            }

            if (multitender==null){
                writeInt(0)
            }else{
                writeInt(1)
                // Encoded as 1,1 for true, 1,0 for false, or a single 0 for null.
                writeInt(if (multitender)1 else 0)
            }


        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseSaleResponse2> = object : Parcelable.Creator<PurchaseSaleResponse2> {
            override fun createFromParcel(source: Parcel): PurchaseSaleResponse2 = PurchaseSaleResponse2(source)
            override fun newArray(size: Int): Array<out PurchaseSaleResponse2?> = arrayOfNulls(size)
        }
    }
}
