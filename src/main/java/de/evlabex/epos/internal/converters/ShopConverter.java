/*
 * Converts an mswitch shop to the model shop, including its address, owning merchant and status,
 * and builds id-only mswitch shop references. Converting a shop also runs the full
 * MerchantConverter conversion of its merchant.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.merchant.Shop;
import de.evlabex.epos.mswitch.model.merchant.ShopRef;
import de.evlabex.epos.mswitch.model.merchant.Status;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public final class ShopConverter {
    public static final Converter<Status, de.evlabex.epos.model.merchant.Shop.Status> statusConverter =
            ShopConverter::toModelStatus;

    public static final Converter<Shop, de.evlabex.epos.model.merchant.Shop> converter =
            ShopConverter::toModel;

    public static final Converter<Shop, ShopRef> mswitchRefConverter =
            ShopConverter::toMswitchRef;

    private static de.evlabex.epos.model.merchant.Shop.Status toModelStatus(Status status) {
        // This Status comes from the mswitch merchant package and is distinct from the enums
        // Status that MerchantConverter maps. Its constant names must match Shop.Status, or
        // valueOf throws IllegalArgumentException.
        return de.evlabex.epos.model.merchant.Shop.Status.valueOf(status.name());
    }

    private static de.evlabex.epos.model.merchant.Shop toModel(Shop shop) {
        // Arguments are positional: id, address, merchant, external id, site id, status, then
        // name. The name comes last here even though it is a plain field.
        return new de.evlabex.epos.model.merchant.Shop(shop.getId(),
                Converters.convert(shop.getAddress(), AddressConverter.converter),
                Converters.convert(shop.getMerchant(), MerchantConverter.converter),
                shop.getExternalId(), shop.getSiteId(),
                Converters.convert(shop.getStatus(), statusConverter),
                shop.getName());
    }

    /**
     * Only the id is set, so the reference carries none of the shop's other fields.
     */
    private static ShopRef toMswitchRef(Shop shop) {
        ShopRef ref = new ShopRef();
        ref.setId(shop.getId());
        return ref;
    }
}
