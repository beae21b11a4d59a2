/*
 * Carries a purchase's amount, currency, payment and optional details, and flattens them into an
 * Android Parcel so the request can be passed between components. writeToParcel writes the fields
 * in a fixed order, and the private Parcel constructor reads them back in exactly that order, so
 * any change must be made in both places. Nullable strings use Parcel's own null handling. The
 * optional list, boolean and location are each preceded by an int flag, 1 when present and 0 when
 * absent. Android rebuilds the object through CREATOR.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.builder.payment.PurchasePayment
import de.evlabex.epos.model.sale.sales.SaleItem
import java.math.BigDecimal

data class PurchaseRequest @JvmOverloads constructor(
        val totalAmount: BigDecimal,
        val currencyCode: String,
        val note: String? = null,
        val shopId: String? = null,
        val externalId: String? = null,
        val customerId: String? = null,
        val emailForReceipt: String? = null,
        val cashRegisterId: String? = null,
        override val payment: PurchasePayment,
        val items: List<SaleItem>? = null,
        val unitPricesIncludeTax: Boolean? = null,
        val location: Location? = null

) : Request(), HasPayment<PurchasePayment>, Parcelable {

    /**
     * Reads values in the same sequence writeToParcel wrote them; the non-null assertions throw if
     * the currency code or payment comes back null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readSerializable() as BigDecimal,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(PurchaseRequest::class.java.classLoader)!!,
            if (parcel.readInt() != 0) {
                // A non-zero flag means the next int is the item count: a flag of 1 and a count of
                // 2 are followed by two items, each read in turn.
                val arraySize = parcel.readInt()
                val list = mutableListOf<SaleItem>()
                for (i in 0 until arraySize) {
                    list.add((SaleItem.CREATOR.createFromParcel(parcel)))
                }
                list

            } else {
                null
            },
            if(parcel.readInt()!= 0){
                // After the presence flag, the boolean itself is stored as an int, 1 for true and
                // 0 for false.
                parcel.readInt() != 0
            }else{
                null
            },

            if(parcel.readInt() != 0) {
                Location.CREATOR.createFromParcel(parcel)
            }else{
                null
            }
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(totalAmount)
        parcel.writeString(currencyCode)
        parcel.writeString(note)
        parcel.writeString(shopId)
        parcel.writeString(externalId)
        parcel.writeString(customerId)
        parcel.writeString(emailForReceipt)
        parcel.writeString(cashRegisterId)
        parcel.writeParcelable(payment,flags)
        // Writes the presence flag, then the size, then each item's own fields, matching the
        // reading loop; a null list writes only the single 0.
        items?.let {
            parcel.writeInt(1) // true
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        }?: let {
            parcel.writeInt(0) // false
        }

        unitPricesIncludeTax?.let {
            parcel.writeInt(1) // true
            parcel.writeInt(if(it) 1 else 0)
        }?: let {
            parcel.writeInt(0) // false
        }


        // The location's fields follow its flag directly, with no size, because Location.CREATOR
        // reads exactly one instance.
        location?.let {
            parcel.writeInt(1) // true
            it.writeToParcel(parcel,0)
        }?: let {
            parcel.writeInt(0) // false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseRequest> {
        override fun createFromParcel(parcel: Parcel): PurchaseRequest {
            return PurchaseRequest(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseRequest?> {
            return arrayOfNulls(size)
        }
    }
}
