package de.evlabex.accept.sdk.extensions;

/**
 * A terminal found by discovery: its id (Bluetooth address or USB device name), a name to show and, for USB,
 * vendor and product id.
 */
public class Device {

    public final String id;
    public final String displayName;
    public final String vendorId;
    public final String productId;

    public Device(String id, String displayName) {
        this(id, displayName, null, null);
    }

    public Device(String id, String displayName, String vendorId, String productId) {
        this.id = id;
        this.displayName = displayName;
        this.vendorId = vendorId;
        this.productId = productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Device)) {
            return false;
        }
        Device other = (Device) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Device{" + id + ", " + displayName + "}";
    }
}
