/*
 * Records one cash movement with its register, time, amount, currency, note, numeric id,
 * performing user and in/out type, all nullable. writeToParcel flattens the fields in a fixed
 * order, and createFromParcel reads them back in exactly that order, so adding or moving a field
 * means changing both sides together. The nested register and user objects are written inline by
 * their own writeToParcel and read back by their CREATORs.
 */
package de.evlabex.epos.model.cashregisters.cashoperations

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.cashregisters.CashRegister
import de.evlabex.epos.model.user.User
import java.math.BigDecimal
import java.util.Currency
import org.threeten.bp.OffsetDateTime

data class CashOperation @JvmOverloads constructor(
    val id: String? = null,
    val cashRegister: CashRegister? = null,
    val timestamp: OffsetDateTime? = null,
    val amount: BigDecimal? = null,
    val currency: Currency? = null,
    val note: String? = null,
    val operationId: Long? = null,
    val performedBy: User? = null,
    val operationType: CashOperationType? = null
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Each nullable field that is neither a String nor a Serializable gets a 1/0 presence int
        // first, and the reader checks it with != 0 before reading the value.
        if (cashRegister != null) {
            parcel.writeInt(1)
            cashRegister.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable accepts null, so the time, amount and currency need no presence flag,
        // and the reader casts them back to nullable types.
        parcel.writeSerializable(timestamp)
        parcel.writeSerializable(amount)
        parcel.writeSerializable(currency)
        parcel.writeString(note)
        if (operationId != null) {
            parcel.writeInt(1)
            parcel.writeLong(operationId)
        } else {
            parcel.writeInt(0)
        }
        if (performedBy != null) {
            parcel.writeInt(1)
            performedBy.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (operationType != null) {
            parcel.writeInt(1)
            // The enum travels as its name, such as CASH_OUT, and is restored with valueOf, which
            // throws for a name that matches no constant.
            parcel.writeString(operationType.name)
        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashOperation> {
        override fun createFromParcel(parcel: Parcel): CashOperation {
            return CashOperation(
                id = parcel.readString(),
                cashRegister = if (parcel.readInt() != 0) {
                    CashRegister.CREATOR.createFromParcel(
                        parcel
                    )
                } else {
                    null
                },
                timestamp = parcel.readSerializable() as OffsetDateTime?,
                amount = parcel.readSerializable() as BigDecimal?,
                currency = parcel.readSerializable() as Currency?,
                note = parcel.readString(),
                operationId = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                },
                performedBy = if (parcel.readInt() != 0) {
                    User.CREATOR.createFromParcel(
                        parcel
                    )
                } else {
                    null
                },
                operationType = if (parcel.readInt() != 0) {
                    CashOperationType.valueOf(parcel.readString()!!)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<CashOperation?> {
            return arrayOfNulls(size)
        }
    }
}
