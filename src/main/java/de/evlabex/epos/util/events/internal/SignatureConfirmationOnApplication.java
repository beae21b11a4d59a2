/*
 * Event object that carries a caller-supplied SingleSubject<Boolean>, through which whoever
 * handles the event can emit one Boolean answer.
 */
package de.evlabex.epos.util.events.internal;

import de.evlabex.epos.util.events.ConfirmableEvent;
import de.evlabex.epos.util.events.Event;

import io.reactivex.subjects.SingleSubject;

/**
 * Signature confirmation on application
 */
public class SignatureConfirmationOnApplication implements ConfirmableEvent, Event {
    /**
     * Set only in the constructor and stored as given, so it is null if the caller passes null.
     */
    private SingleSubject<Boolean> subject;

    public SignatureConfirmationOnApplication(SingleSubject<Boolean> subject) {
        this.subject = subject;
    }

    public SingleSubject<Boolean> getSubject() {
        return subject;
    }
}
