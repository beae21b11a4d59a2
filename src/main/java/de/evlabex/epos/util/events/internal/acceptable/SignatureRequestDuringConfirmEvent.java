/*
 * Adds no state or behavior to SignatureRequestEvent; it passes its byte-array SingleSubject to
 * the parent so handlers can tell it apart by type.
 */
package de.evlabex.epos.util.events.internal.acceptable;

import de.evlabex.epos.util.events.acceptance.SignatureRequestEvent;

import io.reactivex.subjects.SingleSubject;

public class SignatureRequestDuringConfirmEvent extends SignatureRequestEvent {
    public SignatureRequestDuringConfirmEvent(SingleSubject<byte[]> subject) {
        super(subject);
    }
}
