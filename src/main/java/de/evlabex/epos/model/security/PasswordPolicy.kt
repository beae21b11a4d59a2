package de.evlabex.epos.model.security

import android.os.Parcel
import android.os.Parcelable

data class PasswordPolicy @JvmOverloads constructor(
    // Minimal length of password
    val minLength: Int = 0,
    // Minimal number of upper case characters (A - Z)
    val minUpperCase: Int = 0,
    // Minimal number of lower case characters (a - z)
    val minLowerCase: Int = 0,
    // Minimal number of numerical characters (0 - 9)
    val minDigits: Int = 0,
    // Minimal number of special characters
    val minSpecialCharacters: Int = 0,
    // Whether whitespace characters are allowed
    val whitespaceAllowed: Boolean = false,
    // Password expiration period
    val expirationPeriod: Int = 90,
    // Number of days before password expiration when a notification should appear
    val expiresNotificationDays: Int = 3,
    // Number of last used passwords that cannot be reused when changing password
    val passwordHistory: Int = 0,
    // String of characters to be used for special characters
    val specialCharacters: String = "!\\\"#\$%&'()*+,-./:;<=>?@[]^_`{|}~"

) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * The field order here is the wire format; createFromParcel must read the same ten values in
     * the same order, and a new field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(minLength)
            writeInt(minUpperCase)
            writeInt(minLowerCase)
            writeInt(minDigits)
            writeInt(minSpecialCharacters)
            // Stored as 1 or 0; the reader treats any non-zero value as true.
            writeInt(if (whitespaceAllowed) 1 else 0)
            writeInt(expirationPeriod)
            writeInt(expiresNotificationDays)
            writeInt(passwordHistory)
            writeString(specialCharacters)
        }
    }

    class PasswordPolicyCreator : Parcelable.Creator<PasswordPolicy> {

        override fun createFromParcel(`in`: Parcel): PasswordPolicy {
            // Named arguments only label the values; they are still evaluated in this listed
            // order, which must match the write order.
            return PasswordPolicy(
                minLength = `in`.readInt(),
                minUpperCase = `in`.readInt(),
                minLowerCase = `in`.readInt(),
                minDigits = `in`.readInt(),
                minSpecialCharacters = `in`.readInt(),
                whitespaceAllowed = `in`.readInt() != 0,
                expirationPeriod = `in`.readInt(),
                expiresNotificationDays = `in`.readInt(),
                passwordHistory = `in`.readInt(),
                specialCharacters = `in`.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PasswordPolicy?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PasswordPolicy> = PasswordPolicyCreator()
    }
}
