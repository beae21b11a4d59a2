/*
 * One page of the full participant list: the participants on that page, plus paging fields for the
 * current page, the last page and the total result count.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON keys are skipped, so extra fields in the response do not affect reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParticipantFullListResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public List<Participant> participants;
    /**
     * Integer rather than int, so a paging value missing from the JSON stays null instead of
     * becoming 0.
     */
    public Integer lastPage;
    public Integer totalResults;
    public Integer currentPage;

    @Override
    public String toString() {
        return "ParticipantFullListResponse{" +
                "success=" + success +
                ", participants=" + participants +
                ", lastPage=" + lastPage +
                ", totalResults=" + totalResults +
                ", currentPage=" + currentPage +
                '}';
    }
}
