/*
 * Shows a captured signature and reports the user's decision through a single-value RxJava
 * subject: confirming emits true and canceling emits false.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.util.events.CancelableEvent;
import de.evlabex.epos.util.events.ConfirmableEvent;
import de.evlabex.epos.util.events.TerminalEvent;

import io.reactivex.subjects.SingleSubject;

public class AppSignatureConfirmationEvent implements CancelableEvent, ConfirmableEvent,
        TerminalEvent.AppSignatureConfirmation {

    /**
     * Whoever subscribes to this subject receives one result; a SingleSubject ignores any signal
     * after the first, so a second confirm or cancel has no effect.
     */
    private SingleSubject<Boolean> confirmationSubject;
    private byte[] enteredSignature;

    public AppSignatureConfirmationEvent(
            SingleSubject<Boolean> confirmationSubject,
            byte[] enteredSignature) {
        this.confirmationSubject = confirmationSubject;
        this.enteredSignature = enteredSignature;
    }

    @Override
    public void signatureConfirmed() {
        confirmationSubject.onSuccess(true);
    }

    @Override
    public void signatureCanceled() {
        confirmationSubject.onSuccess(false);
    }

    @Override
    public byte[] getEnteredSignature() {
        return enteredSignature;
    }
}
