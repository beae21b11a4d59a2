package de.evlabex.accept.sdk.cnp;

/**
 * A card terminal a CNPController can connect to.
 */
public interface CNPDevice {
    String getName();

    String getAddress();
}
