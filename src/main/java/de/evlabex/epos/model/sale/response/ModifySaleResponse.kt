/*
 * Holds one sale's fields as an immutable data object and carries them across Android Parcels.
 * writeToParcel flattens the fields in a fixed sequence. The private Parcel constructor, which is
 * reached through CREATOR, reads them back in that same sequence. Nested status and item values
 * are written by their own writeToParcel and read back through their own CREATOR objects. The
 * write order and the read order must always be changed together.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.sales.SaleItem

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

data class ModifySaleResponse(

        override val id: String? = null,
        val originalSaleVersion: Long? = null,
        val timeStamp: OffsetDateTime? = null,
        override val status: SaleStatus2? = null,
        val note: String? = null,
        val totalAmount: BigDecimal? = null,
        val items: List<SaleItem>? = null,
        val unitPricesIncludeTax: Boolean? = null,
        val multitender: Boolean?=null,
        val externalCashierId: String? = null

) : SaleResponse2(), Parcelable {


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving one read shifts
     * every later read onto the wrong bytes. Any nonzero flag counts as present.
     */
    private constructor(source: Parcel) : this(
            source.readString(),
            if (source.readInt()!=0) source.readLong() else null,
            source.readSerializable() as OffsetDateTime?,
            if (source.readInt()!=0) SaleStatus2.CREATOR.createFromParcel(source) else null,
            source.readString(),
            source.readSerializable() as BigDecimal?,

            if (source.readInt()==0) null else {
                // This is the count written right after the presence flag. A two-item list appears
                // in the parcel as 1, 2, then two SaleItem bodies.
                val size = source.readInt()
                ArrayList<SaleItem>(size).run {
                    (0 until size).forEach {
                        // Items are written bare, without a class name, so each one is decoded as
                        // a SaleItem through its CREATOR.
                        add(SaleItem.CREATOR.createFromParcel(source))
                    }
                    this
                }
            },
            if (source.readInt()!=0)source.readInt()!=0 else null,
            if (source.readInt()!=0)source.readInt()!=0 else null,
            source.readString()
    )

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        // Strings need no presence flag because Parcel.writeString records null by itself.
        writeString(id)
        if (originalSaleVersion==null){
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(originalSaleVersion)
        }
        writeSerializable(timeStamp)
        if (status==null){
            writeInt(0)
        } else {
            writeInt(1)
            // The flags value is fixed at 0 rather than passed on, and the reader uses
            // SaleStatus2.CREATOR to match this call.
            status.writeToParcel(this, 0)
        }
        writeString(note)
        writeSerializable(totalAmount)
        if (items==null){
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(items.size)
            items.forEach {
                it.writeToParcel(this, 0)
            }
        }
        if (unitPricesIncludeTax==null){
            writeInt(0)
        } else {
            writeInt(1)
            // A Boolean takes up to two ints: true becomes 1,1, false becomes 1,0, and null
            // becomes a single 0.
            writeInt(if (unitPricesIncludeTax) 1 else 0)
        }
        if (multitender==null){
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (multitender) 1 else 0)
        }
        writeString(externalCashierId)
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ModifySaleResponse> = object : Parcelable.Creator<ModifySaleResponse> {
            override fun createFromParcel(source: Parcel): ModifySaleResponse = ModifySaleResponse(source)
            override fun newArray(size: Int): Array<out ModifySaleResponse?> = arrayOfNulls(size)
        }
    }
}
