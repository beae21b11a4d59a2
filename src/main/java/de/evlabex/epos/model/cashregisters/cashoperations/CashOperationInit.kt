/*
 * Holds a required amount, currency and cash operation type, with an optional note, and carries
 * them through Parcels in a fixed order. Because every field except the note is non-null, no
 * presence flags are needed.
 */
package de.evlabex.epos.model.cashregisters.cashoperations

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Currency

data class CashOperationInit(
    val amount: BigDecimal,
    val currency: Currency,
    val note: String?,
    val operationType: CashOperationType
) : Parcelable {
    /**
     * This secondary constructor serves callers that have no note and sets note to null.
     */
    constructor(amount: BigDecimal, currency: Currency, operationType: CashOperationType) : this(
        amount = amount,
        currency = currency,
        note = null,
        operationType = operationType
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(amount)
        parcel.writeSerializable(currency)
        parcel.writeString(note)
        parcel.writeString(operationType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashOperationInit> {
        override fun createFromParcel(parcel: Parcel): CashOperationInit {
            // The casts to non-null types and the !! rely on writeToParcel having stored non-null
            // values, which the non-null properties ensure.
            return CashOperationInit(
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as Currency,
                parcel.readString(),
                CashOperationType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CashOperationInit?> {
            return arrayOfNulls(size)
        }
    }
}
