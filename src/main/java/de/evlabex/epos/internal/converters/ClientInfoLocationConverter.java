/*
 * Converts client device info and geographic location in both directions between the mswitch sale
 * classes and the model sale classes. The model types are built through their constructors. The
 * mswitch types are created empty and filled by setters. Each direction copies the same six info
 * fields or the two coordinates one-to-one, without transforming them.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.sale.ClientInfo;
import de.evlabex.epos.mswitch.model.sale.Location;
import de.evlabex.epos.util.Converter;

public final class ClientInfoLocationConverter {
    public static final Converter<ClientInfo, de.evlabex.epos.model.sale.ClientInfo>
            modelClientInfoConverter = ClientInfoLocationConverter::toModelClientInfo;

    public static final Converter<de.evlabex.epos.model.sale.ClientInfo, ClientInfo>
            mswitchClientInfoConverter = ClientInfoLocationConverter::toMswitchClientInfo;


    public static final Converter<Location, de.evlabex.epos.model.sale.Location> modelLocationConverter =
            ClientInfoLocationConverter::toModelLocation;

    public static final Converter<de.evlabex.epos.model.sale.Location, Location> mswitchLocationConverter =
            ClientInfoLocationConverter::toMswitchLocation;

    /**
     * Arguments follow the constructor order: app id, app version, OS type, OS version, SDK
     * version, then device type. If two of these share a type, swapping them would compile and
     * assign values to the wrong fields.
     */
    private static de.evlabex.epos.model.sale.ClientInfo toModelClientInfo(ClientInfo info) {
        return new de.evlabex.epos.model.sale.ClientInfo(
                info.getAppId(),
                info.getAppVersion(),
                info.getOsType(),
                info.getOsVersion(),
                info.getAppSDKVersion(),
                info.getDeviceType());
    }

    /**
     * Because this direction uses setters, the order of the calls does not matter. Any field later
     * added to ClientInfo must also be copied here, or it stays unset on the result.
     */
    private static ClientInfo toMswitchClientInfo(de.evlabex.epos.model.sale.ClientInfo info) {
        ClientInfo result = new ClientInfo();
        result.setAppId(info.getAppId());
        result.setAppVersion(info.getAppVersion());
        result.setOsType(info.getOsType());
        result.setOsVersion(info.getOsVersion());
        result.setAppSDKVersion(info.getAppSDKVersion());
        result.setDeviceType(info.getDeviceType());
        return result;
    }

    private static de.evlabex.epos.model.sale.Location toModelLocation(Location location) {
        return new de.evlabex.epos.model.sale.Location(location.getLat(), location.getLon());
    }

    private static Location toMswitchLocation(de.evlabex.epos.model.sale.Location location) {
        Location result = new Location();
        result.setLat(location.getLat());
        result.setLon(location.getLon());
        return result;
    }

}
