/*
 * Base for parsed terminal messages, holding the payload bytes, identifier, response status and
 * sequence number that subclasses fill in; each subclass must also push itself to a UI listener
 * and give a debug string of its data.
 */
package de.evlabex.epos.extension.spire.protocol.model;

import de.evlabex.epos.extension.spire.comm.SpireService;
import de.evlabex.epos.extension.spire.exceptions.AbortedByUserException;

import java.util.concurrent.TimeoutException;

public abstract class ProtocolMessage {

    protected byte[] data;

    protected int identifier;

    protected SpireProtocol_Message.Response response;

    protected int sequence;

    public int getSequence() {
        return sequence;
    }

    /**
     * Returns the internal array itself, so changes made by the caller also change this message.
     */
    public byte[] getData() {
        return data;
    }

    public abstract void updateToUI(SpireService.TerminalExtensionListener listener) throws TimeoutException, AbortedByUserException;

    public abstract String toStringData();
}
