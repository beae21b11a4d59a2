/*
 * Flattens a sale record into an Android Parcel and rebuilds it, so a Sale can cross activity,
 * service or process boundaries. writeToParcel writes each property in constructor order, and
 * SaleCreator.createFromParcel reads them back in that same order. Nullable enums, nested objects,
 * numbers, booleans and lists get an int presence flag ahead of their value, and strings and
 * Serializable values carry their own null marker. Adding, removing or reordering a field means
 * changing both methods the same way, or every later field is read from the wrong position.
 */
package de.evlabex.epos.model.sale.sales

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.Merchant
import de.evlabex.epos.model.merchant.Shop
import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.sales.payment.Payment
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import java.util.Currency
import org.threeten.bp.OffsetDateTime

data class Sale @JvmOverloads constructor(
    val id: String? = null,
    val originalSaleId: String? = null,
    val type: SaleType? = null,
    val status: SaleStatus? = null,
    val totalAmount: BigDecimal? = null,
    val merchant: Merchant? = null,
    val user: User? = null,
    val note: String? = null,
    val externalId: String? = null,
    val externalCashierId: String? = null,
    val customerId: String? = null,
    val cashierId: String? = null,
    val initialized: OffsetDateTime? = null,
    val shop: Shop? = null,
    val currency: Currency? = null,
    val unitPricesIncludeTax: Boolean? = null,
    val items: List<SaleItem>? = null,
    val payments: List<Payment>? = null,
    val location: Location? = null,
    val clientInfo: ClientInfo? = null,
    val merchantReceiptId: Long? = null,
    val version: Long? = null,
    val cancelledBy: User? = null,
    val shiftId: String? = null,
    val cashRegisterId: String? = null,
    val isEmailForReceiptProvided: Boolean? = null,
    val multitender: Boolean? = null
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * bitmask reports.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here is the wire format that SaleCreator.createFromParcel relies on. A
     * value is written as 1 followed by its data, while null is written as a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(originalSaleId)
        // Enums are stored by constant name and read back with valueOf, so renaming a constant
        // makes older parcels fail with IllegalArgumentException.
        type?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
        status?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
        // writeSerializable also accepts null, so totalAmount, initialized and currency need no
        // presence flag.
        parcel.writeSerializable(totalAmount)
        merchant?.let {
            parcel.writeInt(1)
            // Nested objects are written inline with flags 0 and no class name, so the reader must
            // call that exact type's CREATOR.
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(note)
        parcel.writeString(externalId)
        parcel.writeString(externalCashierId)
        parcel.writeString(customerId)
        parcel.writeString(cashierId)
        parcel.writeSerializable(initialized)
        shop?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(currency)
        // A Boolean? takes one or two ints: null gives 0, false gives 1 then 0, and true gives 1
        // then 1.
        unitPricesIncludeTax?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (unitPricesIncludeTax) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        // A list is written as the flag, then the size, then each element. An empty list gives
        // 1,0, which keeps it distinct from a null list, which gives only 0.
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in items) {
                item.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        payments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (payment in payments) {
                // writeParcelable records the object's class name before its data, so
                // readParcelable can find the matching creator for each payment.
                parcel.writeParcelable(payment, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        location?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        clientInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        // merchantReceiptId and version follow the same pattern: the flag 1 and then a long, or
        // just 0.
        merchantReceiptId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        version?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        cancelledBy?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(shiftId)
        parcel.writeString(cashRegisterId)
        // The last two booleans use the same one-or-two-int encoding as unitPricesIncludeTax.
        isEmailForReceiptProvided?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (isEmailForReceiptProvided) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        multitender?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (multitender) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sale> = SaleCreator()
    }

    class SaleCreator : Parcelable.Creator<Sale> {
        /**
         * Reads happen in exactly the order writeToParcel wrote them, and each flag decides
         * whether the following value is present.
         */
        override fun createFromParcel(parcel: Parcel): Sale {
            val id = parcel.readString()
            val originalSaleId = parcel.readString()
            // The !! holds for parcels made by writeToParcel, because a nonzero flag is always
            // followed by a name.
            val type = if (parcel.readInt() != 0) SaleType.valueOf(parcel.readString()!!) else null
            val status = if (parcel.readInt() != 0) SaleStatus.valueOf(parcel.readString()!!) else null
            // The nullable cast lets a null that was written by writeSerializable come back as
            // null.
            val totalAmount = parcel.readSerializable() as BigDecimal?
            val merchant = if (parcel.readInt() != 0) Merchant.CREATOR.createFromParcel(parcel) else null
            val user = if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null
            val note = parcel.readString()
            val externalId = parcel.readString()
            val externalCashierId = parcel.readString()
            val customerId = parcel.readString()
            val cashierId = parcel.readString()
            val initialized = parcel.readSerializable() as OffsetDateTime?
            val shop = if (parcel.readInt() != 0) Shop.CREATOR.createFromParcel(parcel) else null
            val currency = parcel.readSerializable() as Currency?
            val unitPricesIncludeTax = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val items = if (parcel.readInt() != 0) {
                // The list is given its final capacity up front, and the counter counts down to
                // zero. A count of 0 gives an empty list, not null.
                var innerCount = parcel.readInt()
                ArrayList<SaleItem>(innerCount).apply {
                    while (innerCount != 0) {
                        add(SaleItem.CREATOR.createFromParcel(parcel))
                        innerCount--
                    }
                }
            } else {
                null
            }
            val payments = if (parcel.readInt() != 0) {
                var innerCount = parcel.readInt()
                ArrayList<Payment>(innerCount).apply {
                    while (innerCount != 0) {
                        // The class loader of Sale is used to resolve the class name stored for
                        // each payment. The !! holds because only non-null payments are written.
                        add(parcel.readParcelable<Payment>(Sale::class.java.classLoader)!!)
                        innerCount--
                    }
                }
            } else {
                null
            }
            val location = if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) else null
            val clientInfo = if (parcel.readInt() != 0) ClientInfo.CREATOR.createFromParcel(parcel) else null
            val merchantReceiptId = if (parcel.readInt() != 0) parcel.readLong() else null
            val version = if (parcel.readInt() != 0) parcel.readLong() else null
            val cancelledBy = if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null
            val shiftId = parcel.readString()
            val cashRegisterId = parcel.readString()
            val isEmailForReceiptProvided = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val multitender = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            return Sale(
                id,
                originalSaleId,
                type,
                status,
                totalAmount,
                merchant,
                user,
                note,
                externalId,
                externalCashierId,
                customerId,
                cashierId,
                initialized,
                shop,
                currency,
                unitPricesIncludeTax,
                items,
                payments,
                location,
                clientInfo,
                merchantReceiptId,
                version,
                cancelledBy,
                shiftId,
                cashRegisterId,
                isEmailForReceiptProvided,
                multitender
            )
        }

        /**
         * Lets Android build typed arrays of sales, for example when a whole array is written to
         * or read from a parcel.
         */
        override fun newArray(size: Int): Array<Sale?> {
            return arrayOfNulls(size)
        }
    }
}
