/*
 * Response listing participant ids as Long values, with a success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.List;

public class ParticipantListResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public List<Long> participants;

}
