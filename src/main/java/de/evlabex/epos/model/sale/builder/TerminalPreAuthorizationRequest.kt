/*
 * Holds a terminal pre-authorization request (total, currency, optional references, payment, and
 * optional items, tax flag and location) and flattens it to and from an Android Parcel.
 * writeToParcel writes the fields in a fixed sequence, and CREATOR.createFromParcel must read them
 * back in exactly that sequence. Nullable strings rely on Parcel's own null handling. Items, the
 * tax flag and the location each get an int presence marker of 1 or 0 first.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.builder.payment.TerminalPreAuthorizationPayment
import de.evlabex.epos.model.sale.sales.SaleItem
import java.math.BigDecimal

data class TerminalPreAuthorizationRequest(
        val totalAmount: BigDecimal,
        val currencyCode: String,
        val note: String? = null,
        val shopId: String? = null,
        val externalId: String? = null,
        val customerId: String? = null,
        val emailForReceipt: String? = null,
        val cashRegisterId: String? = null,
        override val payment: TerminalPreAuthorizationPayment,
        val items: List<SaleItem>? = null,
        val unitPricesIncludeTax: Boolean? = null,
        val location: Location? = null
) : HasPayment<TerminalPreAuthorizationPayment>, Request() {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            this?.writeSerializable(totalAmount)
            this?.writeString(currencyCode)
            this?.writeString(note)
            this?.writeString(shopId)
            this?.writeString(externalId)
            this?.writeString(customerId)
            this?.writeString(emailForReceipt)
            this?.writeString(cashRegisterId)
            this?.writeParcelable(payment, flags)
            // A null list writes only 0, while an empty list writes 1 then 0, so the two survive
            // the round trip as different values; two items write 1, 2, then both item bodies.
            if (items != null) {
                this?.writeInt(1)
                this?.writeInt(items.size)
                items.forEach { it.writeToParcel(this, 0) }
            } else this?.writeInt(0)
            if (unitPricesIncludeTax != null) {
                this?.writeInt(1)
                // The flag is sent as a second int, so true becomes 1, 1 and false becomes 1, 0.
                this?.writeInt(if (unitPricesIncludeTax) 1 else 0)
            } else this?.writeInt(0)
            if (location != null) {
                this?.writeInt(1)
                // Only the location body is written, without class information, so the reader must
                // call Location.createFromParcel directly.
                location.writeToParcel(this, 0)
            } else this?.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<TerminalPreAuthorizationRequest> {
        override fun createFromParcel(parcel: Parcel): TerminalPreAuthorizationRequest {
            val totalAmount = parcel.readSerializable() as BigDecimal
            // currencyCode is non-null when written, so the assertion only fails if the parcel is
            // out of step with writeToParcel.
            val currencyCode = parcel.readString()!!
            val note = parcel.readString()
            val shopId = parcel.readString()
            val externalId = parcel.readString()
            val customerId = parcel.readString()
            val emailForReceipt = parcel.readString()
            val cashRegisterId = parcel.readString()

            val payment = parcel.readParcelable<TerminalPreAuthorizationPayment>(TerminalPreAuthorizationRequest::class.java.classLoader)!!

            val items = parcel.run {
                if (readInt() != 0) {
                    var remaining = readInt()
                    val array = ArrayList<SaleItem>(remaining)
                    // This counts down from the written size, so a size of 0 yields an empty list,
                    // not null.
                    while (remaining != 0) {
                        array.add(SaleItem.CREATOR.createFromParcel(this))
                        remaining--
                    }
                    array
                } else {
                    null
                }
            }

            val unitPricesIncludeTax = parcel.run {
                val exists = readInt()
                if (exists != 0) {
                    val value = readInt()
                    value != 0
                } else null
            }

            val location = parcel.run {
                if (readInt() != 0) {
                    Location.createFromParcel(this)
                } else null
            }

            // The arguments follow the constructor's declaration order, and each value is assigned
            // by position.
            return TerminalPreAuthorizationRequest(totalAmount, currencyCode,  note, shopId, externalId, customerId, emailForReceipt, cashRegisterId, payment, items, unitPricesIncludeTax, location)
        }

        override fun newArray(size: Int) = arrayOfNulls<TerminalPreAuthorizationRequest>(size)
    }
}
