package de.evlabex.epos.exceptions.extension;

import de.evlabex.epos.extension.EposPublicExtension;

/**
 * Abstract class which is basis for exceptions related with problems on communication.
 */
public abstract class CommunicationException extends ExtensionException {
    /**
     * Abstract, so only the concrete subclasses are thrown; catching this type covers every
     * communication failure listed below it.
     */
    public CommunicationException(EposPublicExtension extension, int messageId, Object... messageArgs) {
        this(extension, null, messageId, messageArgs);
    }

    public CommunicationException(EposPublicExtension extension, Throwable cause, int messageId, Object... messageArgs) {
        super(extension, cause, messageId, messageArgs);
    }
}
