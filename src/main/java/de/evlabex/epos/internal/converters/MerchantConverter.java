/*
 * Converts an mswitch merchant into the model merchant. It also builds id-only mswitch merchant
 * references from either an mswitch merchant or a model merchant reference. The main conversion
 * walks the merchant's nested data through sibling converters: PartnerConverter, AddressConverter,
 * tax categories through the shared TaxCategoryConverters instance, and currencies through
 * CurrencyConverter. The MCC code, status and notify format are handled by converters local to
 * this class, and the two enums are matched by constant name.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.model.merchant.MerchantRef;
import de.evlabex.epos.mswitch.model.enums.NotifyCallbackFormat;
import de.evlabex.epos.mswitch.model.enums.Status;
import de.evlabex.epos.mswitch.model.mcc.MccCode;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public final class MerchantConverter {
    public static final Converter<Merchant, de.evlabex.epos.model.merchant.Merchant> converter =
            MerchantConverter::toModel;

    public static final Converter<Merchant, de.evlabex.epos.mswitch.model.user.MerchantRef> mswitchRefConverter =
            MerchantConverter::toMswitchRef;

    public static final Converter<MerchantRef,
            de.evlabex.epos.mswitch.model.user.MerchantRef> mswitchRefFromModelConverter =
            MerchantConverter::toMswitchRefFromRef;

    public static final Converter<MccCode, de.evlabex.epos.model.mcc.MccCode> mccCodeConverter =
            MerchantConverter::toModelMccCode;
    public static final Converter<Status, de.evlabex.epos.model.merchant.Merchant.Status>
            statusConverter =
            MerchantConverter::toModelStatus;
    public static final Converter<NotifyCallbackFormat, de.evlabex.epos.model.merchant.Merchant
            .NotifyFormat>
            notifyFormatConverter = MerchantConverter::toModelNotifyFormat;


    private static de.evlabex.epos.model.merchant.Merchant toModel(Merchant merchant) {
        // Twenty-five arguments go positionally into the model constructor, so any insertion or
        // reordering must follow its parameter order exactly. Neighbouring values of the same
        // type, such as phone, support phone and support email, would otherwise swap without a
        // compile error. The three tax-category arguments reuse one converter from the shared
        // instance. The same currency converter is passed for the default currency and the
        // configured currencies.
        return new de.evlabex.epos.model.merchant.Merchant(merchant.getId(),
                merchant.getName(), merchant.getCreatedOn(),
                Converters.convert(merchant.getMccCode(), mccCodeConverter),
                Converters.convert(merchant.getStatus(), statusConverter),
                Converters.convert(merchant.getPartner(), PartnerConverter.converter),
                Converters.convert(merchant.getAddress(), AddressConverter.converter),
                merchant.getPhone(), merchant.getSupportPhone(), merchant.getSupportEmail(),
                merchant.getDefaultNetTaxation(),
                Converters.convert(merchant.getTaxCategories(),
                        TaxCategoryConverters.instance.getTaxCategoryConverter()),
                merchant.getNotifyCallbackUrl(),
                Converters.convert(merchant.getNotifyCallbackFormat(), notifyFormatConverter),
                Converters.convert(merchant.getDefaultCurrency(), CurrencyConverter.javaCurrencyConverter),
                Converters.convert(merchant.getConfiguredCurrencies(), CurrencyConverter.javaCurrencyConverter),
                merchant.getServiceChargeRate(), Converters.convert(merchant.getServiceChargeTaxCategory(),
                TaxCategoryConverters.instance.getTaxCategoryConverter()),
                Converters.convert(merchant.getTipTaxCategory(),
                        TaxCategoryConverters.instance.getTaxCategoryConverter()),
                merchant.getSmsSendingAllowed(), merchant.getFlatDiscount(),
                merchant.isCashRegistersRequired(),
                merchant.getReceiptIncludedSaleItems(), merchant.getTaxNumber(),
                merchant.isProductStockEnabled());
    }

    /**
     * Only the id is kept. For the same id, this and toMswitchRefFromRef produce references with
     * identical content, whichever source type they start from.
     */
    private static de.evlabex.epos.mswitch.model.user.MerchantRef toMswitchRef(Merchant merchant) {
        return new de.evlabex.epos.mswitch.model.user.MerchantRef(merchant.getId());
    }

    private static de.evlabex.epos.mswitch.model.user.MerchantRef toMswitchRefFromRef(MerchantRef ref) {
        return new de.evlabex.epos.mswitch.model.user.MerchantRef(ref.getId());
    }

    private static de.evlabex.epos.model.mcc.MccCode toModelMccCode(MccCode code) {
        return new de.evlabex.epos.model.mcc.MccCode(code.getMcc(), code.getName());
    }

    private static de.evlabex.epos.model.merchant.Merchant.Status toModelStatus(Status status) {
        // The enum is matched by name, so a status added on the mswitch side needs a model
        // constant with the same name. Otherwise valueOf throws IllegalArgumentException.
        return de.evlabex.epos.model.merchant.Merchant.Status.valueOf(status.name());
    }

    private static de.evlabex.epos.model.merchant.Merchant.NotifyFormat toModelNotifyFormat(
            NotifyCallbackFormat format) {
        // This follows the same name-matching rule as the status mapping, applied to the notify
        // callback format.
        return de.evlabex.epos.model.merchant.Merchant.NotifyFormat.valueOf(format.name());
    }
}
