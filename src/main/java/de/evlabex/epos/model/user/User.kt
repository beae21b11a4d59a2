/*
 * Holds a user account, with its merchant, partner, shops, roles, metadata and authentication
 * logs, and lets it travel between Android components as a Parcel. writeToParcel writes the fields
 * in constructor order, and UserCreator.createFromParcel reads them back in the same order, so
 * both must change together. Values that Parcel cannot write as null get a 1/0 presence int first,
 * and lists also write their size before their elements. Enums travel by name and are rebuilt with
 * valueOf.
 */
package de.evlabex.epos.model.user

import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.authentificationlog.AuthenticationLog
import de.evlabex.epos.model.merchant.Merchant
import de.evlabex.epos.model.merchant.Shop
import de.evlabex.epos.model.partner.MetadataEntry
import de.evlabex.epos.model.partner.Partner

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

data class User @JvmOverloads constructor(
    val id: String? = null,
    val accountExpirationReference: OffsetDateTime? = null,
    val email: String? = null,
    val failedLoginCount: Int? = null,
    val firstName: String? = null,
    val lastAuthenticationLog: AuthenticationLog? = null,
    val lastName: String? = null,
    val lastPasswordChanged: OffsetDateTime? = null,
    val merchant: Merchant? = null,
    val merchantShops: List<Shop>? = null,
    val partner: Partner? = null,
    val phone: String? = null,
    val previousAuthenticationLog: AuthenticationLog? = null,
    val requestPasswordChange: Boolean? = null,
    val returnForbidden: Boolean? = null,
    val roles: List<Role>? = null,
    val status: Status? = null,
    val timeZone: ZoneId? = null,
    val username: String? = null,
    val partnerMetadata: List<MetadataEntry>? = null,
    val merchantMetadata: List<MetadataEntry>? = null
) : Parcelable {

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    // Nullable values are written as a presence flag (1/0) followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString and writeSerializable accept null themselves, so these fields need no
        // presence flag.
        dest.writeString(id)
        dest.writeSerializable(accountExpirationReference)
        dest.writeString(email)
        // For example, a count of 3 writes 1 then 3, while null writes only 0, and the reader then
        // skips the value read.
        if (failedLoginCount != null) {
            dest.writeInt(1)
            dest.writeInt(failedLoginCount!!)
        } else dest.writeInt(0)
        dest.writeString(firstName)
        if (lastAuthenticationLog != null) {
            dest.writeInt(1)
            // Nested objects write their fields inline at this position, and the matching CREATOR
            // on the read side consumes exactly those fields.
            lastAuthenticationLog!!.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        dest.writeString(lastName)
        dest.writeSerializable(lastPasswordChanged)
        if (merchant != null) {
            dest.writeInt(1)
            merchant!!.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        if (merchantShops != null) {
            dest.writeInt(1)
            // The size goes before the items so the reader knows how many to read. Two shops write
            // 1, 2, then each shop's fields.
            dest.writeInt(merchantShops!!.size)
            merchantShops!!.forEach { it.writeToParcel(dest, 0) }
        } else dest.writeInt(0)
        if (partner != null) {
            dest.writeInt(1)
            partner!!.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        dest.writeString(phone)
        if (previousAuthenticationLog != null) {
            dest.writeInt(1)
            previousAuthenticationLog!!.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        if (requestPasswordChange != null) {
            dest.writeInt(1)
            // Booleans use two ints: true writes 1,1, false writes 1,0 and null writes a single 0.
            dest.writeInt(if (requestPasswordChange!!) 1 else 0)
        } else dest.writeInt(0)
        if (returnForbidden != null) {
            dest.writeInt(1)
            dest.writeInt(if (returnForbidden!!) 1 else 0)
        } else dest.writeInt(0)
        if (roles != null) {
            dest.writeInt(1)
            dest.writeInt(roles!!.size)
            // Roles are stored by enum name. Reading uses Role.valueOf, which throws if a name no
            // longer exists in the enum.
            roles!!.forEach { dest.writeString(it.name) }
        } else dest.writeInt(0)
        if (status != null) {
            dest.writeInt(1)
            dest.writeString(status!!.name)
        } else dest.writeInt(0)
        // The time zone uses Java serialization and is cast back to ZoneId on read.
        dest.writeSerializable(timeZone)
        dest.writeString(username)
        if (partnerMetadata != null) {
            dest.writeInt(1)
            dest.writeInt(partnerMetadata!!.size)
            partnerMetadata!!.forEach { it.writeToParcel(dest, 0) }
        } else dest.writeInt(0)
        if (merchantMetadata != null) {
            dest.writeInt(1)
            dest.writeInt(merchantMetadata!!.size)
            merchantMetadata!!.forEach { it.writeToParcel(dest, 0) }
        } else dest.writeInt(0)

    }

    /**
     * Kotlin evaluates constructor arguments left to right, so each argument consumes the next
     * value in the parcel in write order.
     */
    class UserCreator : Parcelable.Creator<User> {
        override fun createFromParcel(source: Parcel) = User(
            source.readString(),
            source.readSerializable() as OffsetDateTime?,
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            if (source.readInt() != 0) AuthenticationLog.CREATOR.createFromParcel(source) else null,
            source.readString(),
            source.readSerializable() as OffsetDateTime?,
            if (source.readInt() != 0) Merchant.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) {
                val size = source.readInt()
                val result = ArrayList<Shop>(size)
                // The item count read just before decides how many shops are read.
                repeat(size, { result.add(Shop.CREATOR.createFromParcel(source)) })
                result
            } else null,
            if (source.readInt() != 0) Partner.CREATOR.createFromParcel(source) else null,
            source.readString(),
            if (source.readInt() != 0) AuthenticationLog.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) {
                val size = source.readInt()
                val result = ArrayList<Role>(size)
                repeat(size, { result.add(Role.valueOf(source.readString()!!)) })
                result
            } else null,
            if (source.readInt() != 0) Status.valueOf(source.readString()!!) else null,
            source.readSerializable() as ZoneId?,
            source.readString(),
            if (source.readInt() != 0) {
                val size = source.readInt()
                val result = ArrayList<MetadataEntry>(size)
                repeat(size, { result.add(MetadataEntry.CREATOR.createFromParcel(source)) })
                result
            } else null,
            if (source.readInt() != 0) {
                val size = source.readInt()
                val result = ArrayList<MetadataEntry>(size)
                repeat(size, { result.add(MetadataEntry.CREATOR.createFromParcel(source)) })
                result
            } else null
        )

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = UserCreator()
    }
}
