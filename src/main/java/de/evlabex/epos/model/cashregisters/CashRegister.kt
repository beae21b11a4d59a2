/*
 * Represents a cash register with its merchant, shop, last shift, drawer setup, currency, status
 * and counters, and serializes it through an Android Parcel. Each nullable field other than the
 * strings and the currency is guarded by an int flag: 0 for null, or 1 followed by the value. The
 * strings and the currency go in directly. createFromParcel mirrors writeToParcel field by field,
 * so adding or moving a property needs the same change at the same position in both methods;
 * otherwise every later field is read from the wrong offset.
 */
package de.evlabex.epos.model.cashregisters

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.cashdrawertype.CashDrawerType
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.merchant.Merchant
import de.evlabex.epos.model.merchant.Shop
import java.util.Currency

data class CashRegister(val id: String? = null,
                        val name: String? = null,
                        val merchant: Merchant? = null,
                        val cashOperationCounter: Long? = null,
                        val externalId: String? = null,
                        val lastShift: CashRegisterShift? = null,
                        var cashDrawerType: CashDrawerType? = null,
                        var cashDrawerSerialNo: String? = null,
                        val shop: Shop? = null,
                        val currency: Currency? = null,
                        val status: Status? = null,
                        val shiftReportCounter: Int? = null,
                        val version: Long? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // A 1 marker precedes the merchant, which is written inline into the same parcel;
        // createFromParcel checks this marker before calling Merchant.CREATOR.
        if (merchant == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            merchant!!.writeToParcel(parcel, 0)
        }
        if (cashOperationCounter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(cashOperationCounter!!)
        }
        parcel.writeString(externalId)
        if (lastShift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastShift!!.writeToParcel(parcel, 0)
        }
        if (cashDrawerType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cashDrawerType!!.writeToParcel(parcel, 0)
        }
        parcel.writeString(cashDrawerSerialNo)
        if (shop == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            shop!!.writeToParcel(parcel, 0)
        }
        // writeSerializable accepts null directly, so the currency needs no flag; it is read back
        // with readSerializable and a nullable cast.
        parcel.writeSerializable(currency)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The status is stored by its enum constant name; on read, Status.valueOf throws if
            // the name no longer matches a constant, for example after a rename.
            parcel.writeString(status!!.name)
        }
        if (shiftReportCounter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shiftReportCounter!!)
        }
        if (version == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(version!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashRegister> {
        override fun newArray(size: Int): Array<CashRegister?> {
            return arrayOfNulls(size)
        }
        override fun createFromParcel(parcel: Parcel): CashRegister {
            // Kotlin evaluates arguments left to right, so each readInt flag check happens just
            // before the value it guards, in constructor order, matching the write sequence.
            return CashRegister(parcel.readString(),parcel.readString(),if (parcel.readInt() == 0) null else Merchant.CREATOR!!.createFromParcel(parcel),if (parcel.readInt() == 0) null else parcel.readLong(),parcel.readString(),if (parcel.readInt() == 0) null else CashRegisterShift.CREATOR!!.createFromParcel(parcel),if (parcel.readInt() == 0) null else CashDrawerType.CREATOR!!.createFromParcel(parcel),parcel.readString(),if (parcel.readInt() == 0) null else Shop.CREATOR!!.createFromParcel(parcel),parcel.readSerializable() as Currency?,if (parcel.readInt() == 0) null else Status.valueOf(parcel.readString()!!),if (parcel.readInt() == 0) null else parcel.readInt(),if (parcel.readInt() == 0) null else parcel.readLong())
        }
    }

}
