/*
 * Password prompt event: confirming emits true and cancelling emits false on the SingleSubject,
 * which keeps only the first result, so later calls have no effect.
 */
package de.evlabex.epos.util.events.acceptance

import de.evlabex.epos.util.events.CancelableEvent
import de.evlabex.epos.util.events.ConfirmableEvent
import de.evlabex.epos.util.events.Event
import io.reactivex.subjects.SingleSubject

class PasswordConfirmationEvent(private val subject: SingleSubject<Boolean>) : CancelableEvent, ConfirmableEvent, Event.PasswordConfirmation {
    override fun passwordConfirmed() {
        subject.onSuccess(true)
    }

    override fun passwordCanceled() {
        subject.onSuccess(false)
    }
}
