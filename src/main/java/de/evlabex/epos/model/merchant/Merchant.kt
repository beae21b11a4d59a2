/*
 * Defines a merchant record that is filled from JSON through Jackson and passed between Android
 * components as a Parcelable. Every property is nullable and defaults to null, so any subset can
 * be given. writeToParcel flattens the properties into the parcel in a fixed order, and
 * MerchantCreator.createFromParcel reads them back in that same order. Nested values, nullable
 * booleans, enums and lists carry an int presence flag before their payload. Any field added or
 * reordered must change the writer and the reader together.
 */
package de.evlabex.epos.model.merchant

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import de.evlabex.epos.model.mcc.MccCode
import de.evlabex.epos.model.partner.Partner
import de.evlabex.epos.model.taxcategory.TaxCategory

import java.math.BigDecimal
import java.util.Currency

import org.threeten.bp.OffsetDateTime

/**
 * JvmOverloads emits constructor overloads for Java callers, so they can leave off trailing
 * arguments. Two properties use JsonProperty so their Kotlin names can differ from the JSON keys
 * notifyCallbackUrl and notifyCallbackFormat.
 */
data class Merchant @JvmOverloads constructor(

    val id: String? = null,
    val name: String? = null,
    val createdOn: OffsetDateTime ?= null,
    val mccCode: MccCode ?= null,
    val status: Status ?= null,
    val partner: Partner ?= null,
    val address: Address ?= null,
    val phone: String ?= null,
    val supportPhone : String ?= null,
    val supportEmail: String ?= null,
    val defaultNetTaxation: Boolean ?= null,
    val taxCategories: List<TaxCategory>?= null,
    @JsonProperty("notifyCallbackUrl") val notifyUrl: String ?= null,
    @JsonProperty("notifyCallbackFormat") val notifyFormat: NotifyFormat?= null,
    val defaultCurrency: Currency?= null,
    val configuredCurrencies: List<Currency>?= null,
    val serviceChargeRate: BigDecimal?= null,
    val serviceChargeTaxCategory: TaxCategory?= null,
    val tipTaxCategory: TaxCategory?= null,
    val smsSendingAllowed: Boolean?= null,
    val flatDiscount: BigDecimal?= null,
    val cashRegistersRequired: Boolean?= null,
    val receiptIncludedSaleItems:Boolean?= null,
    val taxNumber: String ?= null,
    val productStockEnabled: Boolean?= null) : Parcelable{

    /**
     * Returns 0 because none of the written values are file descriptors or other special objects
     * that the parcel needs to know about.
     */
    override fun describeContents(): Int {
        return 0
    }
    /**
     * The write order here is the read order in MerchantCreator.createFromParcel; one missing or
     * swapped write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // writeSerializable also accepts null, and readSerializable hands that null back, so this
        // field and the other Serializable fields need no presence flag.
        parcel.writeSerializable(createdOn)

        // Presence flag pattern: a null value writes only 0, and a present value writes 1 followed
        // by its own parcel data. The reader checks the flag before calling the nested CREATOR.
        if (mccCode != null) {
            parcel.writeInt(1)
            mccCode.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (status != null) {
            parcel.writeInt(1)
            // The enum is written by constant name, and the reader rebuilds it with valueOf, so
            // the written name must match a constant of Status.
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }

        if (partner != null) {
            parcel.writeInt(1)
            partner.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (address != null) {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(phone)
        parcel.writeString(supportPhone)
        parcel.writeString(supportEmail)

        // A nullable Boolean takes one or two ints: null writes 0, true writes 1 then 1, and false
        // writes 1 then 0.
        if (defaultNetTaxation != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (defaultNetTaxation) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        // A list is written as a flag, then its size, then each element in order. For example, two
        // categories write 1, then 2, then two TaxCategory payloads. An empty list writes 1 and 0,
        // which keeps it apart from null.
        if (taxCategories != null) {
            parcel.writeInt(1)
            parcel.writeInt(taxCategories.size)
            taxCategories.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(notifyUrl)

        if (notifyFormat != null) {
            parcel.writeInt(1)
            parcel.writeString(notifyFormat.name)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeSerializable(defaultCurrency)

        // Each currency is written with writeSerializable, and the reader casts each one back to a
        // non-null Currency.
        if (configuredCurrencies != null) {
            parcel.writeInt(1)
            parcel.writeInt(configuredCurrencies.size)
            configuredCurrencies.forEach { parcel.writeSerializable(it) }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeSerializable(serviceChargeRate)

        if (serviceChargeTaxCategory != null) {
            parcel.writeInt(1)
            serviceChargeTaxCategory.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (tipTaxCategory != null) {
            parcel.writeInt(1)
            tipTaxCategory.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (smsSendingAllowed != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (smsSendingAllowed) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeSerializable(flatDiscount)

        if (cashRegistersRequired != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (cashRegistersRequired) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        if (receiptIncludedSaleItems != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (receiptIncludedSaleItems) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(taxNumber)

        if (productStockEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (productStockEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Stored in the parcel as the constant name, so renaming a constant changes what valueOf
     * accepts when reading.
     */
    enum class Status {
        DISABLED, ENABLED, CLOSED
    }

    enum class NotifyFormat {
        DEFAULT, LEGACY
    }

    /**
     * The Android Parcelable mechanism looks up a static CREATOR field, and JvmField exposes this
     * field as a plain static field rather than through a getter.
     */
    companion object {

        @JvmField
        val CREATOR =
            MerchantCreator()
    }

    class MerchantCreator : Parcelable.Creator<Merchant> {
        /**
         * Kotlin evaluates named arguments in the order they appear at the call site. Here they
         * are listed in the writer's order, so each readInt and readString consumes the parcel in
         * sequence. Reordering these arguments would read fields out of step.
         */
        override fun createFromParcel(`in`: Parcel): Merchant =
            Merchant (
                id = `in`.readString(),
                name = `in`.readString(),
                createdOn = `in`.readSerializable() as OffsetDateTime ?,
                mccCode = if (`in`.readInt() != 0) {
                    MccCode.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                status = if (`in`.readInt() != 0) {
                    // The writer always puts a name after a flag of 1, so the string is expected
                    // to be non-null here. valueOf throws on a name that matches no constant.
                    Merchant.Status.valueOf(`in`.readString()!!)
                } else {
                    null
                },
                partner = if (`in`.readInt() != 0) {
                    Partner.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                address = if (`in`.readInt() != 0) {
                    Address.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                phone = `in`.readString(),
                supportPhone = `in`.readString(),
                supportEmail = `in`.readString(),
                defaultNetTaxation = if (`in`.readInt() != 0) {
                    `in`.readInt() != 0
                } else {
                    null
                },
                taxCategories = if (`in`.readInt() != 0) {
                    // The size read here controls how many TaxCategory entries the map consumes.
                    // The result becomes a mutable list that is held in the read-only List
                    // property.
                    val size = `in`.readInt()
                    (0 until size).map { TaxCategory.CREATOR.createFromParcel(`in`) }.toMutableList()
                } else {
                    null
                },
                notifyUrl = `in`.readString(),
                notifyFormat = if (`in`.readInt() != 0) {
                    NotifyFormat.valueOf(`in`.readString()!!)
                } else {
                    null
                },
                defaultCurrency = `in`.readSerializable() as Currency ?,
                configuredCurrencies = if (`in`.readInt() != 0) {
                    val size = `in`.readInt()
                    (0 until size).map { `in`.readSerializable() as Currency }.toMutableList()
                } else {
                    null
                },
                serviceChargeRate = `in`.readSerializable() as BigDecimal? ,
                serviceChargeTaxCategory = if (`in`.readInt() != 0) {
                    TaxCategory.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                tipTaxCategory = if (`in`.readInt() != 0) {
                    TaxCategory.CREATOR.createFromParcel(`in`)
                } else {
                    null
                },
                smsSendingAllowed = if (`in`.readInt() != 0) {
                    `in`.readInt() != 0
                } else {
                    null
                },
                flatDiscount = `in`.readSerializable() as BigDecimal? ,
                cashRegistersRequired = if (`in`.readInt() != 0) {
                    `in`.readInt() != 0
                } else {
                    null
                },
                receiptIncludedSaleItems = if (`in`.readInt() != 0) {
                    `in`.readInt() != 0
                } else {
                    null
                },
                taxNumber = `in`.readString(),
                productStockEnabled = if (`in`.readInt() != 0) {
                    `in`.readInt() != 0
                } else {
                    null
                }

            )

        /**
         * Returns an array of the requested length filled with nulls, as Parcelable.Creator
         * requires for array unmarshalling.
         */
        override fun newArray(size: Int): Array<Merchant?> {
            return arrayOfNulls(size)
        }

    }

}
