/*
 * Converts a cash-register shift report from mswitch to model form, nested several levels deep.
 * The report converter calls the converters for the cash register, merchant, shop, cash balance
 * and report categories. Each category in turn converts its type and its items, and each item
 * converts its item type. Merchant and shop addresses reuse AddressConverter, the register
 * currency reuses CurrencyConverter, and the enum converters match constants by name. Each level
 * is exposed as its own public field and can also be applied on its own.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReport;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportCashBalance;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportCashRegister;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportCategory;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportCategoryItem;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportCategoryItemType;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportCategoryType;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportMerchant;
import de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports.ShiftReportShop;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public final class ShiftReportConverter {
    /**
     * These fields hold method references, so the order in which they are declared does not
     * matter. The converters they use are read only when a conversion runs, after class
     * initialisation.
     */
    public static final Converter<ShiftReportCategoryItemType,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryItemType>
            itemTypeConverter =
            ShiftReportConverter::toModelItemType;

    public static final Converter<ShiftReportCategoryItem,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryItem>
            categoryItemConverter = ShiftReportConverter::toModelCategoryItem;

    public static final Converter<ShiftReportCategoryType,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryType>
            categoryTypeConverter
            = ShiftReportConverter::toModelCategoryType;

    public static final Converter<ShiftReportCategory,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategory>
            categoryConverter = ShiftReportConverter::toModelCategory;

    public static final Converter<ShiftReportCashBalance,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCashBalance>
            cashBalanceConverter =
            ShiftReportConverter::toModelCashBalance;

    public static final Converter<ShiftReportShop,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportShop>
            shopConverter =
            ShiftReportConverter::toModelShop;

    public static final Converter<ShiftReportMerchant,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportMerchant>
            merchantConverter =
            ShiftReportConverter::toModelMerchant;

    public static final Converter<ShiftReportCashRegister,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCashRegister>
            cashRegisterConverter = ShiftReportConverter::toModelCashRegister;

    public static final Converter<ShiftReport,
            de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReport>
            converter = ShiftReportConverter::toModelReport;

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryItemType
    toModelItemType(ShiftReportCategoryItemType type) {
        // The item type is matched by name, so a model constant with the same name must exist.
        // Otherwise valueOf throws IllegalArgumentException. This method is reached from the
        // report conversion through the category and item converters.
        return de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryItemType
                .valueOf(type.name());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryItem toModelCategoryItem(
            ShiftReportCategoryItem item) {
        // Net, tax and gross amounts are copied as supplied. This code does not recompute them or
        // check that net plus tax equals gross.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryItem(
                Converters.convert(item.getItemType(), itemTypeConverter), item.getName(), item.getNetAmount(),
                item.getTaxAmount(), item.getGrossAmount());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryType toModelCategoryType(
            ShiftReportCategoryType type) {
        // This follows the same name-matching rule as the item type, applied to the category type.
        return de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategoryType.valueOf(
                type.name());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategory toModelCategory(
            ShiftReportCategory category) {
        // The category's items are converted with categoryItemConverter, which also maps each
        // item's type. The name is passed last to match the model constructor.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCategory(
                Converters.convert(category.getCategoryType(), categoryTypeConverter),
                Converters.convert(category.getCategoryItems(), categoryItemConverter), category.getName());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCashBalance toModelCashBalance(
            ShiftReportCashBalance balance) {
        // Eight cash figures are passed positionally: purchases, refunds, opening, closing,
        // expected closing, actual closing, operations balance, then short/over. They are copied
        // as is, and short/over is not recomputed from the expected and actual closing amounts. If
        // these figures share one type, a misordered argument would compile and yield wrong
        // totals.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCashBalance(
                balance.getCashPurchases(),
                balance.getCashRefunds(), balance.getOpeningAmount(), balance.getClosingAmount(),
                balance.getExpectedClosingAmount(),
                balance.getActualClosingAmount(), balance.getCashOperationsBalance(),
                balance.getShortOver());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportShop toModelShop(
            ShiftReportShop shop) {
        // The report's shop keeps only its address, external id and site id. The address goes
        // through AddressConverter, which in turn runs CountryConverter for the country.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportShop(
                Converters.convert(shop.getAddress(), AddressConverter.converter),
                shop.getExternalId(), shop.getSiteId());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportMerchant toModelMerchant(
            ShiftReportMerchant merchant) {
        // The merchant embedded in a report is a reduced snapshot of name, address, phone and tax
        // number. It is not the full model produced by MerchantConverter.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportMerchant(
                merchant.getName(),
                Converters.convert(merchant.getAddress(), AddressConverter.converter),
                merchant.getPhone(), merchant.getTaxNumber());
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCashRegister toModelCashRegister(
            ShiftReportCashRegister register) {
        // The register currency becomes a java.util.Currency, so an unknown currency code makes
        // Currency.getInstance throw.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReportCashRegister(
                register.getName(),
                register.getExternalId(),
                register.getCashDrawerTypeName(), register.getCashDrawerSerialNo(),
                Converters.convert(register.getCurrency(), CurrencyConverter.javaCurrencyConverter));
    }

    private static de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReport toModelReport(
            ShiftReport report) {
        // The scalar shift fields come first. They are followed by the five nested parts in the
        // model constructor's order: register, merchant, shop, cash balance, then categories.
        return new de.evlabex.epos.model.cashregisters.shift.shiftreports.ShiftReport(
                report.getReportNumber(), report.getShiftId(), report.getOpenTime(),
                report.getCloseTime(), report.getOpeningNote(), report.getClosingNote(),
                report.getOpenedBy(), report.getClosedBy(),
                Converters.convert(report.getCashRegister(), cashRegisterConverter),
                Converters.convert(report.getMerchant(), merchantConverter),
                Converters.convert(report.getShop(), shopConverter),
                Converters.convert(report.getCashBalance(), cashBalanceConverter),
                Converters.convert(report.getReportCategories(), categoryConverter));
    }
}
