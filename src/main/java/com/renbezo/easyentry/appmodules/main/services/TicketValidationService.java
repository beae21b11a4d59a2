/*
 * Runs the lookup step of ticket validation in the background. It resolves either a Participant
 * object or an identifier string into a TicketValidationResponse, based on the validation type.
 * One constructor sets the participant and the other sets the identifier; when a participant is
 * present, it takes precedence. onPostExecute attaches the type and the caller's Bundle, then
 * passes the response to onTicketCheckServiceCompleted on the UI thread.
 */
package com.renbezo.easyentry.appmodules.main.services;

import android.os.AsyncTask;
import android.os.Bundle;

import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.common.models.Participant;

public class TicketValidationService extends AsyncTask<Boolean, Void, TicketValidationResponse> {

    private TicketValidator.ValidationType      validationType      = TicketValidator.ValidationType.VALIDATE_TICKET;
    private TicketValidator                     ticketValidator     = null;
    private Participant participant = null;
    private String identifierString = null;
    /**
     * Not read in the background. It is only copied onto the response, so the caller gets it back
     * with the result.
     */
    private Bundle arguments = null;

    public TicketValidationService(TicketValidator.ValidationType validationType,
                                    Bundle arguments,
                                    Participant participant,
                                    TicketValidator ticketValidator){
        this.participant=participant;
        this.ticketValidator=ticketValidator;
        this.validationType=validationType;
        this.arguments=arguments;
    }

    public TicketValidationService(TicketValidator.ValidationType validationType,
                                   Bundle arguments,
                                   String identifierString,
                                   TicketValidator ticketValidator){
        this.identifierString=identifierString;
        this.ticketValidator=ticketValidator;
        this.validationType=validationType;
        this.arguments=arguments;
    }

    @Override
    protected TicketValidationResponse doInBackground(final Boolean... uncheckDecrement) {
        switch(validationType){
            case TRACK_PARTICIPANT:
                if(participant!=null)
                    return ticketValidator.validateForShowOnlyParticipantTicket(participant);
                return ticketValidator.validateForShowOnlyParticipantTicket(identifierString);
            case VALIDATE_TICKET:
                if(participant!=null)
                    return ticketValidator.validateTicketForChecking(participant, uncheckDecrement[0]);
                return ticketValidator.validateTicketForChecking(identifierString, uncheckDecrement[0]);
            case INVALIDATE_TICKET:
                if(participant!=null)
                    return ticketValidator.validationTicketForUnChecking(participant);
                return ticketValidator.validationTicketForUnChecking(identifierString);
        }
        // Reached only for a type not handled above. The null result suppresses the callback.
        return null;
    }

    @Override
    protected void onPostExecute(final TicketValidationResponse ticketValidationResponse) {
        // A null response gets no callback, so the caller is not notified in that case.
        if(ticketValidationResponse!=null){
            ticketValidationResponse.validationType=validationType;
            ticketValidationResponse.arguments=arguments;
            ticketValidator.onTicketCheckServiceCompleted(ticketValidationResponse);
        }
    }

    /**
     * Declares the method that onPostExecute calls on the validator with the finished response.
     */
    public interface TicketCheckServiceCallback{
        void onTicketCheckServiceCompleted(TicketValidationResponse ticketValidationResponse);
    }
}
