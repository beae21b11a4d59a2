/*
 * Holds one status entry, made of an optional outcome, a result code and a message argument, and
 * moves it across Android parcels by hand. Each nullable enum is written as a presence flag
 * followed by its constant name. Creator reads the fields back in exactly that order, so the write
 * and read sequences must change together.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import de.evlabex.epos.model.sale.response.ResultCode

data class PaymentStatus2(
    val result: Result2? = null,
    val code: ResultCode? = null,
    val messageArg: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    enum class Result2 {
        SUCCESS, FAILED, REJECT, SKIPPED;

        /**
         * Lowercase is for display only; parcels store name, so valueOf still sees the uppercase
         * constant.
         */
        override fun toString() =
            name.toLowerCase()
    }

    /**
     * The let runs even when code is null, so it may hold null, and empty and null texts count
     * alike. For example, a code message "Declined" with messageArg "51" gives "Declined 51",
     * while a null messageArg gives just "Declined".
     */
    fun getMessage() = code?.message.let {
        when {
            TextUtils.isEmpty(messageArg) && TextUtils.isEmpty(it) -> ""
            TextUtils.isEmpty(messageArg) -> it!!
            TextUtils.isEmpty(it) -> messageArg!!
            else -> "$it $messageArg"
        }
    }

    override fun toString() =
        "PaymentStatus(result=$result, code=$code, messageArg=$messageArg)"

    override fun describeContents(): Int =
        0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result != null) {
            parcel.writeInt(1)
            parcel.writeString(result.name)
        } else {
            parcel.writeInt(0)
        }
        if (code != null) {
            parcel.writeInt(1)
            parcel.writeString(code.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(messageArg)
    }

    class Creator : Parcelable.Creator<PaymentStatus2> {
        override fun createFromParcel(parcel: Parcel) =
            PaymentStatus2(
                result = if (parcel.readInt() != 0) Result2.valueOf(parcel.readString()!!) else null,
                code = if (parcel.readInt() != 0) ResultCode.valueOf(parcel.readString()!!) else null,
                messageArg = parcel.readString()
            )

        override fun newArray(size: Int) =
            arrayOfNulls<PaymentStatus2>(size)

    }
}
