/*
 * One ticket line of a reservation: a category id and a count, plus a price that is kept only in
 * memory.
 */
package com.renbezo.easyentry.common.models.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class Ticket implements Serializable {

    public Long ticketCategoryId;
    public int count;

    @JsonIgnore
    public int price;

    public Ticket() {
        // for jackson
    }

    public Ticket(Long ticketCategoryId, int count, int price) {
        this.ticketCategoryId = ticketCategoryId;
        this.count = count;
        this.price = price;
    }

}
