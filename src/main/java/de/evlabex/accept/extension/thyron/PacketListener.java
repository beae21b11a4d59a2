/*
 * Callback that receives each parsed packet of type T.
 */
package de.evlabex.accept.extension.thyron;

public interface PacketListener<T extends BasePacket> {
    void onPacketReceived(T packet);
}
