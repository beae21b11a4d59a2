/*
 * Status update that carries a captured signature; its message is always the fixed
 * signature-requested string resource, with no format arguments.
 */
package de.evlabex.epos.util.events.general;

import android.content.Context;

import de.evlabex.epos.extension.R;
import de.evlabex.epos.util.events.Event;
import de.evlabex.epos.util.events.TerminalEvent;

public class SignatureConfirmationEvent implements Event.Update, TerminalEvent.SignatureConfirmation {

    private byte[] enteredSignature;

    public SignatureConfirmationEvent(byte[] enteredSignature) {
        this.enteredSignature = enteredSignature;
    }

    @Override
    public int getMessageId() {
        return R.string.signature_requested;
    }

    @Override
    public String getMessage(Context c) {
        // Reads the resource directly instead of through getMessageId, so the two must be changed
        // together to stay consistent.
        return c.getString(R.string.signature_requested);
    }

    @Override
    public byte[] getEnteredSignature() {
        return enteredSignature;
    }

    @Override
    public Object[] getMessageArgs() {
        return new Object[0];
    }
}
