package com.renbezo.easyentry.appmodules.main.logic;

import android.os.Bundle;

import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;

import java.util.Date;
import java.util.List;

/**
 * Result of a ticket check: the participant, the tickets and products it concerns, and a status
 * code. Validation gives 1 not found or wrong event, 2 wrong category, 3 already checked in,
 * 4 already checked out, 5 error, 6 cancelled, 7 unpaid, 10 OK; a status change gives 100 checked
 * in, 101 checked out, or 5.
 */
public class TicketValidationResponse {

    public Participant participant;
    public List<Ticket> ticketsToShow;
    public List<Product> productsToShow;
    public int status;
    public Date lastCheckedDate;
    public String lastCheckedDevice;
    public TicketValidator.ValidationType validationType;
    public Bundle arguments;
    public boolean showOnly;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isTicketStatus(int status) {
        return this.status == status;
    }
}
