/*
 * Response wrapping one Event and a success flag, with no logic of its own.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;

public class EventDetailsResponse implements Serializable, IRequestResponse {
    public Boolean success;
    public Event event;

}
