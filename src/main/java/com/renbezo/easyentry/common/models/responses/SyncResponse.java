/*
 * A batch of SyncEvent records, returned with a success flag, a list of errors and nextId.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Only a JSON key named type is ignored here; every other key must map to a field.
 */
@JsonIgnoreProperties(value={"type"})
public class SyncResponse implements Serializable, IRequestResponse {
    public Boolean success;
    public List<SyncEvent> events;
    // A primitive int, so it reads as 0 when the key is absent.
    public int nextId;
    public List<String> errors;

    @Override
    public String toString() {
        return "SyncResponse{" +
                "success=" + success +
                ", events=" + events +
                ", nextId=" + nextId +
                ", errors=" + errors +
                '}';
    }
}
