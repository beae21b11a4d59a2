/*
 * Response carrying an EventSelection in its events field, plus the success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.EventSelection;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;

public class UserEventSelectionResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public EventSelection events;
}
