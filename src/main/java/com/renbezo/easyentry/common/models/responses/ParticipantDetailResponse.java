/*
 * Response with one Participant and a success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class ParticipantDetailResponse implements IRequestResponse {

    public Boolean success;
    public Participant participant;
    /**
     * Initialised to an empty HashMap for each instance rather than left null.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

}
