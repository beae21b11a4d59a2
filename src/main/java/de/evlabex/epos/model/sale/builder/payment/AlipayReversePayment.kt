/*
 * Holds an Alipay reversal identified only by the original transaction ID, parcelled as a single
 * string.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcel
import android.os.Parcelable

data class AlipayReversePayment(override val originalTransactionId: String) : AlipayPayment, ReversePayment {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalTransactionId)
    }

    class AlipayReversePaymentCreator : Parcelable.Creator<AlipayReversePayment> {
        override fun createFromParcel(source: Parcel): AlipayReversePayment {
            // Reads back the single string that writeToParcel wrote, and a null there throws
            // through the !! assertion.
            return AlipayReversePayment(source.readString()!!)
        }

        override fun newArray(size: Int): Array<AlipayReversePayment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The static field name CREATOR is what the Parcelable framework looks up.
         */
        @JvmField
        val CREATOR = AlipayReversePaymentCreator()
    }
}
