/*
 * Holds a sale's status, id, payment list, cashier id, multitender flag and external id, and moves
 * them through an Android Parcel. writeToParcel writes the fields in a fixed sequence. The private
 * Parcel constructor, reached through CREATOR, reads them in the same sequence. Payments are
 * written with their class names and read back with readParcelable, so the list can hold mixed
 * HasStatuses types.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.response2.HasStatuses

import org.threeten.bp.OffsetDateTime

data class ReferencePurchaseSaleResponse2(
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        override val id: String? = null,
        override val payments: List<HasStatuses>? = null,
        val externalCashierId: String? = null,
        val multitender: Boolean?=null,
        val externalId: String? = null
) : SaleResponse2(), Parcelable, PaymentBearer<HasStatuses> {


    override fun describeContents(): Int = 0

    override fun toString(): String =
            "ReferencePurchaseSaleResponse(timeStamp=$timeStamp, status=$status, id=$id, payments=$payments, " +
                    "externalCashierId=$externalCashierId, multitender=$multitender, externalId=$externalId)"


    /**
     * The read order must match writeToParcel exactly. Here multitender comes before externalId,
     * the reverse of their order in the purchase type.
     */
    private constructor(source: Parcel) : this(
            source.readSerializable() as OffsetDateTime?,
            if (source.readInt()==0) null else SaleStatus2.CREATOR.createFromParcel(source),
            source.readString(),
            if (source.readInt()==0) null else {

                val size = source.readInt()
                ArrayList<HasStatuses>(size).run {
                    (0 until size).forEach {
                        // The class loader of this class resolves the stored payment class name.
                        // The !! makes a null element throw while reading.
                        add(source.readParcelable<HasStatuses>(ReferencePurchaseSaleResponse2::class.java.classLoader)!!)
                    }


                    this
                }
            },
            source.readString(),
            if (source.readInt()==0) null else source.readInt()!=0,
            source.readString()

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
                    // writeParcelable stores the class name ahead of each payment so that the
                    // constructor's readParcelable can rebuild the concrete type.
                    writeParcelable(it,flags)
                }


            }

            writeString(externalCashierId)
            if (multitender==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(if (multitender)1 else 0)
            }
            // externalId comes last, after multitender's one or two ints, so a reader must consume
            // those ints before it reads this string.
            writeString(externalId)


        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReferencePurchaseSaleResponse2> = object : Parcelable.Creator<ReferencePurchaseSaleResponse2> {
            override fun createFromParcel(source: Parcel): ReferencePurchaseSaleResponse2 = ReferencePurchaseSaleResponse2(source)
            override fun newArray(size: Int): Array<out ReferencePurchaseSaleResponse2?> = arrayOfNulls(size)
        }
    }
}
