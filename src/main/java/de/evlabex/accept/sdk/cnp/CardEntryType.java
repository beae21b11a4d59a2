/*
 * Ways a card is read; CNPController starts with SWIPE_OR_ICC.
 */
package de.evlabex.accept.sdk.cnp;

public enum CardEntryType {
    ICC, SWIPE, SWIPE_OR_ICC, CONTACT_LESS
}
