package de.evlabex.epos.model.gateway

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class for gateway configurations
 *
 * @property id the ID of the gateway
 * @property name the name of the gateway
 * @property type the type of the gateway
 * @property url the URL of the gateway
 */
data class Gateway @JvmOverloads constructor(val id: String? = null, val name: String? = null, val type: PaymentGatewayInstanceType? = null, val url: String? = null) : Parcelable {
    /**
     * Fields are written in constructor order, and createFromParcel reads them back in the same
     * order, so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // A 1/0 flag comes before the type so that null survives the round trip.
        if (type != null) {
            parcel.writeInt(1)
            // This is Kotlin's Enum.name, the constant name, not getName(). valueOf on read needs
            // it and throws on an unknown name.
            parcel.writeString(type.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    class GatewayCreator : Parcelable.Creator<Gateway> {
        override fun createFromParcel(parcel: Parcel): Gateway {
            return Gateway(parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) PaymentGatewayInstanceType.valueOf(parcel.readString()!!) else null, parcel.readString())
        }

        override fun newArray(size: Int): Array<Gateway?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gateway> = GatewayCreator()
    }
}
