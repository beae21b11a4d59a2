package de.evlabex.epos.exceptions;

/**
 * Exception thrown if the current device is detected to be a rooted device.
 */
@SuppressWarnings("WeakerAccess")
public class RootedDeviceException extends IllegalStateException {

}
