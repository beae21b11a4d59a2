/*
 * Asks for a signature and hands the result to a waiting RxJava single subject: an entered
 * signature completes it with the bytes, while a cancel fails it with
 * SignatureRequestCanceledException.
 */
package de.evlabex.epos.util.events.acceptance;

import de.evlabex.epos.exceptions.sale.SignatureRequestCanceledException;
import de.evlabex.epos.util.events.CancelableEvent;
import de.evlabex.epos.util.events.TerminalEvent;

import io.reactivex.subjects.SingleSubject;

public class SignatureRequestEvent implements CancelableEvent, TerminalEvent.SignatureRequest {

    /**
     * Completes at most once; signals after the first are ignored.
     */
    private SingleSubject<byte[]> signatureSubject;

    public SignatureRequestEvent(SingleSubject<byte[]> signatureSubject) {
        this.signatureSubject = signatureSubject;
    }

    @Override
    public void signatureEntered(byte[] signature) {
        signatureSubject.onSuccess(signature);
    }

    @Override
    public void signatureCanceled() {
        signatureSubject.onError(new SignatureRequestCanceledException());
    }
}
