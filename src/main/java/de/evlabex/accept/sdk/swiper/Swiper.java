package de.evlabex.accept.sdk.swiper;

/**
 * A card reader plugged into the phone, provided by an Extension.
 */
public interface Swiper {
    void destroy();
}
