/*
 * Holds a result code, an outcome and a message for a sale, parcelled by hand with flag-prefixed
 * enum names.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcel
import android.os.Parcelable

class SaleStatus2(
        val code: ResultCode? = null,
        val result: Result2? = null,
        val message: String? = null
) : Parcelable {
    enum class Result2 {
        SUCCESS, FAILED, REJECT
    }

    override fun describeContents() = 0

    // Each enum is preceded by a 1/0 presence flag and written by name.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Enums are written by name, so reordering constants keeps parcels readable, but renaming
        // one makes valueOf throw IllegalArgumentException on read.
        code?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
        result?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
        writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<SaleStatus2> {
        /**
         * Reads in write order: a flag then a name for code, a flag then a name for result, then
         * the message; a 0 flag skips the string read.
         */
        override fun createFromParcel(parcel: Parcel) = SaleStatus2(
                parcel.readInt().let { if (it == 0) null else ResultCode.valueOf(parcel.readString()!!) },
                parcel.readInt().let { if (it == 0) null else Result2.valueOf(parcel.readString()!!) },
                parcel.readString()
        )

        override fun newArray(size: Int): Array<SaleStatus2?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaleStatus2) return false

        if (code != other.code) return false
        if (result != other.result) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        // Named result1 because result is the property; enum hashCodes are identity-based, so this
        // value can differ between processes.
        var result1 = code?.hashCode() ?: 0
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        result1 = 31 * result1 + (message?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "SaleStatus(" +
                "code=$code, " +
                "result=$result, " +
                "message=$message)"
    }
}
