/*
 * Abstract base for payment responses, holding an id, a timestamp and a list of status entries.
 * Because the class is abstract, Jackson cannot construct it itself; the class-level annotation
 * hands deserialization to PaymentResponseDeserializer, which has to produce a concrete subclass.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.mapping.PaymentResponseDeserializer;
import java.util.List;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object APaymentResponse; the converters map it to and from the public model. */
@JsonDeserialize(using = PaymentResponseDeserializer.class)
public abstract class APaymentResponse {
    @JsonProperty("id")
    private String id;

    /**
     * OffsetDateTime keeps the offset it was parsed with, so equals compares both time and offset.
     */
    @JsonProperty("timeStamp")
    private OffsetDateTime timeStamp;

    /**
     * The getter returns this same list, so adding to it alters the response; it is null if the
     * JSON had no statuses key.
     */
    @JsonProperty("statuses")
    private List<PaymentStatus> statuses;

    public APaymentResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OffsetDateTime getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(OffsetDateTime timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<PaymentStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<PaymentStatus> statuses) {
        this.statuses = statuses;
    }
}
