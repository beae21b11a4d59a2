/*
 * Describes a Spire payment terminal by adding model name, serial number and application version
 * to the extension, display name, device ID and communication type kept by its base class.
 * Equality and hashing use only these three added fields, so two instances with different device
 * IDs or display names still compare equal when those three match.
 */
package de.evlabex.epos.extension.spire;

import de.evlabex.epos.extension.CommunicationType;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;
import de.evlabex.epos.extension.terminal.TerminalDevice;

/**
 * Implementation of the generic primary emv terminal device interface specific for Spire.
 * It holds additional device specific information like model-name, serial-no, application version, etc.
 */
public class SpireTerminalDevice extends SpireTerminalUninitializedDevice implements TerminalDevice {

    private String modelName;
    private String serialNumber;
    private String applicationVersion;

    public SpireTerminalDevice(final EposTerminalExtension extension,
                               final String deviceId,
                               final String displayName,
                               final String modelName,
                               final String serialNumber,
                               final String applicationVersion,
                               final CommunicationType communicationType) {

        // The base constructor takes the display name before the device ID, the reverse of this
        // constructor's parameter order.
        super(extension, displayName, deviceId, communicationType);

        this.modelName = modelName;
        this.serialNumber = serialNumber;
        this.applicationVersion = applicationVersion;
    }

    public String getModelName() {
        return modelName;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Each field is compared null-safely: two nulls match, while one null against a value does
     * not.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SpireTerminalDevice device = (SpireTerminalDevice) o;

        if (modelName != null ? !modelName.equals(device.modelName) : device.modelName != null) return false;
        if (serialNumber != null ? !serialNumber.equals(device.serialNumber) : device.serialNumber != null)
            return false;
        if (applicationVersion != null) {
            result = applicationVersion.equals(device.applicationVersion);
        } else if (device.applicationVersion != null) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual factor of 31, a null field
        // adding 0, so equal devices get equal hashes; with all three null the hash is 0.
        int result = modelName != null ? modelName.hashCode() : 0;
        result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
        result = 31 * result + (applicationVersion != null ? applicationVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The device ID is printed under the label macAddress.
        return "SpireTerminalDevice{" +
                "macAddress='" + getDeviceId() + '\'' +
                ", displayName='" + getDisplayName() + '\'' +
                ", modelName='" + modelName + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", applicationVersion='" + applicationVersion + '\'' +
                '}';
    }
}
