package com.renbezo.easyentry.appmodules.main.logic;

import android.os.Bundle;

/**
 * Receives what the TicketValidator did with a ticket and which popup button the user pressed.
 */
public interface TicketValidatedCallback {

    void onTicketValidated(Bundle arguments);

    void onTicketInvalidated(Bundle arguments);

    /** "Check in anyway" on the unpaid popup. */
    void onCheckInErrorClicked(TicketValidationResponse response);

    /** "Check out" on the already-checked-in popup. */
    void onCheckOutErrorClicked(TicketValidationResponse response);

    void onDismissOnErrorClicked(TicketValidationResponse response);
}
