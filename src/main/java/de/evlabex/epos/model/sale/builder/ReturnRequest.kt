/*
 * Carries a refund against an earlier sale and moves it through Android's Parcel. writeToParcel
 * writes fields in one fixed order, and Creator.createFromParcel reads them back in exactly that
 * order, so the two must always change together. Nullable strings rely on Parcel's own null
 * handling. The static CREATOR field is what the Parcelable framework looks up to rebuild the
 * object.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.builder.payment.ARefundPayment
import java.math.BigDecimal

data class ReturnRequest @JvmOverloads constructor(
    override val originalSaleId: String,
    override val payment: ARefundPayment,
    val totalAmount: BigDecimal,
    val currencyCode: String,
    val externalId: String? = null,
    val note: String? = null,
    val validateCashReturn: Boolean? = null,
    val shopId: String? = null,
    val customerId: String? = null,
    val cashRegisterId: String? = null,
    val items: List<de.evlabex.epos.model.sale.sales.SaleItem>? = null,
    val unitPricesIncludeTax: Boolean? = null,
    val location: Location? = null
) : Request(), HasPayment<ARefundPayment>, HasReference {
    override fun describeContents(): Int = 0

    // Nullable values are written with a leading presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalSaleId)
        parcel.writeParcelable(payment, flags)
        // BigDecimal goes through Java serialization, which is why the reader casts
        // readSerializable back to BigDecimal.
        parcel.writeSerializable(totalAmount)
        parcel.writeString(currencyCode)
        parcel.writeString(externalId)
        parcel.writeString(note)
        // For example, false writes 1 then 0, while null writes only 0, so the reader consumes one
        // int or two.
        if (validateCashReturn != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (validateCashReturn) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shopId)
        parcel.writeString(customerId)
        parcel.writeString(cashRegisterId)
        if (items != null) {
            parcel.writeInt(1)
            // The size comes before the elements so the reader can presize its list and loop; an
            // empty list writes 1 then 0, which stays distinct from null.
            parcel.writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (unitPricesIncludeTax != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (unitPricesIncludeTax) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (location != null) {
            parcel.writeInt(1)
            // Location writes itself inline with no class name, so the reader must call
            // Location.CREATOR directly rather than readParcelable.
            location.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<ReturnRequest> {
        override fun createFromParcel(parcel: Parcel): ReturnRequest {
            // The !! throws if the stream holds null here, which happens when write and read
            // orders drift apart.
            val originalSaleId = parcel.readString()!!
            // This class's loader is used to resolve whichever ARefundPayment subclass was
            // written.
            val payment = parcel.readParcelable<ARefundPayment>(ReturnRequest::class.java.classLoader)!!
            val totalAmount = parcel.readSerializable() as BigDecimal
            val currencyCode = parcel.readString()!!
            val externalId = parcel.readString()
            val note = parcel.readString()
            // The flag is read first, and the value only when the flag is nonzero, mirroring the
            // write.
            val validateCashReturn = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val shopId = parcel.readString()
            val customerId = parcel.readString()
            val cashRegisterId = parcel.readString()
            val items: ArrayList<de.evlabex.epos.model.sale.sales.SaleItem>? =
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val tempItems: ArrayList<de.evlabex.epos.model.sale.sales.SaleItem> = ArrayList(size)
                    for (i in 0 until size) {
                        // Items are rebuilt one by one in the order they were written.
                        tempItems.add(de.evlabex.epos.model.sale.sales.SaleItem.CREATOR.createFromParcel(parcel) as de.evlabex.epos.model.sale.sales.SaleItem)
                    }
                    tempItems
                } else {
                    null
                }
            val unitPricesIncludeTax = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val location = if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) as Location else null
            // Arguments are positional, in declaration order.
            return ReturnRequest(originalSaleId, payment, totalAmount, currencyCode, externalId, note, validateCashReturn, shopId, customerId, cashRegisterId, items, unitPricesIncludeTax, location)
        }

        override fun newArray(size: Int): Array<ReturnRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReturnRequest> = Creator()
    }
}
