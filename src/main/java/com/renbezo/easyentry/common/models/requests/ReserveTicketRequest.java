/*
 * Request body carrying the list of tickets to reserve; it is Serializable, and its toString
 * prints the whole list for logging.
 */
package com.renbezo.easyentry.common.models.requests;

import java.io.Serializable;
import java.util.List;

public class ReserveTicketRequest implements Serializable {

    public List<Ticket> tickets;

    public ReserveTicketRequest(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    @Override
    public String toString() {
        return "ReservateTicketRequest{" +
                "tickets=" + tickets +
                '}';
    }
}
