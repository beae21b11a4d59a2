package de.evlabex.accept.sdk.extensions;

/**
 * A step an extension needs the app to run after login (e.g. pairing a terminal).
 */
public interface LoginStep {
    String getName();
}
