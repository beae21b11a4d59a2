/*
 * Converts cashier records from mswitch to the model, including their pin validity status. It also
 * turns a model cashier update into the mswitch update object. Reading a cashier pulls in its
 * nested user and merchant through UserConverter and MerchantConverter. As a result, each cashier
 * conversion also runs the full merchant conversion with its partner, address and currencies.
 * Updates go the other way and carry the user only as a reference.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.model.erp.MerchantCashierUpdate;
import de.evlabex.epos.mswitch.model.erp.MerchantCashier;
import de.evlabex.epos.mswitch.model.erp.PinValidity;
import de.evlabex.epos.mswitch.model.erp.PinValidityStatus;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public class MerchantCashierConverter {

    public static final Converter<MerchantCashier, de.evlabex.epos.model.erp.MerchantCashier> converter =
            MerchantCashierConverter::toModel;
    public static final Converter<PinValidityStatus, de.evlabex.epos.model.erp.PinValidityStatus> statusConverter =
            MerchantCashierConverter::toModelStatus;
    public static final Converter<PinValidity, de.evlabex.epos.model.erp.PinValidity> validityConverter =
            MerchantCashierConverter::toModelValidity;
    public static final Converter<MerchantCashierUpdate, de.evlabex.epos.mswitch.model.erp.MerchantCashierUpdate>
            updateConverter = MerchantCashierConverter::toMswitchUpdate;

    private static de.evlabex.epos.model.erp.MerchantCashier toModel(MerchantCashier cashier) {
        // The encrypted pin is copied as is, and this converter never decrypts or inspects it. The
        // version is passed last, matching the model constructor's order.
        return new de.evlabex.epos.model.erp.MerchantCashier(cashier.getId(), cashier.getExternalId(),
                cashier.getFirstName(), cashier.getLastName(), cashier.getEncryptedPin(),
                Converters.convert(cashier.getUser(), UserConverter.userConverter),
                Converters.convert(cashier.getMerchant(), MerchantConverter.converter),
                cashier.getVersion());
    }

    private static de.evlabex.epos.model.erp.PinValidityStatus toModelStatus(PinValidityStatus status) {
        // Statuses are mapped by constant name. Each mswitch status therefore needs a model
        // constant with the same name, or valueOf throws IllegalArgumentException.
        return de.evlabex.epos.model.erp.PinValidityStatus.valueOf(status.name());
    }

    private static de.evlabex.epos.model.erp.PinValidity toModelValidity(PinValidity validity) {
        return new de.evlabex.epos.model.erp.PinValidity(Converters.convert(validity.getStatus(), statusConverter));
    }

    /**
     * Only the external id, first and last name, pin and user reference are set here. Every other
     * field of the mswitch update stays as the no-argument constructor left it.
     */
    private static de.evlabex.epos.mswitch.model.erp.MerchantCashierUpdate toMswitchUpdate(
            MerchantCashierUpdate update) {
        de.evlabex.epos.mswitch.model.erp.MerchantCashierUpdate result =
                new de.evlabex.epos.mswitch.model.erp.MerchantCashierUpdate();
        result.setExternalId(update.getExternalId());
        result.setFirstName(update.getFirstName());
        result.setLastName(update.getLastName());
        result.setPin(update.getPin());
        result.setUser(Converters.convert(update.getUser(), UserConverter.modelUserRefConverter));
        return result;
    }
}
