package de.evlabex.epos.model.sale.sales

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.sale.sales.payment.PaymentLight

import java.math.BigDecimal
import java.util.Currency

import org.threeten.bp.OffsetDateTime

/**
 * This object represents short form of sale data object without details.
 * @property id Single entry id.
 * @property originalSaleId Original sale id.
 * @property status Status of the sale.
 * @property type Sale type - purchase or refund.
 * @property initialized Date and time when the sale was initialized.
 * @property totalAmount Total amount of the sale in `currency` units.
 * @property currency Currency of the amounts.
 * @property payments Payments of the sale.
 */
@Deprecated("Light objects are not needed anymore.")
data class SaleLight(
        val id: String? = null,
        val originalSaleId: String? = null,
        val status: SaleStatus? = null,
        val type: SaleType? = null,
        val initialized: OffsetDateTime? = null,
        val totalAmount: BigDecimal? = null,
        val currency: Currency? = null,
        val payments: List<PaymentLight>? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later read and corrupts the object.
     */
    private constructor(input: Parcel) : this(
            id = input.readString(),
            originalSaleId = input.readString(),
            status = if (input.readInt() != 0) SaleStatus.valueOf(input.readString()!!) else null,
            type = if (input.readInt() != 0) SaleType.valueOf(input.readString()!!) else null,
            initialized = input.readSerializable() as OffsetDateTime?,
            totalAmount = input.readSerializable() as BigDecimal?,
            currency = input.readSerializable() as Currency?,
            payments = if (input.readInt() != 0) ArrayList<PaymentLight>().apply {
                // Each element is read through the PaymentLight creator, so its layout must match
                // PaymentLight.writeToParcel; the count precedes the elements.
                repeat(input.readInt(), { add(PaymentLight.CREATOR.createFromParcel(input)) })
            } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(originalSaleId)
            // Enums travel as a 1/0 presence flag plus the constant name; on reading, valueOf
            // throws if the name matches no constant.
            if (status != null) {
                writeInt(1)
                writeString(status.name)
            } else {
                writeInt(0)
            }
            if (type != null) {
                writeInt(1)
                writeString(type.name)
            } else {
                writeInt(0)
            }
            // Serializable values carry null themselves, so no presence flag is written for them.
            writeSerializable(initialized)
            writeSerializable(totalAmount)
            writeSerializable(currency)
            // Presence flag, then size, then elements, so null and empty stay distinct: an empty
            // list writes 1 then 0.
            if (payments != null) {
                writeInt(1)
                writeInt(payments.size)
                payments.forEach { it.writeToParcel(parcel, 0) }
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        final val CREATOR = object : Parcelable.Creator<SaleLight> {
            override fun createFromParcel(input: Parcel): SaleLight = SaleLight(input)

            override fun newArray(size: Int): Array<SaleLight?> = arrayOfNulls(size)
        }
    }
}
