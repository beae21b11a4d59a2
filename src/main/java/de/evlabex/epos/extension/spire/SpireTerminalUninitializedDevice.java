/*
 * Holds what discovery learned about a Spire terminal that is not yet connected: display name,
 * device id, communication type and the extension that found it. getExtension exposes that
 * extension only through its four identity getters. Equality and hashing use just the display name
 * and device id, so two discoveries of the same device under the same name compare equal whatever
 * their extension or communication type.
 */
package de.evlabex.epos.extension.spire;

import de.evlabex.epos.extension.CommunicationType;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice;

public class SpireTerminalUninitializedDevice implements UninitializedTerminalDevice {

    private final String displayName;
    private final String deviceId;
    private final EposTerminalExtension extension;
    private final CommunicationType communicationType;

    public SpireTerminalUninitializedDevice(EposTerminalExtension extension,
                                            String displayName,
                                            String deviceId,
                                            CommunicationType communicationType) {
        this.extension = extension;
        this.displayName = displayName;
        this.deviceId = deviceId;
        this.communicationType = communicationType;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public EposTerminalExtension getExtension() {
        // Returns a new wrapper on each call that forwards only vendor, model, extension name and
        // version, so holders of the device cannot reach the extension's other operations through
        // it; two wrappers are never equal to each other.
        return new EposTerminalExtension() {
            public String getVendor() {
                return extension.getVendor();
            }
            public String getModelName() {
                return extension.getModelName();
            }
            public String getExtensionName() {
                return extension.getExtensionName();
            }
            public String getExtensionVersion() {
                return extension.getExtensionVersion();
            }
        };
    }

    @Override
    public CommunicationType getCommunicationType() {
        return communicationType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpireTerminalUninitializedDevice that = (SpireTerminalUninitializedDevice) o;

        // Null-safe comparison: two null display names match, while null against non-null does
        // not.
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals in the usual 31-multiplier form, so equal devices
        // hash alike; a null field contributes 0.
        int result = displayName != null ? displayName.hashCode() : 0;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SpireTerminalUninitializedDevice{" +
                  "displayForUserName='" + displayName + '\'' +
                  ", deviceId='" + deviceId + '\'' +
                  '}';
    }

}
