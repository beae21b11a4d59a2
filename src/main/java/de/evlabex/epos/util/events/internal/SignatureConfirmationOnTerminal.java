/*
 * Marker event with no state; only its type carries meaning.
 */
package de.evlabex.epos.util.events.internal;

import de.evlabex.epos.util.events.Event;

public class SignatureConfirmationOnTerminal implements Event {
}
