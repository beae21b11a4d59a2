/*
 * Carries the state of one purchase flow: shop, event, ticket categories, the reserved summary,
 * payment choices and id, a timeout, and the steps the flow can go to, stored in nextSteps by type
 * with latestNextStepType naming one of them. Most state sits in private fields behind getters and
 * setters, the rest in public fields. The whole object can be turned into a JSON string with
 * objectToString and rebuilt with stringToObject, both using Jackson and both returning null on
 * null input or on any failure.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbezo.easyentry.appmodules.purchase.PurchaseMode;
import com.renbezo.easyentry.common.loaders.FinishPurchaseObject;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.requests.Ticket;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class PurchaseData implements Serializable {


    /**
     * The TYPE_ strings name step kinds; the same strings serve as keys of nextSteps and as values
     * of latestNextStepType, which starts at TYPE_SELECT_TICKET.
     */
    public static final String TYPE_SUCCESS = "success";
    public static final String TYPE_KIOSK = "kiosk";
    public static final String TYPE_SELECT_TICKET = "selectTicket";
    public static final String TYPE_TICKET_DATA = "ticketData";
    public static final String TYPE_PAYMENT_DATA = "paymentData";
    public static final String TYPE_BUYER_DATA = "buyerData";
    public static final String TYPE_ERROR = "error";
    /**
     * A new purchase starts in NORMAL mode with no mPOS payment done.
     */
    public PurchaseMode mode = PurchaseMode.NORMAL;
    public boolean mposPaymentSuccessful = false;
    private TicketShop ticketShop;
    private Event event;
    private List<TicketCategory> ticketCategories;
    private Summary summary;
    public String saleId;
    private List<String> availablePaymentTypes;
    private List<PaymentType> paymentTypes;
    private String paymentType;
    private String latestNextStepType = TYPE_SELECT_TICKET;
    /**
     * A TreeMap keyed by NextStep.type, so there is at most one step per type, a second step of
     * the same type replaces the first, and iteration runs in key order.
     */
    public TreeMap<String, NextStep> nextSteps;
    public String finalizePaymentUri;
    public String finalizePaymentMethod;
    private Long timeoutTimestamp;
    public Date endTime;
    private Long paymentId;
    /**
     * Starts at 0; within this class it only goes up, through increaseRetryCount.
     */
    private int retryCount = 0;

    private List<Ticket> ticketsToPurchase;

    public FinishPurchaseObject finishPurchaseObject;

    /**
     * Jackson also uses this constructor, so ticketsToPurchase and nextSteps are non-null even
     * when the JSON lacks them; the other lists stay null until set.
     */
    public PurchaseData() {
        ticketsToPurchase = new ArrayList<>();
        nextSteps = new TreeMap<>();
    }

    public TicketShop getTicketShop() {
        return ticketShop;
    }

    public void setTicketShop(TicketShop ticketShop) {
        this.ticketShop = ticketShop;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<TicketCategory> getTicketCategories() {
        return ticketCategories;
    }

    public void setTicketCategories(List<TicketCategory> ticketCategories) {
        this.ticketCategories = ticketCategories;
    }

    /**
     * A null summary is ignored and the previous one kept, so a response without a summary does
     * not erase an earlier one.
     */
    public void setSummary(Summary summary) {
        if (summary != null)
            this.summary = summary;
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * Null steps are skipped; a step whose type is null makes the TreeMap throw
     * NullPointerException, since it compares keys by natural order.
     */
    public void addNextStep(NextStep nextStep) {
        if (nextStep != null)
            nextSteps.put(nextStep.type, nextStep);
    }

    /**
     * Returns null for a type with no stored step; a null type throws NullPointerException from
     * the TreeMap.
     */
    public NextStep getNextStep(String type) {
        if (nextSteps.containsKey(type))
            return nextSteps.get(type);
        return null;
    }

    public String getLatestNextStepType() {
        return latestNextStepType;
    }

    public void setLatestNextStepType(String nextStepType) {
        this.latestNextStepType = nextStepType;
    }

    public Long getTimeoutTimestamp() {
        return timeoutTimestamp;
    }

    public void setTimeoutTimestamp(Long timeoutTimestamp) {
        this.timeoutTimestamp = timeoutTimestamp;
    }

    public Long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }

    public List<Ticket> getTicketsToPurchase() {
        return ticketsToPurchase;
    }

    public void setTicketsToPurchase(List<Ticket> ticketsToPurchase) {
        this.ticketsToPurchase = ticketsToPurchase;
    }

    /**
     * Uses a fresh ObjectMapper per call; a serialization error is only printed, and the caller
     * gets null just as for a null argument.
     */
    public static String objectToString(PurchaseData purchaseData) {
        if(purchaseData == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(purchaseData);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Malformed or mismatched JSON gives null after printing the stack trace, so callers must
     * check for null.
     */
    public static PurchaseData stringToObject(String jsonString) {
        if(jsonString == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(jsonString, PurchaseData.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<String> getAvailablePaymentTypes() {
        return availablePaymentTypes;
    }

    public void setAvailablePaymentTypes(List<String> availablePaymentTypes) {
        this.availablePaymentTypes = availablePaymentTypes;
    }

    public List<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Each call adds one; getRetryCount reports the total.
     */
    public void increaseRetryCount() {
        retryCount++;
    }
}
