/*
 * Describes a stored file's category, download URL, id, owning merchant reference and original
 * name as a Parcelable. Writing and reading follow the same field order, and the optional merchant
 * is guarded by an int presence flag.
 */
package de.evlabex.epos.model.file

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.MerchantRef

data class FileRecord @JvmOverloads constructor(
        val category: String? = null,
        val downloadUrl: String? = null,
        val id: String? = null,
        val merchant: MerchantRef? = null,
        val originalFileName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(category)
        writeString(downloadUrl)
        writeString(id)
        // Flag 1 means a MerchantRef payload follows and 0 means none; createFromParcel reads this
        // flag before it decides to call MerchantRef.CREATOR.
        if (merchant != null) {
            writeInt(1)
            merchant.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(originalFileName)
    }

    override fun describeContents() = 0

    class FileRecordCreator : Parcelable.Creator<FileRecord> {
        /**
         * The named arguments are evaluated in the order written, which matches the write order
         * exactly.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            FileRecord(
                    category = readString(),
                    downloadUrl = readString(),
                    id = readString(),
                    merchant = if (readInt() != 0) MerchantRef.CREATOR.createFromParcel(parcel) else null,
                    originalFileName = readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FileRecord>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileRecord> = FileRecordCreator()
    }
}
