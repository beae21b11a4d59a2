/*
 * Lists how a device connects: audio jack, Bluetooth, USB, or other.
 */
package de.evlabex.epos.extension

enum class CommunicationType {
    AUDIO_JACK,
    BLUETOOTH,
    USB,
    OTHER
}
