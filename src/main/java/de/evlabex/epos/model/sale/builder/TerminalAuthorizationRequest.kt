/*
 * Lets a terminal authorization request travel through an Android Parcel. writeToParcel emits the
 * fields in one fixed order, and ParcelCreator reads them back in that same order, so the two must
 * change together. Each nullable list, Boolean or object is preceded by an int flag, 1 for present
 * and 0 for null. Nullable strings need no flag because writeString and readString carry null
 * themselves.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.builder.payment.TerminalAuthorizationPayment
import de.evlabex.epos.model.sale.sales.SaleItem
import java.math.BigDecimal

/**
 * Holds all the necessary data for authorizing a payment through a terminal.
 * */
data class TerminalAuthorizationRequest @JvmOverloads constructor(
        /** Total amount of sale */
        val totalAmount: BigDecimal,
        /** Currency code */
        val currencyCode: String,
        /** [Optional] Various additional info */
        val note: String? = null,
        /** [Optional] ID of shop */
        val shopId: String? = null,
        /** [Optional] ID of external system */
        val externalId: String? = null,
        /** [Optional] ID of customer */
        val customerId: String? = null,
        /** [Optional] Email to send the receipt to */
        val emailForReceipt: String? = null,
        /** [Optional] ID of the cash register */
        val cashRegisterId: String? = null,
        /** Payment details */
        override val payment: TerminalAuthorizationPayment,
        /** [Optional] List of items purchased */
        val items: List<SaleItem>? = null,
        /** [Optional] True if unit prices include tax */
        val unitPricesIncludeTax: Boolean? = null,
        /** [Optional] Location where sale is executed */
        val location: Location? = null
) : Request(), HasPayment<TerminalAuthorizationPayment> {

    /**
     * Returns 0 because the parceled data holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Any reordering or added field here must be mirrored in createFromParcel, or every later read
     * shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(totalAmount)
        dest.writeString(currencyCode)
        dest.writeString(note)
        dest.writeString(shopId)
        dest.writeString(externalId)
        dest.writeString(customerId)
        dest.writeString(emailForReceipt)
        dest.writeString(cashRegisterId)
        // The payment parcels itself and is read back with this class's class loader.
        dest.writeParcelable(payment, flags)

        // Writes flag, count, then each item; two items give 1, 2, item, item, and null gives a
        // lone 0.
        if (items != null) {
            dest.writeInt(1)
            dest.writeInt(items.size)
            items.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }

        // A nullable Boolean takes two ints: null is 0, true is 1,1, false is 1,0.
        if (unitPricesIncludeTax != null) {
            dest.writeInt(1)
            dest.writeInt(if (unitPricesIncludeTax) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        // The location follows a presence flag, like the items.
        if (location != null) {
            dest.writeInt(1)
            location.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    class ParcelCreator : Parcelable.Creator<TerminalAuthorizationRequest> {

        /**
         * The !! on currency and payment fails fast if the parcel holds null where the constructor
         * needs a value.
         */
        override fun createFromParcel(source: Parcel) = TerminalAuthorizationRequest(
                source.readSerializable() as BigDecimal,
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readParcelable<TerminalAuthorizationPayment>(TerminalAuthorizationRequest::class.java.classLoader)!!,
                when (source.readInt() != 0) {
                    // The range 1..n yields n items; a count of 0 gives 1..0, which is empty, so
                    // an empty list survives as empty rather than null.
                    true -> (1..source.readInt()).map { SaleItem.CREATOR.createFromParcel(source) }.toMutableList()
                    false -> null
                },
                when (source.readInt() != 0) {
                    true -> source.readInt() != 0
                    false -> null
                },
                when (source.readInt() != 0) {
                    true -> Location.CREATOR.createFromParcel(source)
                    false -> null
                }
        )

        override fun newArray(size: Int): Array<TerminalAuthorizationRequest?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TerminalAuthorizationRequest> = ParcelCreator()
    }
}
